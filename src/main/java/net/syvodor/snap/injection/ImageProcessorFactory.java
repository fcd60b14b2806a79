/*
 * Supplies an ImageProcessor by calling InjectionModule.provideImageProcessor, which takes no
 * other dependencies. get(), provideInstance and proxyProvide form a straight chain whose last
 * step throws NullPointerException on a null result. Nothing is memoized, so each get() calls the
 * module anew.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.process.ImageProcessor;

public final class ImageProcessorFactory implements Factory<ImageProcessor> {
  private final InjectionModule module;

  public ImageProcessorFactory(InjectionModule module) {
    this.module = module;
  }

  @Override
  public ImageProcessor get() {
    return provideInstance(module);
  }

  public static ImageProcessorFactory create(InjectionModule module) {
    return new ImageProcessorFactory(module);
  }

  public static ImageProcessor provideInstance(InjectionModule module) {
    return proxyProvide(module);
  }

  public static ImageProcessor proxyProvide(InjectionModule instance) {
    return Preconditions.checkNotNull(
        instance.provideImageProcessor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
