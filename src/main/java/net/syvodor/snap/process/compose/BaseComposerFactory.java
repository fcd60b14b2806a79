/*
 * Composes a document in two stages: first the pages loader checks that every page image exists,
 * then the OcrComposer is tried and the SimpleComposer used as fallback. Both composers get the
 * list the loader returned.
 */
package net.syvodor.snap.process.compose;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;

/**
 * Loads a document's pages and composes them: with text recognition when an OcrComposer is given
 * and can recognize, else as a plain image PDF.
 */
public class BaseComposerFactory implements ComposerProvider {

    private final SimpleComposer simpleComposer;
    private final DocumentPagesLoader pagesLoader;
    private final OcrComposer ocrComposer;

    public BaseComposerFactory(final SimpleComposer simpleComposer, final DocumentPagesLoader pagesLoader, final OcrComposer ocrComposer) {
        this.simpleComposer = simpleComposer;
        this.pagesLoader = pagesLoader;
        this.ocrComposer = ocrComposer;
    }

    @Override
    public File compose(final Document document, final List<Page> pages) throws IOException {
        final List<Page> loadedPages = pagesLoader.load(pages);
        // A null ocrComposer, as PlainComposer passes, skips text recognition; an exception from
        // it is not caught and ends compose().
        final File file = ocrComposer != null ? ocrComposer.compose(document, loadedPages) : null;
        // A null result from OCR means no language or no licence, and falls back to the plain PDF.
        return file != null ? file : simpleComposer.compose(document, loadedPages);
    }
}
