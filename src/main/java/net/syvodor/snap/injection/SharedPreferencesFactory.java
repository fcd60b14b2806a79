/*
 * Supplies SharedPreferences from AndroidModule.provideSharedPreferences and throws a
 * NullPointerException if the module returns null. The factory caches nothing itself.
 * SdkComponentImpl wraps it in DoubleCheck.provider, so its store strategies, blobs storage and
 * draft extractors all read the same SharedPreferences object.
 */
package net.syvodor.snap.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AndroidModule module;

  public SharedPreferencesFactory(AndroidModule module) {
    this.module = module;
  }

  public static SharedPreferencesFactory create(AndroidModule module) {
    return new SharedPreferencesFactory(module);
  }

  public static SharedPreferences provideInstance(AndroidModule module) {
    return proxyProvideSharedPreferences(module);
  }

  public static SharedPreferences proxyProvideSharedPreferences(AndroidModule instance) {
    return Preconditions.checkNotNull(instance.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences get() {
    return proxyProvideSharedPreferences(module);
  }
}
