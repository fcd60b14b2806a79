/*
 * Builds Recognition objects that hold a document, pages and languages. The licence check and the
 * creation of the text recognizer both happen in recognize(), not when the run is prepared. The
 * recognizer factory is injected as Lazy, so it is built on first use, and only after the licence
 * check has passed.
 */
package net.syvodor.snap.process;

import io.gallero.sap.SapManager;
import io.gallero.sap.SdkFeature;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import dagger.Lazy;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.intelligence.TextRecognizerFactory;

/**
 * Entry to text recognition: prepare a run with or without the searchable PDF, then recognize().
 * The run needs the OCR licence; without it recognize() throws.
 */
public class TextRecognition {

    private final SapManager sapManager;
    private final Lazy<TextRecognizerFactory> textRecognizerFactory;

    public TextRecognition(final SapManager sapManager, final Lazy<TextRecognizerFactory> textRecognizerFactory) {
        this.sapManager = sapManager;
        this.textRecognizerFactory = textRecognizerFactory;
    }

    /**
     * A null document is how a Recognition knows no PDF is wanted; it is passed on to the
     * recognizer factory.
     */
    public Recognition withoutPDF(final List<Page> pages, final Set<Language> languages) {
        return new Recognition(null, pages, languages);
    }

    public Recognition withPDF(final Document document, final List<Page> pages, final Set<Language> languages) {
        return new Recognition(document, pages, languages);
    }

    /**
     * An inner class, so it reaches the enclosing instance's SapManager and factory; callers get
     * it only through withPDF() or withoutPDF().
     */
    public class Recognition {
        private final Document document;
        private final List<Page> pages;
        private final Set<Language> languages;

        Recognition(final Document document, final List<Page> pages, final Set<Language> languages) {
            this.document = document;
            this.pages = pages;
            this.languages = languages;
        }

        /**
         * Checked on every call, so losing the licence after preparing a run still makes
         * recognize() throw.
         */
        public OcrResult recognize() throws IOException {
            if (!sapManager.checkLicenseStatus(SdkFeature.OCR)) {
                throw new IOException("OCR is not licensed");
            }
            // A new recognizer is created per call from the stored document, pages and languages.
            return textRecognizerFactory.get().create(document, pages, languages).recognize();
        }
    }
}
