/*
 * Dagger factory for the binarizer: get() resolves an ImageFilterApplier, then
 * proxyProvideBitmapBinarizer passes it to the module's provideBitmapBinarizer. The module returns
 * a lambda that runs DEEP_BINARIZATION through that applier. The result is null-checked before it
 * leaves. Nothing is cached, so each get() yields a new lambda around a fresh applier.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.image.ImageFilterApplier;
import net.syvodor.snap.intelligence.OcrPdfRenderer;

/**
 * Supplies the BitmapBinarizer that the OCR PDF renderer and the text recognizers use, built by the
 * module over an ImageFilterApplier. Each get() asks the module again.
 */
public final class BitmapBinarizerFactory implements Factory<OcrPdfRenderer.BitmapBinarizer> {
  private final InjectionModule module;

  private final Provider<ImageFilterApplier> imageFilterApplierProvider;

  public BitmapBinarizerFactory(
      InjectionModule module, Provider<ImageFilterApplier> imageFilterApplierProvider) {
    this.module = module;
    this.imageFilterApplierProvider = imageFilterApplierProvider;
  }

  @Override
  public OcrPdfRenderer.BitmapBinarizer get() {
    // The applier is resolved before the module method runs, so a failure in its provider surfaces
    // first.
    return proxyProvideBitmapBinarizer(module, imageFilterApplierProvider.get());
  }

  public static BitmapBinarizerFactory create(
      InjectionModule module, Provider<ImageFilterApplier> imageFilterApplierProvider) {
    return new BitmapBinarizerFactory(module, imageFilterApplierProvider);
  }

  public static OcrPdfRenderer.BitmapBinarizer proxyProvideBitmapBinarizer(
      InjectionModule instance, ImageFilterApplier imageFilterApplier) {
    // With the module shown, the result is always a new lambda, so this check never throws for it.
    return Preconditions.checkNotNull(
        instance.provideBitmapBinarizer(imageFilterApplier),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
