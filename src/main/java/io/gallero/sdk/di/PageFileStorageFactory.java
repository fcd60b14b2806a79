/*
 * Dagger factory for PageFileStorage. get() pulls a PageStorageProcessor and a PageStorage from
 * their providers and passes them to PageStorageModule.createPageFileStorage through the static
 * proxy, which rejects a null result. Nothing is cached here, so whether callers share one storage
 * depends on the providers and on any scoping placed around this factory.
 */
package io.gallero.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;

import javax.inject.Provider;

/**
 * Supplies a PageFileStorage over the page storage processor and the page storage. Each get()
 * resolves both providers and asks the module again.
 */
public final class PageFileStorageFactory implements Factory<PageFileStorage> {
  private final PageStorageModule module;

  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  private final Provider<PageStorage> pageStorageProvider;

  public PageFileStorageFactory(
      PageStorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    this.module = module;
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
    this.pageStorageProvider = pageStorageProvider;
  }

  @Override
  public PageFileStorage get() {
    // The providers are resolved on every call, in argument order, processor before storage.
    return proxyCreatePageFileStorage(module, pageStorageProcessorProvider.get(), pageStorageProvider.get());
  }

  /**
   * Returns a new factory each call, exactly as the constructor would.
   */
  public static PageFileStorageFactory create(
      PageStorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    return new PageFileStorageFactory(module, pageStorageProcessorProvider, pageStorageProvider);
  }

  public static PageFileStorage proxyCreatePageFileStorage(
      PageStorageModule instance, PageStorageProcessor pageStorageProcessor, PageStorage pageStorage) {
    // checkNotNull throws NullPointerException with this message when the module returns null, so
    // a null storage never reaches an injection target.
    return Preconditions.checkNotNull(instance.createPageFileStorage(pageStorageProcessor, pageStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
