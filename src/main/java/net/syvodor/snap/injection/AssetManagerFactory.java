/*
 * Supplies the AssetManager binding by calling AndroidModule.provideAssetManager, which reads
 * getAssets from the application. Each get() repeats that call.
 */
package net.syvodor.snap.injection;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssetManagerFactory implements Factory<AssetManager> {
  private final AndroidModule module;

  public AssetManagerFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public AssetManager get() {
    return proxyProvideAssetManager(module);
  }

  public static AssetManagerFactory create(AndroidModule module) {
    return new AssetManagerFactory(module);
  }

  /** Proxies {@link AndroidModule#provideAssetManager()}. */
  public static AssetManager proxyProvideAssetManager(AndroidModule instance) {
    return provideAssetManager(instance);
  }
public static AssetManager provideAssetManager(AndroidModule instance) {
// A null AssetManager from the module becomes a NullPointerException carrying this message instead
// of being injected.
return Preconditions.checkNotNull(instance.provideAssetManager(), "Cannot return null from a non-@Nullable @Provides method");
}
}
