/*
 * Makes sure storage folders exist before they are used. ensureDirExists reports the outcome as a
 * boolean. The two getters build a File under a given parent or under the app's private files
 * folder, then pass it to ensureDir, which logs a failure through LoggerProvider instead of
 * throwing.
 */
package net.syvodor.snap.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import net.syvodor.snap.util.log.LoggerProvider;

/**
 * Folder helpers for the SDK's storage. The "OrShowError" getters create the folder when it is
 * missing; when that fails the error is logged and the File is returned all the same.
 */
public class FileUtils {

    /** False for a null or empty path or when the folder cannot be created. */
    public static boolean ensureDirExists(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        final File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists, so an existing folder still counts as success.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static File getFilesDirOrShowError(final String parentPath, final String name) {
        return ensureDir(new File(parentPath, name));
    }

    public static File getAppFilesDirOrShowError(final Context context, final String name) {
        return ensureDir(new File(context.getFilesDir(), name));
    }

    private static File ensureDir(final File dir) {
        // Same order as in ensureDirExists: an existing folder short-circuits the check, so only a
        // real creation failure gets logged.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LoggerProvider.getLogger().e("FileUtils", "Could not create directory " + dir.getPath());
        }
        return dir;
    }
}
