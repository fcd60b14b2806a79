/*
 * Supplies a SapManager by giving the Application from its provider to
 * InjectionModule.provideSapManager and refusing a null result. The static create and proxy
 * methods let a caller either wrap a provider in a new instance or call the module directly with
 * an Application already in hand.
 */
package net.syvodor.snap.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

public final class SapManagerFactory implements Factory<SapManager> {
  private final InjectionModule module;

  private final Provider<Application> applicationProvider;

  public SapManagerFactory(InjectionModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SapManager get() {
    return provideInstance(module, applicationProvider);
  }

  public static SapManagerFactory create(InjectionModule module,
      Provider<Application> applicationProvider) {
    return new SapManagerFactory(module, applicationProvider);
  }

  public static SapManager provideInstance(InjectionModule module,
      Provider<Application> applicationProvider) {
    // The Application is fetched on each call, just before the module builds the manager.
    return proxyProvideSapManager(module, applicationProvider.get());
  }

  public static SapManager proxyProvideSapManager(InjectionModule module, Application application) {
    return Preconditions.checkNotNull(module.provideSapManager(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
