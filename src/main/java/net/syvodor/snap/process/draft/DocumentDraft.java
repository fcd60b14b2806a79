/*
 * Pairs a Document that is not written yet with the pages that will fill it. The extractors build
 * these, and the holder only hands back what it was given.
 */
package net.syvodor.snap.process.draft;

import java.util.List;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;

/**
 * A document still to be made, with the pages it is to be made of.
 */
public class DocumentDraft {
    private final Document document;
    private final List<Page> pages;

    public DocumentDraft(final Document document, final List<Page> pages) {
        this.document = document;
        this.pages = pages;
    }

    public Document getDocument() {
        return document;
    }

    public List<Page> getPages() {
        return pages;
    }
}
