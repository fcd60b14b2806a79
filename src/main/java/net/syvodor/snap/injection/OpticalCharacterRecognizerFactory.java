/*
 * Creates an OpticalCharacterRecognizer by handing six collaborators to the module's
 * provideOpticalCharacterRecognizer and refusing a null result: SapManager, TextRecognition,
 * PageFactory, BlobManager, PageFileStorage and PageStoreStrategy. An instance keeps one provider
 * per collaborator and resolves all six on each get, in parameter order. SdkComponentImpl wires an
 * instance of this factory into the BusinessCardsImageProcessor provider. Separately, its
 * ocrRecogniser accessor calls proxyProvideOpticalCharacterRecognizer directly.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.TextRecognition;

public final class OpticalCharacterRecognizerFactory implements Factory<OpticalCharacterRecognizer> {
  private final InjectionModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<TextRecognition> textRecognitionProvider;

  private final Provider<PageFactory> pageFactoryProvider;

  private final Provider<BlobManager> blobManagerProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;

  /**
   * Only stores the providers and calls none of them. The factory can therefore be created before
   * anything it depends on has been built.
   */
  public OpticalCharacterRecognizerFactory(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<TextRecognition> textRecognitionProvider,
      Provider<PageFactory> pageFactoryProvider, Provider<BlobManager> blobManagerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.textRecognitionProvider = textRecognitionProvider;
    this.pageFactoryProvider = pageFactoryProvider;
    this.blobManagerProvider = blobManagerProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
  }

  public static OpticalCharacterRecognizerFactory create(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<TextRecognition> textRecognitionProvider,
      Provider<PageFactory> pageFactoryProvider, Provider<BlobManager> blobManagerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    return new OpticalCharacterRecognizerFactory(module, sapManagerProvider, textRecognitionProvider, pageFactoryProvider, blobManagerProvider, pageFileStorageProvider, pageStoreStrategyProvider);
  }

  public static OpticalCharacterRecognizer provideInstance(InjectionModule module,
      Provider<SapManager> sapManagerProvider, Provider<TextRecognition> textRecognitionProvider,
      Provider<PageFactory> pageFactoryProvider, Provider<BlobManager> blobManagerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    // Resolves each provider once per call. Providers wrapped in DoubleCheck.provider, such as the
    // PageFileStorage one in SdkComponentImpl, return the same object every time; the others may
    // build anew.
    return proxyProvideOpticalCharacterRecognizer(module, sapManagerProvider.get(), textRecognitionProvider.get(), pageFactoryProvider.get(), blobManagerProvider.get(), pageFileStorageProvider.get(), pageStoreStrategyProvider.get());
  }

  public static OpticalCharacterRecognizer proxyProvideOpticalCharacterRecognizer(
      InjectionModule instance, SapManager sapManager, TextRecognition textRecognition,
      PageFactory pageFactory, BlobManager blobManager, PageFileStorage pageFileStorage,
      PageStoreStrategy pageStoreStrategy) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideOpticalCharacterRecognizer(sapManager, textRecognition, pageFactory, blobManager, pageFileStorage, pageStoreStrategy), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OpticalCharacterRecognizer get() {
    // Each get repeats the full resolution, so this factory caches nothing itself. Only wrapping
    // it in DoubleCheck.provider would turn the recognizer into a single instance.
    return proxyProvideOpticalCharacterRecognizer(module, sapManagerProvider.get(), textRecognitionProvider.get(), pageFactoryProvider.get(), blobManagerProvider.get(), pageFileStorageProvider.get(), pageStoreStrategyProvider.get());
  }
}
