/*
 * Assembles an OcrComposer from six dependencies through InjectionModule.provideOcrComposer. The
 * dependencies are a DocumentStoreStrategy, a BlobManager, an OcrPdfRenderer, a SimpleComposer, a
 * SapManager and OcrSettings. The factory keeps one provider per dependency and resolves them only
 * inside provideInstance, so building an OcrComposer first builds or fetches all six. proxyProvide
 * then performs the module call and rejects a null result.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.intelligence.OcrPdfRenderer;
import net.syvodor.snap.intelligence.OcrSettings;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.process.compose.OcrComposer;
import net.syvodor.snap.process.compose.SimpleComposer;

public final class OcrComposerFactory implements Factory<OcrComposer> {
  private final InjectionModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<BlobManager> blobManagerProvider;

  private final Provider<OcrPdfRenderer> ocrPdfRendererProvider;

  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<OcrSettings> ocrSettingsProvider;

  /**
   * Stores the module and all six providers without calling any of them. Constructing the factory
   * therefore never triggers creation of an OcrPdfRenderer or any other dependency.
   */
  public OcrComposerFactory(
      InjectionModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrSettings> ocrSettingsProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.blobManagerProvider = blobManagerProvider;
    this.ocrPdfRendererProvider = ocrPdfRendererProvider;
    this.simpleComposerProvider = simpleComposerProvider;
    this.sapManagerProvider = sapManagerProvider;
    this.ocrSettingsProvider = ocrSettingsProvider;
  }

  @Override
  public OcrComposer get() {
    // Arguments are passed in the same order as the constructor parameters, and provideInstance
    // depends on that order to pair each provider with its type.
    return provideInstance(
        module,
        documentStoreStrategyProvider,
        blobManagerProvider,
        ocrPdfRendererProvider,
        simpleComposerProvider,
        sapManagerProvider,
        ocrSettingsProvider);
  }

  public static OcrComposerFactory create(
      InjectionModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrSettings> ocrSettingsProvider) {
    return new OcrComposerFactory(
        module,
        documentStoreStrategyProvider,
        blobManagerProvider,
        ocrPdfRendererProvider,
        simpleComposerProvider,
        sapManagerProvider,
        ocrSettingsProvider);
  }

  public static OcrComposer provideInstance(
      InjectionModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<OcrPdfRenderer> ocrPdfRendererProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrSettings> ocrSettingsProvider) {
    // All six providers are queried on each call, in the order listed, before the module is
    // entered. If any provider throws, the later providers and the module are never reached.
    // Whether the DocumentStoreStrategy here is the same object other factories receive depends on
    // the provider passed in.
    return proxyProvide(
        module,
        documentStoreStrategyProvider.get(),
        blobManagerProvider.get(),
        ocrPdfRendererProvider.get(),
        simpleComposerProvider.get(),
        sapManagerProvider.get(),
        ocrSettingsProvider.get());
  }

  /**
   * Accepts values that are already resolved, so a caller holding them can build an OcrComposer
   * without providers. The arguments are forwarded to provideOcrComposer in exactly the order
   * received.
   */
  public static OcrComposer proxyProvide(
      InjectionModule instance,
      DocumentStoreStrategy documentStoreStrategy,
      BlobManager blobManager,
      OcrPdfRenderer ocrPdfRenderer,
      SimpleComposer simpleComposer,
      SapManager sapManager,
      OcrSettings ocrSettings) {
    // A null from the module is converted into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideOcrComposer(documentStoreStrategy, blobManager, ocrPdfRenderer, simpleComposer, sapManager, ocrSettings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
