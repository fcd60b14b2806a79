/*
 * Dagger factory for ComposerFactory. get() forwards the stored module and three providers to
 * proxyProvideComposerFactory. That method wraps two of them in DoubleCheck lazies and passes
 * everything through provideComposerFactory to the module method. The module's result is
 * null-checked before it is returned. The static create and proxy methods let component code build
 * or call this without an instance.
 */
package net.syvodor.snap.injection;

import dagger.Lazy;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.process.compose.BaseComposerFactory;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.process.compose.ComposerProvider;

/**
 * Only SapManager is resolved when a ComposerFactory is built. BaseComposerFactory and
 * ComposerProvider are handed over as Lazy and are constructed only on first use.
 */
public final class InjectionModule_ProvideComposerFactoryFactory implements Factory<ComposerFactory> {
  /**
   * The module whose provideComposerFactory does the construction, kept for every get().
   */
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  /**
   * Held as a plain Provider and turned into a Lazy only inside proxyProvideComposerFactory. The
   * same applies to composerProvider.
   */
  private final Provider<BaseComposerFactory> baseComposerFactoryProvider;

  private final Provider<ComposerProvider> composerProvider;

  public InjectionModule_ProvideComposerFactoryFactory(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BaseComposerFactory> baseComposerFactoryProvider,
      Provider<ComposerProvider> composerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.baseComposerFactoryProvider = baseComposerFactoryProvider;
    this.composerProvider = composerProvider;
  }

  @Override
  public ComposerFactory get() {
    // Nothing is cached here: every get() builds a new ComposerFactory with new lazies.
    return proxyProvideComposerFactory(
        module, sapManagerProvider, baseComposerFactoryProvider, composerProvider);
  }

  public static InjectionModule_ProvideComposerFactoryFactory create(
      InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BaseComposerFactory> baseComposerFactoryProvider,
      Provider<ComposerProvider> composerProvider) {
    return new InjectionModule_ProvideComposerFactoryFactory(
        module, sapManagerProvider, baseComposerFactoryProvider, composerProvider);
  }

  /**
   * Proxies {@link InjectionModule#provideComposerFactory(SapManager, Lazy, Lazy)}.
   */
  public static ComposerFactory proxyProvideComposerFactory(
      InjectionModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BaseComposerFactory> baseComposerFactoryProvider,
      Provider<ComposerProvider> composerProvider) {
    // Each get() creates new DoubleCheck wrappers, so a lazy value is memoized per ComposerFactory
    // instance. Separate calls share it only if the underlying providers are scoped.
    return provideComposerFactory(
        instance,
        sapManagerProvider.get(),
        dagger.internal.DoubleCheck.lazy(baseComposerFactoryProvider),
        dagger.internal.DoubleCheck.lazy(composerProvider));
  }
/**
 * Final hop of the chain. With the module shown, the result is always a new ComposerFactory, so
 * the check does not throw for it.
 */
public static ComposerFactory provideComposerFactory(InjectionModule instance, SapManager sapManager, Lazy<BaseComposerFactory> baseComposerFactoryLazy, Lazy<ComposerProvider> composerProviderLazy) {
// A null ComposerFactory from the module becomes a NullPointerException.
return Preconditions.checkNotNull(instance.provideComposerFactory(sapManager, baseComposerFactoryLazy, composerProviderLazy), "Cannot return null from a non-@Nullable @Provides method");
}
}
