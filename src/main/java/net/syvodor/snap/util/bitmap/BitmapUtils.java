/*
 * Resizes bitmaps for previews. All scaling goes through scaleToFit, which applies one ratio so
 * that both sides fit the box. scaleIfNeeded only shrinks, createPreview can also enlarge, and the
 * byte-array createPreview first decodes at a power-of-two subsample so that a large image is
 * decoded at reduced size before scaling.
 */
package net.syvodor.snap.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Shrinks the bitmap to fit maxWidth x maxHeight, keeping its aspect ratio. A bitmap that
     * already fits comes back as the same instance.
     */
    public static Bitmap scaleIfNeeded(final Bitmap bitmap, final int maxWidth, final int maxHeight) {
        if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
            return bitmap;
        }
        return scaleToFit(bitmap, maxWidth, maxHeight);
    }

    /** A new bitmap scaled up or down to fit width x height, keeping the aspect ratio. */
    public static Bitmap createPreview(final Bitmap bitmap, final int width, final int height) {
        return scaleToFit(bitmap, width, height);
    }

    /** Decodes the image bytes (subsampled when much larger) and scales them to fit width x height. */
    public static Bitmap createPreview(final byte[] bytes, final int width, final int height) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles only while the next step still leaves both sides at or above the
        // target. Example: 4000x3000 for a 500x500 target checks 2000/1500 (ok), 1000/750 (ok),
        // then 500/375 (fails), so the image is decoded at 4 as about 1000x750 and scaled to
        // 500x375.
        while (bounds.outWidth / (options.inSampleSize * 2) >= width && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        final Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        final Bitmap preview = scaleToFit(decoded, width, height);
        // The decoded bitmap is recycled only when it is not the instance returned, so the caller
        // never receives a recycled bitmap.
        if (preview != decoded) {
            decoded.recycle();
        }
        return preview;
    }

    /** The decoded file, or null when it cannot be read or decoded (including out of memory). */
    public static Bitmap decodeQuietly(final String path, final BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap scaleToFit(final Bitmap bitmap, final int width, final int height) {
        // Taking the smaller ratio keeps both sides inside the box. Example: 1000x500 into 300x300
        // gives min(0.3, 0.6) = 0.3, so the result is 300x150.
        final double ratio = Math.min(width / (double) bitmap.getWidth(), height / (double) bitmap.getHeight());
        // Rounding can reach 0 for a very thin bitmap; Math.max keeps each side at least 1 pixel,
        // since createScaledBitmap rejects sizes of 0.
        final int scaledWidth = Math.max(1, (int) Math.round(bitmap.getWidth() * ratio));
        final int scaledHeight = Math.max(1, (int) Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
