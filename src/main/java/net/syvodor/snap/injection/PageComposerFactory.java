/*
 * Creates PageComposer instances by calling InjectionModule.providePageComposer with a
 * ContourDetector, a PageStoreStrategy and Resources. get() passes the stored providers to
 * provideInstance, which resolves them and hands the objects to proxyProvide. proxyProvide calls
 * the module and rejects a null result. The factory's state is the module and three providers,
 * fixed at construction.
 */
package net.syvodor.snap.injection;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.compose.PageComposer;

/**
 * Supplies a PageComposer through providePageComposer. It takes a ContourDetector, a
 * PageStoreStrategy and Resources, and no instance is retained between get() calls.
 */
public final class PageComposerFactory implements Factory<PageComposer> {
  /**
   * Module whose providePageComposer makes every composer this factory returns.
   */
  private final InjectionModule module;

  /**
   * Providers are kept in module-parameter order: detector, page store strategy, resources.
   */
  private final Provider<ContourDetector> contourDetectorProvider;

  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;

  private final Provider<Resources> resourcesProvider;

  public PageComposerFactory(
      InjectionModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<Resources> resourcesProvider) {
    this.module = module;
    this.contourDetectorProvider = contourDetectorProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public PageComposer get() {
    // There is no memoization: each call resolves all three providers and calls the module again,
    // so repeated calls may give distinct composers.
    return provideInstance(module, contourDetectorProvider, pageStoreStrategyProvider, resourcesProvider);
  }

  /**
   * Equivalent to the constructor. It validates nothing, so a null provider throws only at the
   * first get().
   */
  public static PageComposerFactory create(
      InjectionModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<Resources> resourcesProvider) {
    return new PageComposerFactory(module, contourDetectorProvider, pageStoreStrategyProvider, resourcesProvider);
  }

  /**
   * Works from providers alone, without a factory instance.
   */
  public static PageComposer provideInstance(
      InjectionModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<Resources> resourcesProvider) {
    // Resolution order is ContourDetector, then PageStoreStrategy, then Resources. A provider that
    // throws stops the later ones and the module call.
    return proxyProvide(module, contourDetectorProvider.get(), pageStoreStrategyProvider.get(), resourcesProvider.get());
  }

  /**
   * Entry point for callers holding resolved objects. The InjectionModule must not be null, or
   * this call throws before the null check.
   */
  public static PageComposer proxyProvide(
      InjectionModule instance,
      ContourDetector contourDetector,
      PageStoreStrategy pageStoreStrategy,
      Resources resources) {
    // A null composer from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providePageComposer(contourDetector, pageStoreStrategy, resources),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
