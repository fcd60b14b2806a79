/*
 * Dagger factory for ImageFilterApplier; create is a static alternative to the constructor for
 * generated component code.
 */
package net.syvodor.snap.image;

import dagger.internal.Factory;

import io.gallero.sdk.process.ImageProcessor;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new ImageFilterApplier on every get().
 */
public final class ImageFilterApplier_Factory implements Factory<ImageFilterApplier> {
  private final Provider<ImageProcessor> imageProcessorProvider;

  public ImageFilterApplier_Factory(Provider<ImageProcessor> imageProcessorProvider) {
    this.imageProcessorProvider = imageProcessorProvider;
  }

  public static ImageFilterApplier_Factory create(Provider<ImageProcessor> imageProcessorProvider) {
    return new ImageFilterApplier_Factory(imageProcessorProvider);
  }

  @Override
  public ImageFilterApplier get() {
    // The processor provider is asked on every call. Appliers share an ImageProcessor only if that
    // provider returns the same one.
    return new ImageFilterApplier(imageProcessorProvider.get());
  }
}
