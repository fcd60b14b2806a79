/*
 * Maps documents to paths under the SDK files folder, chosen the same way as for blobs: the
 * CUSTOM_SDK_FILES_PATH preference, or the "gallero-sdk" app files folder when it is empty. The
 * document folder, file and thumbnail getters build on one another, so a document "a1" named
 * "scan.pdf" gets <sdk>/documents/a1/scan.pdf with <sdk>/documents/a1/thumbnail.jpg beside it.
 */
package net.syvodor.snap.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.util.FileUtils;

/**
 * Layout of produced documents: documents dir / document id / document name, with the
 * document's thumbnail beside it.
 */
public class DocumentStoreStrategy {

    public static final String DOCUMENTS_DIR_NAME = "documents";
    private static final String THUMBNAIL_FILE_NAME = "thumbnail.jpg";

    private final Context context;
    private final SharedPreferences preferences;

    public DocumentStoreStrategy(final Context context, final SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Reads the preference on every call, so a new custom path applies to later calls without
     * rebuilding this object.
     */
    public File getDocumentsDir() throws IOException {
        String sdkFilesDir = preferences.getString("CUSTOM_SDK_FILES_PATH", "");
        if (sdkFilesDir.isEmpty()) {
            sdkFilesDir = FileUtils.getAppFilesDirOrShowError(context, "gallero-sdk").getPath();
        }
        return FileUtils.getFilesDirOrShowError(sdkFilesDir, DOCUMENTS_DIR_NAME);
    }

    /**
     * The folder of one document, created when missing.
     */
    public File getDocumentDir(final String documentId) throws IOException {
        return FileUtils.getFilesDirOrShowError(getDocumentsDir().getPath(), documentId);
    }

    /**
     * Uses both the id and the name, so two documents with the same name but different ids do not
     * collide.
     */
    public File getDocumentFile(final Document document) throws IOException {
        return new File(getDocumentDir(document.getId()), document.getName());
    }

    /**
     * Takes only the id, so callers such as Cleaner can find the thumbnail without the document's
     * name.
     */
    public File getDocumentThumbnailFile(final String documentId) throws IOException {
        return new File(getDocumentDir(documentId), THUMBNAIL_FILE_NAME);
    }
}
