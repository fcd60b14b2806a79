/*
 * Turns four dependencies into a PageProcessor by way of InjectionModule.providePageProcessor.
 * get() hands the stored providers to provideInstance, which resolves each one and passes the
 * results to proxyProvidePageProcessor, which calls the module and rejects a null answer. The
 * static methods let a caller start at whichever stage matches what it holds: a module with
 * providers, or a module with ready objects. The providers are fixed at construction and never
 * replaced.
 */
package net.syvodor.snap.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PageProcessor;

import javax.inject.Provider;

import net.syvodor.snap.lib.detector.ContourDetector;

/**
 * Supplies a PageProcessor from a Context, a PageFileStorage, a ContourDetector and an
 * ImageProcessor. Each get() resolves all four again and calls the module; nothing is cached here.
 */
public final class InjectionModule_ProvidePageProcessorFactory implements Factory<PageProcessor> {
  /**
   * Module whose providePageProcessor builds every result; apart from it, the factory's only state
   * is the four providers below.
   */
  private final InjectionModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<ContourDetector> contourDetectorProvider;

  private final Provider<ImageProcessor> imageProcessorProvider;

  public InjectionModule_ProvidePageProcessorFactory(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.contourDetectorProvider = contourDetectorProvider;
    this.imageProcessorProvider = imageProcessorProvider;
  }

  @Override
  public PageProcessor get() {
    // Delegates using this instance's fields, so get() and a direct provideInstance call with the
    // same providers behave alike.
    return provideInstance(module, contextProvider, pageFileStorageProvider, contourDetectorProvider, imageProcessorProvider);
  }

  /**
   * Same as the constructor. No argument is checked here, so a null provider only fails when get()
   * first calls it.
   */
  public static InjectionModule_ProvidePageProcessorFactory create(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    return new InjectionModule_ProvidePageProcessorFactory(
        module,
        contextProvider,
        pageFileStorageProvider,
        contourDetectorProvider,
        imageProcessorProvider);
  }

  /**
   * Use this when holding providers only. Every provider is resolved eagerly before the module
   * method sees any dependency.
   */
  public static PageProcessor provideInstance(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    // Providers are called in parameter order, from Context to ImageProcessor. If one throws, the
    // rest and the module call are skipped.
    return proxyProvidePageProcessor(module, contextProvider.get(), pageFileStorageProvider.get(), contourDetectorProvider.get(), imageProcessorProvider.get());
  }

  /**
   * Entry point for callers that already hold the four objects. The module is called directly, so
   * a null module throws before the check below.
   */
  public static PageProcessor proxyProvidePageProcessor(
      InjectionModule instance,
      Context context,
      PageFileStorage pageFileStorage,
      ContourDetector contourDetector,
      ImageProcessor imageProcessor) {
    // A null processor from the module is rejected with a NullPointerException and this message. A
    // bad binding therefore fails at wiring time, not at first use.
    return Preconditions.checkNotNull(
        instance.providePageProcessor(context, pageFileStorage, contourDetector, imageProcessor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
