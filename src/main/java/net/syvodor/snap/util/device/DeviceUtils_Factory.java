/*
 * Supplies DeviceUtils to Dagger. The constructor and create only store the Context provider. The
 * provider is asked for a Context at each get call, not up front, so the factory itself never
 * holds a Context.
 */
package net.syvodor.snap.util.device;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new DeviceUtils on every get().
 */
public final class DeviceUtils_Factory implements Factory<DeviceUtils> {
  private final Provider<Context> contextProvider;

  public DeviceUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DeviceUtils_Factory create(Provider<Context> contextProvider) {
    return new DeviceUtils_Factory(contextProvider);
  }

  @Override
  public DeviceUtils get() {
    return new DeviceUtils(contextProvider.get());
  }
}
