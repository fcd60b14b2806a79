/*
 * Builds a TextRecognizerFactory from eight dependencies: a SapManager, an OcrPdfRenderer,
 * document, blob and page store strategies, a SimpleComposer, OcrSettings and an
 * OcrPdfRenderer.BitmapBinarizer. Construction is delegated to
 * InjectionModule.provideTextRecognizerFactory; this class only holds one provider per dependency
 * and resolves them when get() runs. The path runs from get() to provideInstance, which reads
 * every provider, to proxyProvideTextRecognizerFactory, which calls the module and rejects null.
 * SapManagerFactory and SimpleComposerFactory are providers of the matching types for two of these
 * slots.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.intelligence.OcrPdfRenderer;
import net.syvodor.snap.intelligence.OcrSettings;
import net.syvodor.snap.intelligence.TextRecognizerFactory;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.compose.SimpleComposer;

public final class TextRecognizerFactoryFactory implements Factory<TextRecognizerFactory> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<OcrPdfRenderer> ocrPdfRendererProvider;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  /**
   * If a SimpleComposerFactory fills this slot, each get() here also resolves a document and a
   * page strategy for the composer through that factory's own providers. This is in addition to
   * the strategies this factory reads itself.
   */
  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;

  private final Provider<OcrSettings> ocrSettingsProvider;

  /**
   * A nested type of OcrPdfRenderer, yet supplied through its own provider rather than taken from
   * the renderer resolved above.
   */
  private final Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider;

  /**
   * Every parameter has a distinct type, so passing two providers in swapped positions fails to
   * compile rather than miswiring the recognizer.
   */
  public TextRecognizerFactoryFactory(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.ocrPdfRendererProvider = ocrPdfRendererProvider;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.simpleComposerProvider = simpleComposerProvider;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
    this.ocrSettingsProvider = ocrSettingsProvider;
    this.bitmapBinarizerProvider = bitmapBinarizerProvider;
  }

  @Override
  public TextRecognizerFactory get() {
    return provideInstance(module, sapManagerProvider, ocrPdfRendererProvider, documentStoreStrategyProvider, simpleComposerProvider, blobStoreStrategyProvider, pageStoreStrategyProvider, ocrSettingsProvider, bitmapBinarizerProvider);
  }

  public static TextRecognizerFactoryFactory create(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    return new TextRecognizerFactoryFactory(module, sapManagerProvider, ocrPdfRendererProvider, documentStoreStrategyProvider, simpleComposerProvider, blobStoreStrategyProvider, pageStoreStrategyProvider, ocrSettingsProvider, bitmapBinarizerProvider);
  }

  public static TextRecognizerFactory provideInstance(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    // All eight providers are read left to right before the module is called. An exception from
    // any one stops the rest, no TextRecognizerFactory is built, and values resolved earlier are
    // dropped.
    return proxyProvideTextRecognizerFactory(module, sapManagerProvider.get(), ocrPdfRendererProvider.get(), documentStoreStrategyProvider.get(), simpleComposerProvider.get(), blobStoreStrategyProvider.get(), pageStoreStrategyProvider.get(), ocrSettingsProvider.get(), bitmapBinarizerProvider.get());
  }

  public static TextRecognizerFactory proxyProvideTextRecognizerFactory(InjectionModule module,
      SapManager sapManager, OcrPdfRenderer ocrPdfRenderer,
      DocumentStoreStrategy documentStoreStrategy, SimpleComposer simpleComposer,
      BlobStoreStrategy blobStoreStrategy, PageStoreStrategy pageStoreStrategy,
      OcrSettings ocrSettings, OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
    // The module receives the values in the same order as the parameters; a null result becomes a
    // NullPointerException with this message instead of reaching callers.
    return Preconditions.checkNotNull(module.provideTextRecognizerFactory(sapManager, ocrPdfRenderer, documentStoreStrategy, simpleComposer, blobStoreStrategy, pageStoreStrategy, ocrSettings, bitmapBinarizer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
