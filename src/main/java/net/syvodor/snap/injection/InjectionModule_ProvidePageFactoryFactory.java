/*
 * Dagger factory for PageFactory. get() hands the module and both providers to provideInstance,
 * which resolves the cache and the store strategy and passes them to proxyProvidePageFactory. That
 * proxy calls InjectionModule.providePageFactory, which builds a new PageFactory, and null-checks
 * the result. create is a static alternative to the constructor.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

/**
 * Supplies a PageFactory from a BitmapLruCache and a PageStoreStrategy. The cache arrives under
 * the parameter name bitmapCache. Each get() goes back to the module.
 */
public final class InjectionModule_ProvidePageFactoryFactory implements Factory<PageFactory> {
  private final InjectionModule module;

  /**
   * Yields the BitmapLruCache the module builds around an ActivityManager; asked once per get().
   */
  private final Provider<BitmapLruCache> bitmapLruCacheProvider;

  /**
   * Yields the PageStoreStrategy the module builds from the Application and SharedPreferences.
   */
  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;

  public InjectionModule_ProvidePageFactoryFactory(
      InjectionModule module,
      Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    this.module = module;
    this.bitmapLruCacheProvider = bitmapLruCacheProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
  }

  @Override
  public PageFactory get() {
    // No instance is kept: two get() calls give two PageFactory objects, each built from what the
    // providers return at that moment.
    return provideInstance(module, bitmapLruCacheProvider, pageStoreStrategyProvider);
  }

  public static InjectionModule_ProvidePageFactoryFactory create(
      InjectionModule module,
      Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    return new InjectionModule_ProvidePageFactoryFactory(module, bitmapLruCacheProvider, pageStoreStrategyProvider);
  }

  public static PageFactory provideInstance(
      InjectionModule module,
      Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    // The cache is resolved before the store strategy. If the cache provider throws, the strategy
    // provider is never called.
    return proxyProvidePageFactory(module, bitmapLruCacheProvider.get(), pageStoreStrategyProvider.get());
  }

  /**
   * Takes resolved objects. The cache comes first and the strategy second, matching
   * providePageFactory.
   */
  public static PageFactory proxyProvidePageFactory(
      InjectionModule instance,
      BitmapLruCache bitmapCache,
      PageStoreStrategy pageStoreStrategy) {
    // A null PageFactory is rejected with a NullPointerException and this message.
    return Preconditions.checkNotNull(
        instance.providePageFactory(bitmapCache, pageStoreStrategy),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
