/*
 * Builds an OcrPdfRenderer via InjectionModule.provideOcrPdfRenderer. Its inputs are a Context,
 * the document, page and blob store strategies, and an OcrPdfRenderer.BitmapBinarizer. The factory
 * holds one provider per input and resolves all of them only when provideInstance runs.
 * proxyProvide then calls the module and enforces a non-null result. Nothing built is cached, so
 * each get() repeats every provider call and the module call.
 */
package net.syvodor.snap.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.intelligence.OcrPdfRenderer;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;

public final class OcrPdfRendererFactory implements Factory<OcrPdfRenderer> {
  private final InjectionModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  /**
   * Supplies the binarizer type nested in OcrPdfRenderer. It is resolved like the other inputs and
   * passed as the last module argument.
   */
  private final Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider;

  /**
   * Only records the module and the five providers. No provider is called at construction time.
   */
  public OcrPdfRendererFactory(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.bitmapBinarizerProvider = bitmapBinarizerProvider;
  }

  @Override
  public OcrPdfRenderer get() {
    // Forwards the fields in constructor order, which provideInstance expects when it unwraps them
    // positionally.
    return provideInstance(
        module,
        contextProvider,
        documentStoreStrategyProvider,
        pageStoreStrategyProvider,
        blobStoreStrategyProvider,
        bitmapBinarizerProvider);
  }

  public static OcrPdfRendererFactory create(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    return new OcrPdfRendererFactory(
        module,
        contextProvider,
        documentStoreStrategyProvider,
        pageStoreStrategyProvider,
        blobStoreStrategyProvider,
        bitmapBinarizerProvider);
  }

  public static OcrPdfRenderer provideInstance(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    // Providers are queried left to right, Context first and the binarizer last. An exception from
    // any of them aborts the build before the module runs.
    return proxyProvide(
        module,
        contextProvider.get(),
        documentStoreStrategyProvider.get(),
        pageStoreStrategyProvider.get(),
        blobStoreStrategyProvider.get(),
        bitmapBinarizerProvider.get());
  }

  /**
   * Lets a caller that already holds the five resolved values build a renderer directly. The
   * values are passed to provideOcrPdfRenderer in the order received.
   */
  public static OcrPdfRenderer proxyProvide(
      InjectionModule instance,
      Context context,
      DocumentStoreStrategy documentStoreStrategy,
      PageStoreStrategy pageStoreStrategy,
      BlobStoreStrategy blobStoreStrategy,
      OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
    // If the module returns null, checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideOcrPdfRenderer(context, documentStoreStrategy, pageStoreStrategy, blobStoreStrategy, bitmapBinarizer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
