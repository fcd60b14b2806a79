/*
 * Stand-in for tess-two's Leptonica image reader (its native library can't load on a JVM).
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

public class ReadFile {

    public static Pix readBitmap(Bitmap bmp) {
        if (bmp == null) {
            throw new IllegalArgumentException("Bitmap must be non-null");
        }
        // The Pix wraps this same Bitmap without copying its pixels.
        return new Pix(bmp);
    }
}
