/*
 * Supplies a DCScanner by handing a SapManager and a BlobManager to the module's provideDCScanner
 * method, and rejects a null result. create builds an instance that holds the module and both
 * providers. get pulls both dependencies from their providers on every call. The static
 * provideInstance and proxyProvideDCScanner let a caller build a scanner without keeping a
 * factory. Any caching belongs to whatever wraps this factory, as SdkComponentImpl does with
 * DoubleCheck.provider.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.dcscanner.DCScanner;

public final class DCScannerFactory implements Factory<DCScanner> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public DCScannerFactory(InjectionModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static DCScannerFactory create(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return new DCScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static DCScanner provideInstance(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return proxyProvideDCScanner(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  public static DCScanner proxyProvideDCScanner(InjectionModule instance, SapManager sapManager,
      BlobManager blobManager) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // returns null, so callers of get never receive null.
    return Preconditions.checkNotNull(instance.provideDCScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DCScanner get() {
    return proxyProvideDCScanner(module, sapManagerProvider.get(), blobManagerProvider.get());
  }
}
