/*
 * Produces a searchable PDF by passing the document, its pages and every language that has OCR
 * data to OcrPdfRenderer. It returns null instead of failing when there is no language or no
 * licence, which BaseComposerFactory reads as the signal to fall back to a plain PDF.
 */
package net.syvodor.snap.process.compose;

import io.gallero.sap.SapManager;
import io.gallero.sap.SdkFeature;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.intelligence.OcrPdfRenderer;
import net.syvodor.snap.intelligence.OcrSettings;
import net.syvodor.snap.persistence.DocumentStoreStrategy;

/**
 * Composes a document as a searchable PDF in every OCR language installed on the device.
 */
public class OcrComposer {

    private final BlobManager blobManager;
    private final OcrPdfRenderer ocrPdfRenderer;
    private final SapManager sapManager;

    public OcrComposer(final DocumentStoreStrategy documentStoreStrategy, final BlobManager blobManager,
                       final OcrPdfRenderer ocrPdfRenderer, final SimpleComposer simpleComposer,
                       final SapManager sapManager, final OcrSettings ocrSettings) {
        this.blobManager = blobManager;
        this.ocrPdfRenderer = ocrPdfRenderer;
        this.sapManager = sapManager;
    }

    /**
     * The searchable PDF, or null when OCR is not licensed or no language is installed.
     */
    public File compose(final Document document, final List<Page> pages) throws IOException {
        // Languages are checked first, so with none installed the licence is not queried.
        final Set<Language> languages = blobManager.getAllLanguagesWithAvailableOcrBlobs();
        if (languages.isEmpty() || !sapManager.checkLicenseStatus(SdkFeature.OCR)) {
            return null;
        }
        // Returns the renderer's sandwiched PDF file; a null here also leads BaseComposerFactory
        // to the plain PDF.
        return ocrPdfRenderer.render(document, pages, languages).sandwichedPdfDocumentFile;
    }
}
