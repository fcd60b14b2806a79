/*
 * Holds the long-lived collaborators of text recognition and binds them to one run's document,
 * pages and languages in a TextRecognizer. Every recognizer from one factory shares the same
 * SapManager, OcrPdfRenderer, blob store strategy and page loader.
 */
package net.syvodor.snap.intelligence;

import io.gallero.sap.SapManager;

import java.util.List;
import java.util.Set;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.compose.DocumentPagesLoader;
import net.syvodor.snap.process.compose.SimpleComposer;

/**
 * Makes the TextRecognizer for one run; document is null when no PDF is wanted.
 */
public class TextRecognizerFactory {

    /**
     * Each recognizer consults it for the PDFCreation license.
     */
    private final SapManager sapManager;
    private final OcrPdfRenderer ocrPdfRenderer;
    private final BlobStoreStrategy blobStoreStrategy;
    private final DocumentPagesLoader pagesLoader;

    public TextRecognizerFactory(final SapManager sapManager,
                                 final OcrPdfRenderer ocrPdfRenderer,
                                 final DocumentStoreStrategy documentStoreStrategy,
                                 final SimpleComposer simpleComposer,
                                 final BlobStoreStrategy blobStoreStrategy,
                                 final PageStoreStrategy pageStoreStrategy,
                                 final OcrSettings ocrSettings,
                                 final OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
        this.sapManager = sapManager;
        this.ocrPdfRenderer = ocrPdfRenderer;
        this.blobStoreStrategy = blobStoreStrategy;
        // One loader, built from the document and page store strategies, is shared by all
        // recognizers this factory creates.
        this.pagesLoader = new DocumentPagesLoader(documentStoreStrategy, pageStoreStrategy);
    }

    /**
     * Arguments are passed through as given; a null document gives a recognizer that never writes
     * a PDF.
     */
    public TextRecognizer create(final Document document, final List<Page> pages, final Set<Language> languages) {
        return new TextRecognizer(sapManager, ocrPdfRenderer, blobStoreStrategy, pagesLoader, document, pages, languages);
    }
}
