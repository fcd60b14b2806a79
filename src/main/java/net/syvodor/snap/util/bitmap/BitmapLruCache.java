/*
 * Caches bitmaps in memory under an LRU limit counted in bytes. The constructor turns the memory
 * class, given in megabytes, into a byte budget, and sizeOf charges each entry its byte count.
 */
package net.syvodor.snap.util.bitmap;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Preview bitmaps keyed by their file path, using an eighth of the app's memory class.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(final ActivityManager activityManager) {
        // Example: a memory class of 128 gives 128 * 1024 * 1024 / 8 = 16,777,216 bytes.
        super(activityManager.getMemoryClass() * 1024 * 1024 / 8);
    }

    @Override
    protected int sizeOf(final String key, final Bitmap value) {
        return value.getByteCount();
    }
}
