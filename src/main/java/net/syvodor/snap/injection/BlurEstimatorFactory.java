/*
 * Produces a BlurEstimator by resolving a SapManager and a BlobManager and passing both to
 * InjectionModule.provideBlurEstimator. Both dependencies stay as providers until get() is called,
 * and each call resolves them again and asks the module for a new result. A null return is
 * rejected with an exception.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.process.BlurEstimator;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class BlurEstimatorFactory implements Factory<BlurEstimator> {
  private final InjectionModule module;

  /**
   * Kept unresolved; read only inside proxyProvideBlurEstimator.
   */
  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public BlurEstimatorFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public BlurEstimator get() {
    return proxyProvideBlurEstimator(module, sapManagerProvider, blobManagerProvider);
  }

  public static BlurEstimatorFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new BlurEstimatorFactory(module, sapManagerProvider, blobManagerProvider);
  }

  /** Proxies {@link InjectionModule#provideBlurEstimator(SapManager, BlobManager)}. */
  public static BlurEstimator proxyProvideBlurEstimator(
      InjectionModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // Arguments are evaluated left to right, so SapManager is obtained before BlobManager.
    return provideBlurEstimator(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }
public static BlurEstimator provideBlurEstimator(InjectionModule instance, SapManager sapManager, BlobManager blobManager) {
// A null estimator from the module raises NullPointerException with this message rather than
// reaching callers.
return Preconditions.checkNotNull(instance.provideBlurEstimator(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
}
}
