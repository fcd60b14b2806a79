/*
 * Splits a snapping draft so that each page becomes its own one-page document draft. Ids and .pdf
 * names come from CombinedDocumentDraftExtractor.newDocument.
 */
package net.syvodor.snap.process.draft;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.syvodor.snap.entity.SnappingDraft;

/**
 * Each page of the draft makes a document of its own, named after the draft and the page number.
 */
public class MultipleDocumentsDraftExtractor implements DocumentDraftExtractor {

    public MultipleDocumentsDraftExtractor(final SharedPreferences preferences) {
    }

    @Override
    public List<DocumentDraft> extract(final SnappingDraft draft) {
        final List<DocumentDraft> drafts = new ArrayList<>();
        // A null name is mapped to "" so that the empty check below covers both cases, and unnamed
        // drafts fall back to UUID names rather than "null_1".
        final String name = draft.getDocumentName() == null ? "" : draft.getDocumentName();
        for (int i = 0; i < draft.getPages().size(); i++) {
            // Page numbers start at 1: a draft named "Scan" with three pages gives Scan_1.pdf,
            // Scan_2.pdf and Scan_3.pdf. A draft with no pages gives an empty list.
            drafts.add(new DocumentDraft(CombinedDocumentDraftExtractor.newDocument(name.isEmpty() ? null : name + "_" + (i + 1)),
                    Collections.singletonList(draft.getPages().get(i))));
        }
        return drafts;
    }
}
