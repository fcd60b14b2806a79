/*
 * Dagger factory: each get() builds a new DocumentPagesLoader, pulling both strategies from their
 * providers at that moment.
 */
package net.syvodor.snap.process.compose;

import dagger.internal.Factory;
import javax.inject.Provider;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;

public final class DocumentPagesLoader_Factory implements Factory<DocumentPagesLoader> {
  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;

  public DocumentPagesLoader_Factory(Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
  }

  @Override
  public DocumentPagesLoader get() {
    return new DocumentPagesLoader(documentStoreStrategyProvider.get(), pageStoreStrategyProvider.get());
  }

  /**
   * Static entry point the generated component uses in place of the constructor.
   */
  public static DocumentPagesLoader_Factory create(Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    return new DocumentPagesLoader_Factory(documentStoreStrategyProvider, pageStoreStrategyProvider);
  }
}
