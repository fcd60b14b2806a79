/*
 * Produces the cleanup's UnreferencedSourcesProvider from a PageStoreStrategy. get() calls
 * proxyProvideUnreferencedSourcesProvider, which resolves the strategy provider and passes the
 * result to provideUnreferencedSourcesProvider, which calls the module and rejects null. Unlike
 * the other factories here, the proxy method takes the provider and the static provide method
 * takes the resolved object.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider;

/**
 * Builds the provider used by cleanup from the PageStoreStrategy binding. Each get() asks the
 * module again, so one shared instance depends on scoping in the component.
 */
public final class InjectionModule_ProvideUnreferencedSourcesProviderFactory
    implements Factory<UnreferencedSourcesProvider> {
  private final InjectionModule module;

  /**
   * Called once per get(), just before the module.
   */
  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;

  public InjectionModule_ProvideUnreferencedSourcesProviderFactory(
      InjectionModule module, Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    this.module = module;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
  }

  @Override
  public UnreferencedSourcesProvider get() {
    return proxyProvideUnreferencedSourcesProvider(module, pageStoreStrategyProvider);
  }

  /**
   * Stores the arguments unchecked; a null provider fails only when get() resolves it.
   */
  public static InjectionModule_ProvideUnreferencedSourcesProviderFactory create(
      InjectionModule module, Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    return new InjectionModule_ProvideUnreferencedSourcesProviderFactory(module, pageStoreStrategyProvider);
  }

  /** Proxies {@link InjectionModule#provideUnreferencedSourcesProvider(PageStoreStrategy)}. */
  public static UnreferencedSourcesProvider proxyProvideUnreferencedSourcesProvider(
      InjectionModule instance, Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    // PageStoreStrategy is resolved eagerly on every call, not lazily.
    return provideUnreferencedSourcesProvider(instance, pageStoreStrategyProvider.get());
  }
/**
 * Entry point for callers that already hold a PageStoreStrategy. The module must be non-null, or
 * the call throws before the check.
 */
public static UnreferencedSourcesProvider provideUnreferencedSourcesProvider(InjectionModule instance, PageStoreStrategy pageStoreStrategy) {
// A null UnreferencedSourcesProvider becomes a NullPointerException.
return Preconditions.checkNotNull(instance.provideUnreferencedSourcesProvider(pageStoreStrategy), "Cannot return null from a non-@Nullable @Provides method");
}
}
