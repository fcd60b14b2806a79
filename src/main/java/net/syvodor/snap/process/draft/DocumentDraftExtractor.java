/*
 * Defines the one step that turns a SnappingDraft into a list of document drafts, one for each
 * document to be made.
 */
package net.syvodor.snap.process.draft;

import java.util.List;

import net.syvodor.snap.entity.SnappingDraft;

/**
 * Splits a snapping draft into the drafts of the documents it makes.
 */
public interface DocumentDraftExtractor {

    List<DocumentDraft> extract(SnappingDraft draft);
}
