/*
 * Builds a BlobFactory from a BlobStoreStrategy, a BlobsStorage and an AssetManager by resolving
 * each provider and passing the values to InjectionModule.provideBlobFactory. The call chain runs
 * from get() to provideInstance to proxyProvideBlobFactory, and only the last step touches the
 * module, so callers that already hold the three values can skip the providers. No produced
 * BlobFactory is stored here.
 */
package net.syvodor.snap.injection;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.connectivity.BlobsStorage;
import net.syvodor.snap.persistence.BlobStoreStrategy;

public final class BlobFactoryFactory implements Factory<BlobFactory> {
  private final InjectionModule module;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<BlobsStorage> blobsStorageProvider;

  private final Provider<AssetManager> assetManagerProvider;

  public BlobFactoryFactory(InjectionModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<BlobsStorage> blobsStorageProvider, Provider<AssetManager> assetManagerProvider) {
    this.module = module;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.blobsStorageProvider = blobsStorageProvider;
    this.assetManagerProvider = assetManagerProvider;
  }

  @Override
  public BlobFactory get() {
    return provideInstance(module, blobStoreStrategyProvider, blobsStorageProvider, assetManagerProvider);
  }

  public static BlobFactoryFactory create(InjectionModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<BlobsStorage> blobsStorageProvider,
      Provider<AssetManager> assetManagerProvider) {
    return new BlobFactoryFactory(module, blobStoreStrategyProvider, blobsStorageProvider, assetManagerProvider);
  }

  public static BlobFactory provideInstance(InjectionModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<BlobsStorage> blobsStorageProvider,
      Provider<AssetManager> assetManagerProvider) {
    // Java evaluates arguments left to right, so the providers are resolved in the order strategy,
    // storage, asset manager; if one throws, the later ones are not asked and the module is not
    // called.
    return proxyProvideBlobFactory(module, blobStoreStrategyProvider.get(), blobsStorageProvider.get(), assetManagerProvider.get());
  }

  public static BlobFactory proxyProvideBlobFactory(InjectionModule module,
      BlobStoreStrategy blobStoreStrategy, BlobsStorage blobsStorage, AssetManager assetManager) {
    // A null from the module becomes a NullPointerException carrying this message, rather than a
    // null handed on to dependents.
    return Preconditions.checkNotNull(module.provideBlobFactory(blobStoreStrategy, blobsStorage, assetManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
