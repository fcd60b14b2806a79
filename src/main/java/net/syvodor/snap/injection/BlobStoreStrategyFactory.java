/*
 * Builds a BlobStoreStrategy by resolving an Application and SharedPreferences from their
 * providers and passing both to InjectionModule.provideBlobStoreStrategy. The providers are stored
 * unresolved and read only when get() runs, so nothing is created when the factory is constructed.
 * A null result is rejected before it reaches any dependent.
 */
package net.syvodor.snap.injection;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.persistence.BlobStoreStrategy;

public final class BlobStoreStrategyFactory implements Factory<BlobStoreStrategy> {
  private final InjectionModule module;

  /**
   * Held as a Provider rather than a value so the Application is looked up only when a strategy is
   * requested.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public BlobStoreStrategyFactory(
      InjectionModule module,
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public BlobStoreStrategy get() {
    // Hands over the providers themselves, and the proxy calls get() on each at this moment.
    return proxyProvideBlobStoreStrategy(
        module, applicationProvider, sharedPreferencesProvider);
  }

  public static BlobStoreStrategyFactory create(
      InjectionModule module,
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BlobStoreStrategyFactory(
        module, applicationProvider, sharedPreferencesProvider);
  }

  /** Proxies {@link InjectionModule#provideBlobStoreStrategy(Application, SharedPreferences)}. */
  public static BlobStoreStrategy proxyProvideBlobStoreStrategy(
      InjectionModule instance,
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Java evaluates arguments left to right, so the Application is resolved before
    // SharedPreferences.
    return provideBlobStoreStrategy(
        instance, applicationProvider.get(), sharedPreferencesProvider.get());
  }
public static BlobStoreStrategy provideBlobStoreStrategy(InjectionModule instance, Application application, SharedPreferences sharedPreferences) {
// A null strategy from the module throws NullPointerException with this message.
return Preconditions.checkNotNull(instance.provideBlobStoreStrategy(application, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
}
}
