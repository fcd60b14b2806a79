/*
 * Supplies DefaultTextOrientationScanner instances through Dagger's Factory interface. get() asks
 * the stored BlobManager provider for a dependency on every call and passes it to a new scanner,
 * so each call yields a fresh instance with no caching.
 */
package io.gallero.sdk.textorientation;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class DefaultTextOrientationScanner_Factory implements Factory<DefaultTextOrientationScanner> {
  private final Provider<BlobManager> blobManagerProvider;

  public DefaultTextOrientationScanner_Factory(Provider<BlobManager> blobManagerProvider) {
    this.blobManagerProvider = blobManagerProvider;
  }

  public static DefaultTextOrientationScanner_Factory create(
      Provider<BlobManager> blobManagerProvider) {
        return new DefaultTextOrientationScanner_Factory(blobManagerProvider);
      }

  /**
   * Builds a scanner from a BlobManager the caller already holds, without going through a
   * provider.
   */
  public static DefaultTextOrientationScanner newDefaultTextOrientationScanner(BlobManager blobManager) {
    return new DefaultTextOrientationScanner(blobManager);
  }

  public static DefaultTextOrientationScanner provideInstance(
      Provider<BlobManager> blobManagerProvider) {
        return new DefaultTextOrientationScanner(blobManagerProvider.get());
      }

  @Override
  public DefaultTextOrientationScanner get() {
    return provideInstance(blobManagerProvider);
  }
}
