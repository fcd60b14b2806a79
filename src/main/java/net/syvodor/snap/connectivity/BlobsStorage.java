/*
 * Resolves the asset folder of the OCR blobs from a SharedPreferences entry, falling back to a
 * fixed default.
 */
package net.syvodor.snap.connectivity;

import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Where the blobs come from: folders of the app's assets.
 */
public class BlobsStorage {

    /** Asset folder of the OCR blobs when the app names none with GalleroSDKInitializer.ocrBlobsPath. */
    public static final String DEFAULT_OCR_BLOBS_PATH = "ocr_blobs";

    private final SharedPreferences preferences;

    public BlobsStorage(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Relative asset path of the OCR blobs folder (its toString() is what AssetManager.list takes).
     */
    public Uri ocrBlobsPath() {
        String path = preferences.getString("GALLERO_SDK_OCR_BLOBS_PATH", "");
        // A missing key and an empty string both give "ocr_blobs"; a stored "models/ocr" is parsed
        // as a relative Uri with no scheme.
        return Uri.parse(path.isEmpty() ? DEFAULT_OCR_BLOBS_PATH : path);
    }
}
