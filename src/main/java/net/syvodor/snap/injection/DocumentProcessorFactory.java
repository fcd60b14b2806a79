/*
 * Assembles a DocumentProcessor from eight collaborators by passing them to the module's
 * provideDocumentProcessor: a SapManager, document and page store strategies, Android Resources, a
 * bitmap cache, a ComposerFactory, a DocumentHolder and a Cleaner. The factory instance stores one
 * provider per collaborator. On every get it resolves all eight, in constructor order, before the
 * module method runs. The static provideInstance does the same from supplied providers, and
 * proxyProvideDocumentProcessor takes values that are already resolved.
 * SdkComponentImpl.documentProcessor uses that last route.
 */
package net.syvodor.snap.injection;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.DocumentHolder;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

public final class DocumentProcessorFactory implements Factory<DocumentProcessor> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<BitmapLruCache> bitmapLruCacheProvider;

  private final Provider<ComposerFactory> composerFactoryProvider;

  /**
   * Typed with the generic DocumentHolder<Document>, which matches what DocumentHolderFactory
   * produces.
   */
  private final Provider<DocumentHolder<Document>> documentHolderProvider;

  private final Provider<Cleaner> cleanerProvider;

  /**
   * Holds providers, not instances, so constructing the factory resolves no dependency. Nothing is
   * built until get or provideInstance runs.
   */
  public DocumentProcessorFactory(InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<Resources> resourcesProvider, Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<ComposerFactory> composerFactoryProvider,
      Provider<DocumentHolder<Document>> documentHolderProvider,
      Provider<Cleaner> cleanerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
    this.resourcesProvider = resourcesProvider;
    this.bitmapLruCacheProvider = bitmapLruCacheProvider;
    this.composerFactoryProvider = composerFactoryProvider;
    this.documentHolderProvider = documentHolderProvider;
    this.cleanerProvider = cleanerProvider;
  }

  public static DocumentProcessorFactory create(InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<Resources> resourcesProvider, Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<ComposerFactory> composerFactoryProvider,
      Provider<DocumentHolder<Document>> documentHolderProvider,
      Provider<Cleaner> cleanerProvider) {
    return new DocumentProcessorFactory(module, sapManagerProvider, documentStoreStrategyProvider, pageStoreStrategyProvider, resourcesProvider, bitmapLruCacheProvider, composerFactoryProvider, documentHolderProvider, cleanerProvider);
  }

  public static DocumentProcessor provideInstance(InjectionModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<Resources> resourcesProvider, Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<ComposerFactory> composerFactoryProvider,
      Provider<DocumentHolder<Document>> documentHolderProvider,
      Provider<Cleaner> cleanerProvider) {
    // Calls each provider's get in argument order. A provider that throws stops construction
    // before the module method is reached. A provider that is not memoized yields a new object on
    // each call.
    return proxyProvideDocumentProcessor(module, sapManagerProvider.get(), documentStoreStrategyProvider.get(), pageStoreStrategyProvider.get(), resourcesProvider.get(), bitmapLruCacheProvider.get(), composerFactoryProvider.get(), documentHolderProvider.get(), cleanerProvider.get());
  }

  public static DocumentProcessor proxyProvideDocumentProcessor(InjectionModule instance,
      SapManager sapManager, DocumentStoreStrategy documentStoreStrategy,
      PageStoreStrategy pageStoreStrategy, Resources resources,
      BitmapLruCache bitmapLruCache, ComposerFactory composerFactory,
      DocumentHolder<Document> documentHolder, Cleaner cleaner) {
    // The module's result is checked, so a null turns into a NullPointerException with this
    // message instead of reaching the caller.
    return Preconditions.checkNotNull(instance.provideDocumentProcessor(sapManager, documentStoreStrategy, pageStoreStrategy, resources, bitmapLruCache, composerFactory, documentHolder, cleaner), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DocumentProcessor get() {
    // Resolves the same way as provideInstance, but from this instance's fields. With unscoped
    // providers, two get calls return processors built on different collaborator objects.
    return proxyProvideDocumentProcessor(module, sapManagerProvider.get(), documentStoreStrategyProvider.get(), pageStoreStrategyProvider.get(), resourcesProvider.get(), bitmapLruCacheProvider.get(), composerFactoryProvider.get(), documentHolderProvider.get(), cleanerProvider.get());
  }
}
