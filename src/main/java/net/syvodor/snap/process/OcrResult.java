/*
 * Immutable result of one text recognition run: a list of page texts plus an optional PDF file,
 * exposed as public final fields.
 */
package net.syvodor.snap.process;

import java.io.File;
import java.util.List;

/**
 * The text of each recognized page, in page order, and the searchable PDF when one was asked for
 * (else null).
 */
public class OcrResult {
    public final List<OCRPage> ocrPages;
    public final File sandwichedPdfDocumentFile;

    public OcrResult(List<OCRPage> ocrPages, File sandwichedPdfDocumentFile) {
        this.ocrPages = ocrPages;
        this.sandwichedPdfDocumentFile = sandwichedPdfDocumentFile;
    }

    /**
     * Holds one page's recognized text as a single string.
     */
    public static class OCRPage {
        public final String text;

        public OCRPage(String text) {
            this.text = text;
        }
    }
}
