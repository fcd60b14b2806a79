/*
 * Produces a FilterPredictor by passing a SapManager and a BlobManager to
 * InjectionModule.provideFilterPredictor. Control runs from get() to provideInstance to
 * proxyProvide. The first two differ only in whether the module and providers come from fields or
 * from arguments.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.filterpredictor.FilterPredictor;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class FilterPredictorFactory implements Factory<FilterPredictor> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public FilterPredictorFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public FilterPredictor get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static FilterPredictorFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new FilterPredictorFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static FilterPredictor provideInstance(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // Both providers are queried on every call, SapManager first, so any scoping of these two
    // dependencies lives in the providers and not in this factory.
    return proxyProvide(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  public static FilterPredictor proxyProvide(
      InjectionModule instance,
      SapManager sapManager,
      BlobManager blobManager) {
    // checkNotNull throws NullPointerException with this message when the module returns null, so
    // callers never receive a null predictor.
    return Preconditions.checkNotNull(
        instance.provideFilterPredictor(sapManager, blobManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
