/*
 * Produces the DocumentHolder<Document> from a DocumentStoreStrategy through the module's
 * provideDocumentHolder, and throws on a null result. get reads the strategy from its provider
 * each time and keeps no holder of its own. SdkComponentImpl bypasses the factory object and calls
 * proxyProvideDocumentHolder directly with a strategy it has just obtained.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.process.DocumentHolder;

/**
 * Implements Factory for the parameterized type DocumentHolder<Document>, so it can be handed to
 * anything that expects Provider<DocumentHolder<Document>>, such as the matching parameter of
 * DocumentProcessorFactory.
 */
public final class DocumentHolderFactory implements Factory<DocumentHolder<Document>> {
  private final InjectionModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  public DocumentHolderFactory(InjectionModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
  }

  public static DocumentHolderFactory create(InjectionModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider) {
    return new DocumentHolderFactory(module, documentStoreStrategyProvider);
  }

  public static DocumentHolder<Document> provideInstance(InjectionModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider) {
    return proxyProvideDocumentHolder(module, documentStoreStrategyProvider.get());
  }

  public static DocumentHolder<Document> proxyProvideDocumentHolder(InjectionModule instance,
      DocumentStoreStrategy documentStoreStrategy) {
    return Preconditions.checkNotNull(instance.provideDocumentHolder(documentStoreStrategy), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DocumentHolder<Document> get() {
    return proxyProvideDocumentHolder(module, documentStoreStrategyProvider.get());
  }
}
