/*
 * Pairs the draft pages with the name the resulting document will get.
 */
package net.syvodor.snap.entity;

import java.util.Arrays;
import java.util.List;

/**
 * The pages a document is to be made of, with the name the document gets.
 */
public class SnappingDraft {
    private final List<Page> pages;
    private String documentName;

    public SnappingDraft(Page... pages) {
        // Arrays.asList wraps the varargs array: the list is fixed-size, so add and remove throw.
        // Calling with no pages gives an empty list.
        this.pages = Arrays.asList(pages);
    }

    public List<Page> getPages() {
        return pages;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }
}
