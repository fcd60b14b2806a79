/*
 * Produces a ChequeScanner by resolving a SapManager and a BlobManager and passing both to
 * InjectionModule.provideChequeScanner. The providers are stored unread and resolved on each get()
 * call, and a null result is rejected.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.chequescanner.ChequeScanner;

public final class ChequeScannerFactory implements Factory<ChequeScanner> {
  private final InjectionModule module;

  /**
   * Not resolved in the constructor, so building this factory creates neither dependency.
   */
  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public ChequeScannerFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public ChequeScanner get() {
    return proxyProvideChequeScanner(module, sapManagerProvider, blobManagerProvider);
  }

  public static ChequeScannerFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new ChequeScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  /** Proxies {@link InjectionModule#provideChequeScanner(SapManager, BlobManager)}. */
  public static ChequeScanner proxyProvideChequeScanner(
      InjectionModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // SapManager is resolved first, then BlobManager, following Java's left-to-right argument
    // evaluation.
    return provideChequeScanner(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }
public static ChequeScanner provideChequeScanner(InjectionModule instance, SapManager sapManager, BlobManager blobManager) {
// A null scanner from the module becomes a NullPointerException with this message.
return Preconditions.checkNotNull(instance.provideChequeScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
}
}
