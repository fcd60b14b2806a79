/*
 * Supplies the DownloadManager binding by calling AndroidModule.provideDownloadManager for each
 * get(). Since that module method has no null guard of its own, the check here is what stops a
 * null service.
 */
package net.syvodor.snap.injection;

import android.app.DownloadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloadManagerFactory implements Factory<DownloadManager> {
  private final AndroidModule module;

  public DownloadManagerFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public DownloadManager get() {
    return proxyProvideDownloadManager(module);
  }

  public static DownloadManagerFactory create(AndroidModule module) {
    return new DownloadManagerFactory(module);
  }

  /** Proxies {@link AndroidModule#provideDownloadManager()}. */
  public static DownloadManager proxyProvideDownloadManager(AndroidModule instance) {
    return provideDownloadManager(instance);
  }
public static DownloadManager provideDownloadManager(AndroidModule instance) {
// A null DownloadManager raises NullPointerException with this message.
return Preconditions.checkNotNull(instance.provideDownloadManager(), "Cannot return null from a non-@Nullable @Provides method");
}
}
