/*
 * Dagger factory for DraftPagesRepository. get() passes the stored module and processor provider
 * to provideInstance, which resolves a PageStorageProcessor. provideInstance then hands that
 * processor to proxyProvideDraftPagesRepository, which calls the module method and null-checks its
 * result.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageStorageProcessor;

import javax.inject.Provider;

/**
 * Supplies a DraftPagesRepository through InjectionModule. No instance is kept here, so every
 * get() asks the module again.
 */
public final class InjectionModule_ProvideDraftPagesRepositoryFactory implements Factory<DraftPagesRepository> {
  /**
   * The module's provideDraftPagesRepository builds a new repository around the processor.
   */
  private final InjectionModule module;

  /**
   * Asked once per get(). The module builds that processor from a ContourDetector, PageStorage and
   * PageStorageSettings.
   */
  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  public InjectionModule_ProvideDraftPagesRepositoryFactory(
      InjectionModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    this.module = module;
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
  }

  @Override
  public DraftPagesRepository get() {
    return provideInstance(module, pageStorageProcessorProvider);
  }

  public static InjectionModule_ProvideDraftPagesRepositoryFactory create(
      InjectionModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    // Static entry for component code, equivalent to calling the constructor.
    return new InjectionModule_ProvideDraftPagesRepositoryFactory(module, pageStorageProcessorProvider);
  }

  public static DraftPagesRepository provideInstance(
      InjectionModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    // The processor is resolved before the module method runs. A failure in its provider therefore
    // surfaces before provideDraftPagesRepository is entered.
    return proxyProvideDraftPagesRepository(module, pageStorageProcessorProvider.get());
  }

  public static DraftPagesRepository proxyProvideDraftPagesRepository(
      InjectionModule instance,
      PageStorageProcessor pageStorageProcessor) {
    // A null from the module becomes a NullPointerException with this message rather than reaching
    // callers.
    return Preconditions.checkNotNull(
        instance.provideDraftPagesRepository(pageStorageProcessor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
