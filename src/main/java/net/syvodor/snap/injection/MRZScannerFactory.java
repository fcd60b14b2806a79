/*
 * Builds an MRZScanner through InjectionModule.provideMrzScanner, feeding it a SapManager and a
 * BlobManager resolved from the stored providers. The static provideInstance unwraps the
 * providers, and proxyProvide makes the module call and enforces a non-null result. Each get()
 * repeats the whole chain, because the factory holds no built scanner.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.mrzscanner.MRZScanner;

public final class MRZScannerFactory implements Factory<MRZScanner> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public MRZScannerFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public MRZScanner get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static MRZScannerFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new MRZScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static MRZScanner provideInstance(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // The SapManager provider is queried first, then the BlobManager provider. A failure in the
    // first means the second is never asked.
    return proxyProvide(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  public static MRZScanner proxyProvide(
      InjectionModule instance,
      SapManager sapManager,
      BlobManager blobManager) {
    // Any null from provideMrzScanner is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideMrzScanner(sapManager, blobManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
