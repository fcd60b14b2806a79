/*
 * A BaseComposerFactory built with a null OcrComposer, so compose() goes straight from loading
 * pages to the plain PDF.
 */
package net.syvodor.snap.process.compose;

/**
 * Composes a document as a plain image PDF, without text recognition.
 */
public class PlainComposer extends BaseComposerFactory {

    public PlainComposer(final SimpleComposer simpleComposer, final DocumentPagesLoader pagesLoader) {
        super(simpleComposer, pagesLoader, null);
    }
}
