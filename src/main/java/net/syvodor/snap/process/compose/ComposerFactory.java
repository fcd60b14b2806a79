package net.syvodor.snap.process.compose;

import io.gallero.sap.SapManager;
import io.gallero.sap.SdkFeature;

import dagger.Lazy;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.OcrStatus;

/**
 * Picks the composer of a document: the OCR one for a document whose text is pending and OCR is
 * licensed, else the plain one.
 */
public class ComposerFactory {

    private final SapManager sapManager;
    private final Lazy<BaseComposerFactory> plainComposer;
    private final Lazy<ComposerProvider> ocrComposer;

    public ComposerFactory(final SapManager sapManager, final Lazy<BaseComposerFactory> plainComposer, final Lazy<ComposerProvider> ocrComposer) {
        this.sapManager = sapManager;
        this.plainComposer = plainComposer;
        this.ocrComposer = ocrComposer;
    }

    public ComposerProvider composerFor(final Document document) {
        if (document.getOcrStatus() == OcrStatus.PENDING && sapManager.checkLicenseStatusSilently(SdkFeature.OCR)) {
            return ocrComposer.get();
        }
        return plainComposer.get();
    }
}
