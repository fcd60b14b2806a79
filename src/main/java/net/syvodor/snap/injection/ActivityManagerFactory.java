/*
 * Supplies the ActivityManager binding by calling provideActivityManager on the stored
 * AndroidModule and refusing a null result. get() keeps no cached value, so every call goes back
 * to the module.
 */
package net.syvodor.snap.injection;

import android.app.ActivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityManagerFactory implements Factory<ActivityManager> {
  private final AndroidModule module;

  public ActivityManagerFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public ActivityManager get() {
    // Each call goes through the static path, so the instance and static entry points behave
    // identically.
    return proxyProvideActivityManager(module);
  }

  public static ActivityManagerFactory create(AndroidModule module) {
    return new ActivityManagerFactory(module);
  }

  /** Proxies {@link AndroidModule#provideActivityManager()}. */
  public static ActivityManager proxyProvideActivityManager(AndroidModule instance) {
    return provideActivityManager(instance);
  }
public static ActivityManager provideActivityManager(AndroidModule instance) {
// If the module returned null this would throw NullPointerException with the message shown, but
// AndroidModule.provideActivityManager already throws UnsupportedOperationException on a null
// system service.
return Preconditions.checkNotNull(instance.provideActivityManager(), "Cannot return null from a non-@Nullable @Provides method");
}
}
