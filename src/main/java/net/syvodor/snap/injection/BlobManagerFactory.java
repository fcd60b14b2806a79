/*
 * Produces a BlobManager from a BlobStoreStrategy, an AssetManager and a BlobFactory via
 * InjectionModule.provideBlobManager, resolving the three providers on each get() and rejecting a
 * null result. BlobFactoryFactory is a Provider<BlobFactory> and so fits the blobFactoryProvider
 * slot; since it keeps nothing, each get() here would then also call module.provideBlobFactory.
 */
package net.syvodor.snap.injection;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.persistence.BlobStoreStrategy;

public final class BlobManagerFactory implements Factory<BlobManager> {
  private final InjectionModule module;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<AssetManager> assetManagerProvider;

  /**
   * Resolved last in provideInstance, after the strategy and the asset manager.
   */
  private final Provider<BlobFactory> blobFactoryProvider;

  public BlobManagerFactory(InjectionModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<AssetManager> assetManagerProvider, Provider<BlobFactory> blobFactoryProvider) {
    this.module = module;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.assetManagerProvider = assetManagerProvider;
    this.blobFactoryProvider = blobFactoryProvider;
  }

  @Override
  public BlobManager get() {
    return provideInstance(module, blobStoreStrategyProvider, assetManagerProvider, blobFactoryProvider);
  }

  public static BlobManagerFactory create(InjectionModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<AssetManager> assetManagerProvider, Provider<BlobFactory> blobFactoryProvider) {
    return new BlobManagerFactory(module, blobStoreStrategyProvider, assetManagerProvider, blobFactoryProvider);
  }

  public static BlobManager provideInstance(InjectionModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<AssetManager> assetManagerProvider, Provider<BlobFactory> blobFactoryProvider) {
    return proxyProvideBlobManager(module, blobStoreStrategyProvider.get(), assetManagerProvider.get(), blobFactoryProvider.get());
  }

  public static BlobManager proxyProvideBlobManager(InjectionModule module,
      BlobStoreStrategy blobStoreStrategy, AssetManager assetManager, BlobFactory blobFactory) {
    // Module call and null check; a null result throws NullPointerException with the fixed
    // message.
    return Preconditions.checkNotNull(module.provideBlobManager(blobStoreStrategy, assetManager, blobFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
