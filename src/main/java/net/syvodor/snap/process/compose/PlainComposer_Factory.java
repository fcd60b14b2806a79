/*
 * Dagger factory: each get() builds a new PlainComposer from the current SimpleComposer and
 * DocumentPagesLoader.
 */
package net.syvodor.snap.process.compose;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides the plain composer as the BaseComposerFactory that ComposerFactory takes.
 */
public final class PlainComposer_Factory implements Factory<BaseComposerFactory> {
  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<DocumentPagesLoader> documentPagesLoaderProvider;

  public PlainComposer_Factory(Provider<SimpleComposer> simpleComposerProvider,
      Provider<DocumentPagesLoader> documentPagesLoaderProvider) {
    this.simpleComposerProvider = simpleComposerProvider;
    this.documentPagesLoaderProvider = documentPagesLoaderProvider;
  }

  @Override
  public BaseComposerFactory get() {
    // Returned as BaseComposerFactory, the type this factory declares.
    return new PlainComposer(simpleComposerProvider.get(), documentPagesLoaderProvider.get());
  }

  public static PlainComposer_Factory create(Provider<SimpleComposer> simpleComposerProvider,
      Provider<DocumentPagesLoader> documentPagesLoaderProvider) {
    return new PlainComposer_Factory(simpleComposerProvider, documentPagesLoaderProvider);
  }
}
