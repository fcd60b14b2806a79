/*
 * Supplies a MultipleObjectsDetector, which InjectionModule.provideMultipleObjectsDetector builds
 * from a single SapManager. get() passes the stored module and provider to provideInstance. That
 * method resolves the SapManager and calls proxyProvide, which null-checks the module's result. A
 * new module call happens on every get().
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;

import javax.inject.Provider;

public final class MultipleObjectsDetectorFactory implements Factory<MultipleObjectsDetector> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  public MultipleObjectsDetectorFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
  }

  @Override
  public MultipleObjectsDetector get() {
    return provideInstance(module, sapManagerProvider);
  }

  public static MultipleObjectsDetectorFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider) {
    return new MultipleObjectsDetectorFactory(module, sapManagerProvider);
  }

  public static MultipleObjectsDetector provideInstance(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider) {
    return proxyProvide(module, sapManagerProvider.get());
  }

  public static MultipleObjectsDetector proxyProvide(
      InjectionModule instance,
      SapManager sapManager) {
    // If the module returns null, checkNotNull throws NullPointerException with the message below
    // instead of passing null on.
    return Preconditions.checkNotNull(
        instance.provideMultipleObjectsDetector(sapManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
