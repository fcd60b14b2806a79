/*
 * Immutable pair returned by DocumentProcessor.processDocument(): the document and the file its
 * composer wrote, set once in the constructor.
 */
package net.syvodor.snap.process;

import java.io.File;

import net.syvodor.snap.entity.Document;

/**
 * A produced document and its file.
 */
public class DocumentProcessingResult {
    private final Document document;
    private final File documentFile;

    public DocumentProcessingResult(final Document document, final File documentFile) {
        this.document = document;
        this.documentFile = documentFile;
    }

    public Document getDocument() {
        return document;
    }

    public File getDocumentFile() {
        return documentFile;
    }
}
