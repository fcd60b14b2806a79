/*
 * Produces a GalleroBarcodeDetector by resolving a SapManager and a BlobManager and passing them
 * to InjectionModule.provideBarcodeDetector. The module method and proxy are named
 * provideBarcodeDetector, not after the class. The providers are resolved afresh for each get(),
 * and a null result is rejected.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class GalleroBarcodeDetectorFactory implements Factory<GalleroBarcodeDetector> {
  private final InjectionModule module;

  /**
   * Kept as a Provider so the SapManager is obtained only inside the proxy.
   */
  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public GalleroBarcodeDetectorFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public GalleroBarcodeDetector get() {
    // Delegates to the static proxy so both entry points share one resolution path.
    return proxyProvideBarcodeDetector(module, sapManagerProvider, blobManagerProvider);
  }

  public static GalleroBarcodeDetectorFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new GalleroBarcodeDetectorFactory(module, sapManagerProvider, blobManagerProvider);
  }

  /** Proxies {@link InjectionModule#provideBarcodeDetector(SapManager, BlobManager)}. */
  public static GalleroBarcodeDetector proxyProvideBarcodeDetector(
      InjectionModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // SapManager is resolved before BlobManager, per left-to-right argument evaluation.
    return provideBarcodeDetector(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }
public static GalleroBarcodeDetector provideBarcodeDetector(InjectionModule instance, SapManager sapManager, BlobManager blobManager) {
// Throws NullPointerException with this message when the module yields null.
return Preconditions.checkNotNull(instance.provideBarcodeDetector(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
}
}
