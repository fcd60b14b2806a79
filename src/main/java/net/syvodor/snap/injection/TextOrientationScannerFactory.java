/*
 * Produces a TextOrientationScanner by resolving a SapManager and a BlobManager and passing them
 * to InjectionModule.provideTextOrientationScanner. Both stay as providers until get() runs, and
 * every get() resolves them again. A null result from the module is rejected, so dependents such
 * as the business-cards processor never receive null.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class TextOrientationScannerFactory implements Factory<TextOrientationScanner> {
  private final InjectionModule module;

  /**
   * Stored unresolved, so creating the factory does not build a SapManager.
   */
  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public TextOrientationScannerFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public TextOrientationScanner get() {
    // Passes the providers, not values, and the proxy unwraps them.
    return proxyProvideTextOrientationScanner(module, sapManagerProvider, blobManagerProvider);
  }

  public static TextOrientationScannerFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new TextOrientationScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  /**
   * Proxies {@link InjectionModule#provideTextOrientationScanner(SapManager, BlobManager)}.
   */
  public static TextOrientationScanner proxyProvideTextOrientationScanner(
      InjectionModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // SapManager is obtained before BlobManager, following left-to-right argument evaluation.
    return provideTextOrientationScanner(
        instance, sapManagerProvider.get(), blobManagerProvider.get());
  }
public static TextOrientationScanner provideTextOrientationScanner(InjectionModule instance, SapManager sapManager, BlobManager blobManager) {
// Throws NullPointerException with this message if the module returns null.
return Preconditions.checkNotNull(instance.provideTextOrientationScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
}
}
