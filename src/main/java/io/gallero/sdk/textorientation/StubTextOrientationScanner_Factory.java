/*
 * Supplies StubTextOrientationScanner instances in the same way. Each get() call resolves the
 * SapManager provider afresh and wraps the result in a new scanner, with nothing kept between
 * calls.
 */
package io.gallero.sdk.textorientation;

import dagger.internal.Factory;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

public final class StubTextOrientationScanner_Factory implements Factory<StubTextOrientationScanner> {
  private final Provider<SapManager> sapManagerProvider;

  public StubTextOrientationScanner_Factory(Provider<SapManager> sapManagerProvider) {
    this.sapManagerProvider = sapManagerProvider;
  }

  public static StubTextOrientationScanner_Factory create(
      Provider<SapManager> sapManagerProvider) {
    return new StubTextOrientationScanner_Factory(sapManagerProvider);
  }

  public static StubTextOrientationScanner newStubTextOrientationScanner(SapManager sapManager) {
    return new StubTextOrientationScanner(sapManager);
  }

  /**
   * Static, so a caller holding only a provider can build an instance; provider.get() runs once
   * per call.
   */
  public static StubTextOrientationScanner provideInstance(
      Provider<SapManager> sapManagerProvider) {
    return new StubTextOrientationScanner(sapManagerProvider.get());
  }

  @Override
  public StubTextOrientationScanner get() {
    return provideInstance(sapManagerProvider);
  }
}
