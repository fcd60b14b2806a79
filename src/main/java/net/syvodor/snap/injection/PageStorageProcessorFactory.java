/*
 * Assembles a PageStorageProcessor from a ContourDetector, a PageStorage and PageStorageSettings
 * by passing them to InjectionModule.providePageStorageProcessor. get() delegates to
 * provideInstance, which pulls one value from each provider in that order and forwards them to
 * proxyProvidePageStorageProcessor, where the module runs and a null result is turned into an
 * exception. Holding providers rather than values means the dependencies are looked up only when
 * get() runs, not when the factory is built.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;

import javax.inject.Provider;

import net.syvodor.snap.lib.detector.ContourDetector;

public final class PageStorageProcessorFactory implements Factory<PageStorageProcessor> {
  private final InjectionModule module;

  private final Provider<ContourDetector> contourDetectorProvider;

  private final Provider<PageStorage> pageStorageProvider;

  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  public PageStorageProcessorFactory(InjectionModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.module = module;
    this.contourDetectorProvider = contourDetectorProvider;
    this.pageStorageProvider = pageStorageProvider;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
  }

  @Override
  public PageStorageProcessor get() {
    return provideInstance(module, contourDetectorProvider, pageStorageProvider, pageStorageSettingsProvider);
  }

  public static PageStorageProcessorFactory create(InjectionModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new PageStorageProcessorFactory(module, contourDetectorProvider, pageStorageProvider, pageStorageSettingsProvider);
  }

  /**
   * Static, so it can be used without an instance; it differs from get() only in taking the module
   * and providers as arguments.
   */
  public static PageStorageProcessor provideInstance(InjectionModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return proxyProvidePageStorageProcessor(module, contourDetectorProvider.get(), pageStorageProvider.get(), pageStorageSettingsProvider.get());
  }

  public static PageStorageProcessor proxyProvidePageStorageProcessor(InjectionModule module,
      ContourDetector contourDetector, PageStorage pageStorage,
      PageStorageSettings pageStorageSettings) {
    // Argument order matches the module method's parameters: detector, storage, settings.
    return Preconditions.checkNotNull(module.providePageStorageProcessor(contourDetector, pageStorage, pageStorageSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
