/*
 * Builds a ContourDetector from a BlobManager by calling InjectionModule.provideContourDetector.
 * The BlobManager provider is resolved on every get() call, and a null detector from the module is
 * turned into an exception.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.lib.detector.ContourDetector;

public final class ContourDetectorFactory implements Factory<ContourDetector> {
  private final InjectionModule module;

  /**
   * Stored as a Provider and resolved only when a detector is requested.
   */
  private final Provider<BlobManager> blobManagerProvider;

  public ContourDetectorFactory(
      InjectionModule module, Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public ContourDetector get() {
    return proxyProvideContourDetector(module, blobManagerProvider);
  }

  public static ContourDetectorFactory create(
      InjectionModule module, Provider<BlobManager> blobManagerProvider) {
    return new ContourDetectorFactory(module, blobManagerProvider);
  }

  /** Proxies {@link InjectionModule#provideContourDetector(BlobManager)}. */
  public static ContourDetector proxyProvideContourDetector(
      InjectionModule instance, Provider<BlobManager> blobManagerProvider) {
    // Unwraps the provider at call time, so the module receives whatever BlobManager the provider
    // yields at that moment.
    return provideContourDetector(instance, blobManagerProvider.get());
  }
public static ContourDetector provideContourDetector(InjectionModule instance, BlobManager blobManager) {
// Throws NullPointerException with this message if the module returns null.
return Preconditions.checkNotNull(instance.provideContourDetector(blobManager), "Cannot return null from a non-@Nullable @Provides method");
}
}
