/*
 * Supplies the Application binding by asking the stored AndroidModule for it on every get() call.
 * The value comes back unchanged, apart from a check that it is not null.
 */
package net.syvodor.snap.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final AndroidModule module;

  public ApplicationFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return proxyProvideApplication(module);
  }

  public static ApplicationFactory create(AndroidModule module) {
    return new ApplicationFactory(module);
  }

  /** Proxies {@link AndroidModule#provideApplication()}. */
  public static Application proxyProvideApplication(AndroidModule instance) {
    return provideApplication(instance);
  }
public static Application provideApplication(AndroidModule instance) {
// Throws NullPointerException with this message when the module yields null, so dependents never
// receive a null Application.
return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
}
}
