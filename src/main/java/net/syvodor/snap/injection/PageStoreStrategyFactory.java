/*
 * Supplies a PageStoreStrategy from InjectionModule.providePageStoreStrategy, passing it an
 * Application and a SharedPreferences resolved from providers. Unlike the document store factory,
 * it requests the Application type rather than a general Context. get() delegates to
 * provideInstance, which resolves both values and hands them to proxyProvide for the module call
 * and null check.
 */
package net.syvodor.snap.injection;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.persistence.PageStoreStrategy;

public final class PageStoreStrategyFactory implements Factory<PageStoreStrategy> {
  private final InjectionModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public PageStoreStrategyFactory(
      InjectionModule module,
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public PageStoreStrategy get() {
    return provideInstance(module, applicationProvider, sharedPreferencesProvider);
  }

  public static PageStoreStrategyFactory create(
      InjectionModule module,
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new PageStoreStrategyFactory(module, applicationProvider, sharedPreferencesProvider);
  }

  public static PageStoreStrategy provideInstance(
      InjectionModule module,
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Java evaluates arguments left to right, so the Application provider is queried before the
    // SharedPreferences provider on every call. Neither value is stored here.
    return proxyProvide(module, applicationProvider.get(), sharedPreferencesProvider.get());
  }

  public static PageStoreStrategy proxyProvide(
      InjectionModule instance,
      Application application,
      SharedPreferences sharedPreferences) {
    // A null strategy from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providePageStoreStrategy(application, sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
