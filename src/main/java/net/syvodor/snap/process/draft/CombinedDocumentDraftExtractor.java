/*
 * Turns a whole snapping draft into one document draft: every page goes into a single new
 * Document, which gets a random UUID id and a name taken from the draft. newDocument is static and
 * package-visible, and MultipleDocumentsDraftExtractor calls it too, so both extractors follow the
 * same .pdf naming rule.
 */
package net.syvodor.snap.process.draft;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.SnappingDraft;
import net.syvodor.snap.persistence.DocumentStoreStrategy;

/**
 * All pages of the draft make one document, named after the draft.
 */
public class CombinedDocumentDraftExtractor implements DocumentDraftExtractor {

    public CombinedDocumentDraftExtractor(final DocumentStoreStrategy documentStoreStrategy, final SharedPreferences preferences) {
    }

    @Override
    public List<DocumentDraft> extract(final SnappingDraft draft) {
        // Collections.singletonList gives an immutable one-element list, so callers cannot add to
        // the result.
        return Collections.singletonList(new DocumentDraft(newDocument(draft.getDocumentName()), draft.getPages()));
    }

    /**
     * A document with a fresh id and the file name "name.pdf" (the id when no name is given).
     */
    static Document newDocument(final String name) {
        final Document document = new Document();
        document.setId(UUID.randomUUID().toString());
        // The id has to be set before this line because it is the fallback name. Example:
        // "Invoice" becomes "Invoice.pdf"; null or "" becomes "<uuid>.pdf".
        document.setName((name == null || name.isEmpty() ? document.getId() : name) + ".pdf");
        return document;
    }
}
