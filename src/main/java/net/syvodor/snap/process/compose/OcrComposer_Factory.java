/*
 * Dagger factory whose get() builds a BaseComposerFactory with a real OcrComposer, pulling all
 * three parts from their providers on every call, so each call returns a new composer.
 */
package net.syvodor.snap.process.compose;

import dagger.internal.Factory;
import javax.inject.Provider;
import net.syvodor.snap.util.device.DeviceUtils;

/**
 * Provides the composer that recognizes text (through the OcrComposer, falling back to a plain
 * PDF) as the ComposerProvider that ComposerFactory takes.
 */
public final class OcrComposer_Factory implements Factory<ComposerProvider> {
  private final Provider<OcrComposer> ocrComposerProvider;

  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<DocumentPagesLoader> documentPagesLoaderProvider;

  public OcrComposer_Factory(Provider<DeviceUtils> deviceUtilsProvider,
      Provider<OcrComposer> ocrComposerProvider, Provider<SimpleComposer> simpleComposerProvider,
      Provider<DocumentPagesLoader> documentPagesLoaderProvider) {
    this.ocrComposerProvider = ocrComposerProvider;
    this.simpleComposerProvider = simpleComposerProvider;
    this.documentPagesLoaderProvider = documentPagesLoaderProvider;
  }

  @Override
  public ComposerProvider get() {
    // The third argument is non-null, so this composer always tries OCR before the plain PDF.
    return new BaseComposerFactory(simpleComposerProvider.get(), documentPagesLoaderProvider.get(), ocrComposerProvider.get());
  }

  /**
   * Static entry point the generated component uses; its parameters match the constructor's.
   */
  public static OcrComposer_Factory create(Provider<DeviceUtils> deviceUtilsProvider,
      Provider<OcrComposer> ocrComposerProvider, Provider<SimpleComposer> simpleComposerProvider,
      Provider<DocumentPagesLoader> documentPagesLoaderProvider) {
    return new OcrComposer_Factory(deviceUtilsProvider, ocrComposerProvider, simpleComposerProvider, documentPagesLoaderProvider);
  }
}
