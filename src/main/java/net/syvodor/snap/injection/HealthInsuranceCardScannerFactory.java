/*
 * Supplies a HealthInsuranceCardScanner, built by
 * InjectionModule.provideHealthInsuranceCardScanner from a SapManager and a BlobManager. The two
 * dependencies are fetched from their providers only when get() or provideInstance runs, never at
 * construction. The result goes through a null check in proxyProvide and is not retained.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class HealthInsuranceCardScannerFactory implements Factory<HealthInsuranceCardScanner> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  /**
   * Only stores the module and the providers. No provider is called here, so creating the factory
   * has no side effects on the dependency graph.
   */
  public HealthInsuranceCardScannerFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public HealthInsuranceCardScanner get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static HealthInsuranceCardScannerFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new HealthInsuranceCardScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static HealthInsuranceCardScanner provideInstance(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // A fresh pair of values is requested on each call, SapManager before BlobManager, and the
    // module is invoked once per call.
    return proxyProvide(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  public static HealthInsuranceCardScanner proxyProvide(
      InjectionModule instance,
      SapManager sapManager,
      BlobManager blobManager) {
    // A null scanner from the module becomes a NullPointerException carrying this message rather
    // than a null return.
    return Preconditions.checkNotNull(
        instance.provideHealthInsuranceCardScanner(sapManager, blobManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
