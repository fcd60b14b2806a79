/*
 * Assembles a BusinessCardsImageProcessor from four collaborators (a character recognizer, page
 * file storage, a page processor and a text orientation scanner) by handing them to
 * InjectionModule.provideBusinessCardsImageProcessor. All four are held as providers and resolved
 * only inside proxyProvideBusinessCardsImageProcessor, once for each get(). The module's result is
 * checked for null before it is returned.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Provider;

public final class BusinessCardsImageProcessorFactory
    implements Factory<BusinessCardsImageProcessor> {
  private final InjectionModule module;

  /**
   * Each provider field maps to one parameter of the module method, in the same order as the
   * constructor arguments.
   */
  private final Provider<OpticalCharacterRecognizer> recognizerProvider;

  private final Provider<PageFileStorage> storageProvider;

  private final Provider<PageProcessor> processorProvider;

  private final Provider<TextOrientationScanner> scannerProvider;

  public BusinessCardsImageProcessorFactory(
      InjectionModule module,
      Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> storageProvider,
      Provider<PageProcessor> processorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    this.module = module;
    this.recognizerProvider = recognizerProvider;
    this.storageProvider = storageProvider;
    this.processorProvider = processorProvider;
    this.scannerProvider = scannerProvider;
  }

  @Override
  public BusinessCardsImageProcessor get() {
    // The providers are passed through unopened, so their dependencies are created only on this
    // call and not earlier.
    return proxyProvideBusinessCardsImageProcessor(
        module, recognizerProvider, storageProvider, processorProvider, scannerProvider);
  }

  public static BusinessCardsImageProcessorFactory create(
      InjectionModule module,
      Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> storageProvider,
      Provider<PageProcessor> processorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    // Argument order must match the constructor exactly, because all four slots are distinct
    // Provider types only by generic parameter and a swap would not compile.
    return new BusinessCardsImageProcessorFactory(
        module, recognizerProvider, storageProvider, processorProvider, scannerProvider);
  }

  /**
   * Proxies {@link InjectionModule#provideBusinessCardsImageProcessor(OpticalCharacterRecognizer,
   * PageFileStorage, PageProcessor, TextOrientationScanner)}.
   */
  public static BusinessCardsImageProcessor proxyProvideBusinessCardsImageProcessor(
      InjectionModule instance,
      Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> storageProvider,
      Provider<PageProcessor> processorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    // The four get() calls run left to right: recognizer, then storage, then processor, then
    // scanner, so any side effects of creating them happen in that order.
    return provideBusinessCardsImageProcessor(
        instance,
        recognizerProvider.get(),
        storageProvider.get(),
        processorProvider.get(),
        scannerProvider.get());
  }
public static BusinessCardsImageProcessor provideBusinessCardsImageProcessor(InjectionModule instance, OpticalCharacterRecognizer recognizer, PageFileStorage storage, PageProcessor processor, TextOrientationScanner textOrientationScanner) {
// Throws NullPointerException with this message when the module yields null.
return Preconditions.checkNotNull(instance.provideBusinessCardsImageProcessor(recognizer, storage, processor, textOrientationScanner), "Cannot return null from a non-@Nullable @Provides method");
}
}
