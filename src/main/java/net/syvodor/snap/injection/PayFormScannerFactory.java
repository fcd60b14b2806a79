/*
 * Supplies a PayFormScanner built by InjectionModule.providePayFormScanner from a SapManager and a
 * BlobManager. Both providers are resolved on every get(), the SapManager first. SapManagerFactory
 * and BlobManagerFactory have the matching Provider types for these two slots.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.payformscanner.PayFormScanner;

public final class PayFormScannerFactory implements Factory<PayFormScanner> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public PayFormScannerFactory(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public PayFormScanner get() {
    // Each call builds afresh through the module; nothing is memoized here, so a caller wanting
    // one shared scanner has to keep it.
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static PayFormScannerFactory create(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return new PayFormScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static PayFormScanner provideInstance(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return proxyProvidePayFormScanner(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  public static PayFormScanner proxyProvidePayFormScanner(InjectionModule module,
      SapManager sapManager, BlobManager blobManager) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.providePayFormScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
