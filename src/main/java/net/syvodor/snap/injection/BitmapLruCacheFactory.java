/*
 * Builds a BitmapLruCache by resolving an ActivityManager from its provider and passing it to
 * InjectionModule.provideBitmapLruCache. The instance method get() and the static provideInstance
 * both lead into proxyProvide, which rejects a null result. Nothing is cached here, so every get()
 * queries the provider and calls the module again.
 */
package net.syvodor.snap.injection;

import android.app.ActivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.util.bitmap.BitmapLruCache;

public final class BitmapLruCacheFactory implements Factory<BitmapLruCache> {
  private final InjectionModule module;

  private final Provider<ActivityManager> activityManagerProvider;

  public BitmapLruCacheFactory(
      InjectionModule module,
      Provider<ActivityManager> activityManagerProvider) {
    this.module = module;
    this.activityManagerProvider = activityManagerProvider;
  }

  @Override
  public BitmapLruCache get() {
    return provideInstance(module, activityManagerProvider);
  }

  public static BitmapLruCacheFactory create(
      InjectionModule module,
      Provider<ActivityManager> activityManagerProvider) {
    return new BitmapLruCacheFactory(module, activityManagerProvider);
  }

  public static BitmapLruCache provideInstance(
      InjectionModule module,
      Provider<ActivityManager> activityManagerProvider) {
    return proxyProvide(module, activityManagerProvider.get());
  }

  /**
   * Takes an ActivityManager that is already resolved, so a caller holding one can skip the
   * provider. If the module returns null, a NullPointerException is thrown with the message below.
   */
  public static BitmapLruCache proxyProvide(
      InjectionModule instance,
      ActivityManager activityManager) {
    return Preconditions.checkNotNull(
        instance.provideBitmapLruCache(activityManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
