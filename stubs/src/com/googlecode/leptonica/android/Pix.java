/*
 * Stand-in for tess-two's Leptonica image (its native library can't load on a JVM): it holds the
 * Bitmap that TessBaseAPI's stand-in hands to Debian's tesseract.
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

public class Pix {
    private Bitmap bitmap;

    Pix(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the image, for TessBaseAPI's stand-in. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Unlike Leptonica, this only drops the held Bitmap, so getBitmap then gives null.
     */
    public void recycle() {
        bitmap = null;
    }
}
