/*
 * Supplies a SimpleComposer built by InjectionModule.provideSimpleComposer from a
 * DocumentStoreStrategy and a PageStoreStrategy. get() passes the stored providers to
 * provideInstance, which reads the document strategy before the page strategy and hands both to
 * proxyProvideSimpleComposer for the module call and the null check. SimpleComposerFactory is a
 * Provider<SimpleComposer>, so it fits the simpleComposerProvider slot of
 * TextRecognizerFactoryFactory.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.compose.SimpleComposer;

public final class SimpleComposerFactory implements Factory<SimpleComposer> {
  private final InjectionModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;

  public SimpleComposerFactory(InjectionModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
  }

  @Override
  public SimpleComposer get() {
    return provideInstance(module, documentStoreStrategyProvider, pageStoreStrategyProvider);
  }

  public static SimpleComposerFactory create(InjectionModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    return new SimpleComposerFactory(module, documentStoreStrategyProvider, pageStoreStrategyProvider);
  }

  public static SimpleComposer provideInstance(InjectionModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    return proxyProvideSimpleComposer(module, documentStoreStrategyProvider.get(), pageStoreStrategyProvider.get());
  }

  /**
   * The parameters here are named documentStores and pageStores, but they carry the same strategy
   * objects that were read from the providers.
   */
  public static SimpleComposer proxyProvideSimpleComposer(InjectionModule module,
      DocumentStoreStrategy documentStores, PageStoreStrategy pageStores) {
    // A null from the module surfaces as NullPointerException, so callers of get() never receive
    // null.
    return Preconditions.checkNotNull(module.provideSimpleComposer(documentStores, pageStores), "Cannot return null from a non-@Nullable @Provides method");
  }
}
