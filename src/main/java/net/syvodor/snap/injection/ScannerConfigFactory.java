/*
 * Produces a ScannerConfig through InjectionModule.provideScannerConfig. The module receives a
 * SapManager resolved at once and a ScannerConfigSource wrapped in a dagger Lazy. The Lazy defers
 * creation of the source until the module, or whatever keeps the Lazy, calls get() on it. The call
 * chain otherwise matches the other factories: get() to provideInstance to proxyProvide with a
 * null check.
 */
package net.syvodor.snap.injection;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.config.ScannerConfig;
import net.syvodor.snap.config.ScannerConfigSource;

public final class ScannerConfigFactory implements Factory<ScannerConfig> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<ScannerConfigSource> scannerConfigProvider;

  public ScannerConfigFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<ScannerConfigSource> scannerConfigProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.scannerConfigProvider = scannerConfigProvider;
  }

  @Override
  public ScannerConfig get() {
    return provideInstance(module, sapManagerProvider, scannerConfigProvider);
  }

  public static ScannerConfigFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<ScannerConfigSource> scannerConfigProvider) {
    return new ScannerConfigFactory(module, sapManagerProvider, scannerConfigProvider);
  }

  public static ScannerConfig provideInstance(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<ScannerConfigSource> scannerConfigProvider) {
    // SapManager is resolved eagerly. DoubleCheck.lazy wraps the source provider so the source is
    // requested from it at most once and then reused. A new wrapper is made on each call, so that
    // reuse holds within one ScannerConfig build but not across separate get() calls.
    return proxyProvide(module, sapManagerProvider.get(), DoubleCheck.lazy(scannerConfigProvider));
  }

  /**
   * Takes the source as a Lazy rather than a value, so a caller passing its own Lazy controls when
   * the ScannerConfigSource is created.
   */
  public static ScannerConfig proxyProvide(
      InjectionModule instance,
      SapManager sapManager,
      Lazy<ScannerConfigSource> scannerConfig) {
    return Preconditions.checkNotNull(
        instance.provideScannerConfig(sapManager, scannerConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
