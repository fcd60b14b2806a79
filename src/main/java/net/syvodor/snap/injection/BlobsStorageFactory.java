/*
 * Builds a BlobsStorage from a SharedPreferences instance by delegating to
 * InjectionModule.provideBlobsStorage. The preferences provider is read once per get() call, and a
 * null result from the module is turned into an exception.
 */
package net.syvodor.snap.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.connectivity.BlobsStorage;

public final class BlobsStorageFactory implements Factory<BlobsStorage> {
  private final InjectionModule module;

  /**
   * Resolved lazily inside proxyProvideBlobsStorage, not in the constructor, so building the
   * factory does not touch preferences.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public BlobsStorageFactory(
      InjectionModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public BlobsStorage get() {
    return proxyProvideBlobsStorage(module, sharedPreferencesProvider);
  }

  public static BlobsStorageFactory create(
      InjectionModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BlobsStorageFactory(module, sharedPreferencesProvider);
  }

  /** Proxies {@link InjectionModule#provideBlobsStorage(SharedPreferences)}. */
  public static BlobsStorage proxyProvideBlobsStorage(
      InjectionModule instance, Provider<SharedPreferences> sharedPreferencesProvider) {
    // Unwraps the provider here, so the module method receives a concrete SharedPreferences
    // object.
    return provideBlobsStorage(instance, sharedPreferencesProvider.get());
  }
public static BlobsStorage provideBlobsStorage(InjectionModule instance, SharedPreferences sharedPreferences) {
// Throws NullPointerException with this message if the module returns null.
return Preconditions.checkNotNull(instance.provideBlobsStorage(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
}
}
