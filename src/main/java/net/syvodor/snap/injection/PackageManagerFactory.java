/*
 * Supplies the PackageManager binding by calling AndroidModule.providePackageManager, which reads
 * getPackageManager from the application, on each get().
 */
package net.syvodor.snap.injection;

import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PackageManagerFactory implements Factory<PackageManager> {
  private final AndroidModule module;

  public PackageManagerFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public PackageManager get() {
    return proxyProvidePackageManager(module);
  }

  public static PackageManagerFactory create(AndroidModule module) {
    return new PackageManagerFactory(module);
  }

  /** Proxies {@link AndroidModule#providePackageManager()}. */
  public static PackageManager proxyProvidePackageManager(AndroidModule instance) {
    return providePackageManager(instance);
  }
public static PackageManager providePackageManager(AndroidModule instance) {
// A null PackageManager from the module becomes a NullPointerException with this message.
return Preconditions.checkNotNull(instance.providePackageManager(), "Cannot return null from a non-@Nullable @Provides method");
}
}
