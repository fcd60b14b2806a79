package net.syvodor.snap.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileChooserUtils {

    /**
     * The file system path behind a file:// Uri, or the MediaStore data column of a content://
     * Uri; null when the Uri names no file.
     */
    public static String getPath(final Context context, final Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            final String[] projection = {MediaStore.MediaColumns.DATA};
            // Java's try-with-resources allows a null cursor and skips close for it; a cursor that
            // is not null is closed on every path, including the early return.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
