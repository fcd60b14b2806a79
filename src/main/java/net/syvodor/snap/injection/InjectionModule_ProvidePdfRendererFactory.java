/*
 * Builds a PDFRenderer by passing seven dependencies into InjectionModule.providePdfRenderer.
 * Control runs from get() to provideInstance to proxyProvidePdfRenderer. The first passes the
 * stored providers, the second resolves them in a fixed order, and the third calls the module and
 * turns a null answer into an exception. The factory's only state is the module and the seven
 * providers, set once in the constructor. No stage caches anything, so whether one renderer is
 * shared must be decided outside this factory.
 */
package net.syvodor.snap.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PDFRenderer;

import javax.inject.Provider;

import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;

/**
 * Supplies a PDFRenderer from InjectionModule.providePdfRenderer, wiring seven dependencies.
 * Nothing is memoized here, so each get() asks every provider and the module again.
 */
public final class InjectionModule_ProvidePdfRendererFactory implements Factory<PDFRenderer> {
  /**
   * Module that builds the renderer; proxyProvidePdfRenderer calls its providePdfRenderer again on
   * every request, with freshly resolved arguments.
   */
  private final InjectionModule module;

  /**
   * The seven providers below are kept in the same order as the module method's parameters, which
   * is also the order in which provideInstance resolves them.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DocumentDraftExtractor> documentDraftExtractorProvider;

  private final Provider<PageFactory> pageFactoryProvider;

  private final Provider<DocumentProcessor> documentProcessorProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<Cleaner> cleanerProvider;

  private final Provider<SapManager> sapManagerProvider;

  public InjectionModule_ProvidePdfRendererFactory(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<PageFactory> pageFactoryProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Cleaner> cleanerProvider,
      Provider<SapManager> sapManagerProvider) {
    // Stores references only; no provider is called until get().
    this.module = module;
    this.contextProvider = contextProvider;
    this.documentDraftExtractorProvider = documentDraftExtractorProvider;
    this.pageFactoryProvider = pageFactoryProvider;
    this.documentProcessorProvider = documentProcessorProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.cleanerProvider = cleanerProvider;
    this.sapManagerProvider = sapManagerProvider;
  }

  /**
   * Each call yields whatever the module returns for freshly resolved dependencies, so two calls
   * can give two different renderers unless the providers or the module return shared objects.
   */
  @Override
  public PDFRenderer get() {
    // Goes through the static path so that provider-holding and object-holding callers end up in
    // the same proxyProvidePdfRenderer call.
    return provideInstance(
        module,
        contextProvider,
        documentDraftExtractorProvider,
        pageFactoryProvider,
        documentProcessorProvider,
        pageFileStorageProvider,
        cleanerProvider,
        sapManagerProvider);
  }

  /**
   * Static equivalent of the constructor, taking the arguments in the same order. It checks
   * nothing, so a null provider surfaces as a NullPointerException at the first get().
   */
  public static InjectionModule_ProvidePdfRendererFactory create(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<PageFactory> pageFactoryProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Cleaner> cleanerProvider,
      Provider<SapManager> sapManagerProvider) {
    // The new instance holds the arguments exactly as given; nothing is copied or wrapped.
    return new InjectionModule_ProvidePdfRendererFactory(
        module,
        contextProvider,
        documentDraftExtractorProvider,
        pageFactoryProvider,
        documentProcessorProvider,
        pageFileStorageProvider,
        cleanerProvider,
        sapManagerProvider);
  }

  /**
   * Use this when you hold providers but no factory instance. It resolves all of them eagerly,
   * even one the module might not need.
   */
  public static PDFRenderer provideInstance(
      InjectionModule module,
      Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<PageFactory> pageFactoryProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Cleaner> cleanerProvider,
      Provider<SapManager> sapManagerProvider) {
    // Providers are resolved left to right in parameter order. One that throws stops the chain:
    // later providers are never called, and the module method is never reached.
    return proxyProvidePdfRenderer(
        module,
        contextProvider.get(),
        documentDraftExtractorProvider.get(),
        pageFactoryProvider.get(),
        documentProcessorProvider.get(),
        pageFileStorageProvider.get(),
        cleanerProvider.get(),
        sapManagerProvider.get());
  }

  /**
   * Entry point for callers that already hold all seven dependencies. The InjectionModule must be
   * non-null, or the call below throws before any check runs.
   */
  public static PDFRenderer proxyProvidePdfRenderer(
      InjectionModule instance,
      Context context,
      DocumentDraftExtractor documentDraftExtractor,
      PageFactory pageFactory,
      DocumentProcessor documentProcessor,
      PageFileStorage pageFileStorage,
      Cleaner cleaner,
      SapManager sapManager) {
    // Rejects a null renderer with a NullPointerException. A module method that returns null
    // therefore fails here at wiring time, not at first use of the renderer.
    return Preconditions.checkNotNull(
        instance.providePdfRenderer(context, documentDraftExtractor, pageFactory, documentProcessor, pageFileStorage, cleaner, sapManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
