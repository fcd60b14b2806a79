/*
 * Supplies a BarcodeFileStorage by taking an Application from its provider and handing it to
 * InjectionModule.provideBarcodeFileStorage, rejecting a null result. get() and provideInstance
 * resolve the provider first, while proxyProvideBarcodeFileStorage takes an Application already in
 * hand and only performs the module call and the null check.
 */
package net.syvodor.snap.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.BarcodeFileStorage;

import javax.inject.Provider;

public final class BarcodeFileStorageFactory implements Factory<BarcodeFileStorage> {
  /**
   * Module whose provideBarcodeFileStorage does the real construction; this class keeps no
   * instance of its own, so each get() asks the module again.
   */
  private final InjectionModule module;

  private final Provider<Application> applicationProvider;

  public BarcodeFileStorageFactory(InjectionModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BarcodeFileStorage get() {
    return provideInstance(module, applicationProvider);
  }

  public static BarcodeFileStorageFactory create(InjectionModule module,
      Provider<Application> applicationProvider) {
    return new BarcodeFileStorageFactory(module, applicationProvider);
  }

  public static BarcodeFileStorage provideInstance(InjectionModule module,
      Provider<Application> applicationProvider) {
    return proxyProvideBarcodeFileStorage(module, applicationProvider.get());
  }

  public static BarcodeFileStorage proxyProvideBarcodeFileStorage(InjectionModule module,
      Application application) {
    return Preconditions.checkNotNull(module.provideBarcodeFileStorage(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
