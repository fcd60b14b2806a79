/*
 * Builds the DocumentDraftExtractor by passing a combined extractor and a multiple-documents
 * extractor to the module's provideDocumentDraftExtractor, and returns its result. Both extractors
 * are fetched from their providers before the module method runs, so each get asks both providers
 * even if the module uses only one of them. The static provideInstance does the same from
 * providers passed in. proxyProvideDocumentDraftExtractor takes ready instances, which is the
 * route SdkComponentImpl.documentDraftExtractor uses.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.process.draft.CombinedDocumentDraftExtractor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;
import net.syvodor.snap.process.draft.MultipleDocumentsDraftExtractor;

public final class DocumentDraftExtractorFactory implements Factory<DocumentDraftExtractor> {
  private final InjectionModule module;

  private final Provider<CombinedDocumentDraftExtractor> combinedExtractorProvider;

  private final Provider<MultipleDocumentsDraftExtractor> multipleExtractorProvider;

  public DocumentDraftExtractorFactory(InjectionModule module,
      Provider<CombinedDocumentDraftExtractor> combinedExtractorProvider,
      Provider<MultipleDocumentsDraftExtractor> multipleExtractorProvider) {
    this.module = module;
    this.combinedExtractorProvider = combinedExtractorProvider;
    this.multipleExtractorProvider = multipleExtractorProvider;
  }

  public static DocumentDraftExtractorFactory create(InjectionModule module,
      Provider<CombinedDocumentDraftExtractor> combinedExtractorProvider,
      Provider<MultipleDocumentsDraftExtractor> multipleExtractorProvider) {
    return new DocumentDraftExtractorFactory(module, combinedExtractorProvider, multipleExtractorProvider);
  }

  public static DocumentDraftExtractor provideInstance(InjectionModule module,
      Provider<CombinedDocumentDraftExtractor> combinedExtractorProvider,
      Provider<MultipleDocumentsDraftExtractor> multipleExtractorProvider) {
    return proxyProvideDocumentDraftExtractor(module, combinedExtractorProvider.get(), multipleExtractorProvider.get());
  }

  public static DocumentDraftExtractor proxyProvideDocumentDraftExtractor(
      InjectionModule instance, CombinedDocumentDraftExtractor combinedExtractor,
      MultipleDocumentsDraftExtractor multipleExtractor) {
    // A null from the module becomes a NullPointerException carrying this message, so a null
    // extractor never reaches callers.
    return Preconditions.checkNotNull(instance.provideDocumentDraftExtractor(combinedExtractor, multipleExtractor), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DocumentDraftExtractor get() {
    // Nothing is memoized here, so each call builds a new result unless the two providers cache on
    // their own.
    return proxyProvideDocumentDraftExtractor(module, combinedExtractorProvider.get(), multipleExtractorProvider.get());
  }
}
