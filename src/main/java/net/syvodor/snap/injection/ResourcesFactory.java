/*
 * Supplies Android Resources from AndroidModule.provideResources and turns a null result into a
 * NullPointerException. get asks the module on every request. SdkComponentImpl wraps the factory
 * in DoubleCheck.provider, so the module is asked once per component.
 */
package net.syvodor.snap.injection;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourcesFactory implements Factory<Resources> {
  private final AndroidModule module;

  public ResourcesFactory(AndroidModule module) {
    this.module = module;
  }

  public static ResourcesFactory create(AndroidModule module) {
    return new ResourcesFactory(module);
  }

  public static Resources provideInstance(AndroidModule module) {
    return proxyProvideResources(module);
  }

  public static Resources proxyProvideResources(AndroidModule instance) {
    return Preconditions.checkNotNull(instance.provideResources(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Resources get() {
    return proxyProvideResources(module);
  }
}
