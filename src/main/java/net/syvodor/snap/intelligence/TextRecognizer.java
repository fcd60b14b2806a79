/*
 * Chooses between two recognition paths on each run. With a document and a licensed PDFCreation
 * feature, it hands everything to OcrPdfRenderer. Otherwise it runs Tesseract itself, page by
 * page, and returns the text with no PDF. languageCodes is shared with OcrPdfRenderer, so both
 * paths request the same language string.
 */
package net.syvodor.snap.intelligence;

import com.googlecode.tesseract.android.TessBaseAPI;

import io.gallero.sap.SapManager;
import io.gallero.sap.SdkFeature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.process.OcrResult;
import net.syvodor.snap.process.compose.DocumentPagesLoader;

/**
 * One recognition run over the OPTIMIZED images of the given pages. With a document, and PDF
 * creation licensed, it also writes the searchable PDF; otherwise it answers the text only.
 */
public class TextRecognizer {

    private final SapManager sapManager;
    private final OcrPdfRenderer ocrPdfRenderer;
    private final BlobStoreStrategy blobStoreStrategy;
    private final DocumentPagesLoader pagesLoader;
    /**
     * Null selects the text-only path regardless of the license.
     */
    private final Document document;
    private final List<Page> pages;
    private final Set<Language> languages;

    TextRecognizer(final SapManager sapManager, final OcrPdfRenderer ocrPdfRenderer,
                   final BlobStoreStrategy blobStoreStrategy, final DocumentPagesLoader pagesLoader,
                   final Document document, final List<Page> pages, final Set<Language> languages) {
        this.sapManager = sapManager;
        this.ocrPdfRenderer = ocrPdfRenderer;
        this.blobStoreStrategy = blobStoreStrategy;
        this.pagesLoader = pagesLoader;
        this.document = document;
        this.pages = pages;
        this.languages = languages;
    }

    public OcrResult recognize() throws IOException {
        // The license is checked on every recognize() call, not at construction.
        if (document != null && sapManager.checkLicenseStatus(SdkFeature.PDFCreation)) {
            return ocrPdfRenderer.render(document, pages, languages);
        }
        final TessBaseAPI api = new TessBaseAPI();
        // tess-two takes the folder that holds tessdata/, i.e. the parent of the OCR data directory.
        if (!api.init(blobStoreStrategy.getOCRDataDirectory().getParent(), languageCodes(languages))) {
            throw new IOException("OCR data for " + languages + " not found");
        }
        final List<OcrResult.OCRPage> ocrPages = new ArrayList<>();
        try {
            for (Page page : pages) {
                // Each page is loaded, recognized and cleared before the next one, so the engine
                // holds one page image at a time.
                api.setImage(pagesLoader.loadBitmap(page));
                ocrPages.add(new OcrResult.OCRPage(api.getUTF8Text()));
                api.clear();
            }
        } finally {
            // end() releases the native engine even when loading or recognition throws.
            api.end();
        }
        // A null PDF file marks a text-only result.
        return new OcrResult(ocrPages, null);
    }

    /**
     * Tesseract's form of a set of languages: "eng+rus"; English when none is asked for.
     */
    static String languageCodes(final Set<Language> languages) {
        final StringBuilder codes = new StringBuilder();
        for (Language language : languages) {
            // The separator goes before every code but the first; the order follows the set's
            // iteration order.
            codes.append(codes.length() == 0 ? "" : "+").append(language.getIso());
        }
        // An empty set falls back to English's code.
        return codes.length() == 0 ? Language.ENG.getIso() : codes.toString();
    }
}
