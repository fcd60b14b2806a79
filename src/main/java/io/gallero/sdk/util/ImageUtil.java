/*
 * Turns camera NV21 frames into ARGB bitmaps in plain Java, pixel by pixel, using the BT.601
 * limited-range YUV-to-RGB coefficients. It then rotates the result with a Matrix when needed.
 */
package io.gallero.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {

    /**
     * Decodes an NV21 camera frame (a full-size Y plane, then interleaved V/U at half size) into
     * an ARGB bitmap turned clockwise by orientation degrees.
     */
    public static Bitmap convertNV21ToBitmap(final byte[] nv21, final int width, final int height, final int orientation) {
        final int[] argb = new int[width * height];
        final int frameSize = width * height;
        for (int row = 0; row < height; row++) {
            // One chroma row serves two luma rows: in a 4×2 frame, frameSize is 8 and both rows
            // read V/U from index 8. nv21 must hold at least frameSize + ((height + 1) / 2) *
            // width bytes.
            final int uvRow = frameSize + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                // Luma below 16 is treated as 16, so black maps to 0, and Y 235 with neutral
                // chroma gives 1.164 × 219, about 254.
                final int y = Math.max(0, (nv21[row * width + col] & 0xff) - 16);
                // col & ~1 makes each pair of columns share one V/U pair; columns 2 and 3 both
                // read offset 2.
                final int uvIndex = uvRow + (col & ~1);
                final int v = (nv21[uvIndex] & 0xff) - 128;
                final int u = (nv21[uvIndex + 1] & 0xff) - 128;
                final int r = clamp((int) (1.164f * y + 1.596f * v));
                final int g = clamp((int) (1.164f * y - 0.813f * v - 0.391f * u));
                final int b = clamp((int) (1.164f * y + 2.018f * u));
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        // Any multiple of 360, including 0 and negatives such as -360, skips the rotation and
        // returns the unrotated bitmap.
        if (orientation % 360 == 0) {
            return bitmap;
        }
        final Matrix matrix = new Matrix();
        matrix.setRotate(orientation);
        final Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The unrotated bitmap is recycled only when createBitmap made a new one; for 90 or 270
        // degrees the result has width and height swapped.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int clamp(final int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
