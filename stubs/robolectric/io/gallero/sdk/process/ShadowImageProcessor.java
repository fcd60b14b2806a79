// Stands in for the SDK native engine's image operations behind io.gallero.sdk.process.ImageProcessor
// (crop to a polygon, filters, tunes, rotate, resize), done here with android.graphics under Robolectric.
// ShadowContourDetector uses the same crop and filter for ContourDetector.processImageF.
package io.gallero.sdk.process;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ImageProcessor.class, isInAndroidSdk = false)
public class ShadowImageProcessor {

    @Implementation
    protected static Bitmap crop(Bitmap image, float[] polygon) {
        return cropToPolygon(image, polygon);
    }

    @Implementation
    protected static Bitmap applyFilter(Bitmap image, int filterCode) {
        return filter(image, filterCode);
    }

    @Implementation
    protected static Bitmap applyTune(Bitmap image, int tuneCode, float value) {
        final int[] pixels = pixelsOf(image);
        for (int i = 0; i < pixels.length; i++) {
            final int p = pixels[i];
            pixels[i] = (p & 0xff000000)
                    | (tuneChannel((p >> 16) & 0xff, tuneCode, value) << 16)
                    | (tuneChannel((p >> 8) & 0xff, tuneCode, value) << 8)
                    | tuneChannel(p & 0xff, tuneCode, value);
        }
        return bitmapOf(pixels, image.getWidth(), image.getHeight());
    }

    /** Clockwise, by a multiple of 90 degrees. */
    @Implementation
    protected static Bitmap rotate(Bitmap image, int degrees) {
        if (degrees % 90 != 0) {
            return null;
        }
        if (degrees % 360 == 0) {
            return copyOf(image);
        }
        final Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    /** Shrinks so the longer side is at most maxSize; a smaller image is copied as it is. */
    @Implementation
    protected static Bitmap resize(Bitmap image, int maxSize) {
        final int longer = Math.max(image.getWidth(), image.getHeight());
        if (maxSize <= 0) {
            return null;
        }
        if (longer <= maxSize) {
            return copyOf(image);
        }
        final double ratio = maxSize / (double) longer;
        return Bitmap.createScaledBitmap(image, Math.max(1, (int) Math.round(image.getWidth() * ratio)),
                Math.max(1, (int) Math.round(image.getHeight() * ratio)), true);
    }

    /**
     * Maps the quadrilateral (relative points top-left, top-right, bottom-right, bottom-left) onto
     * an upright rectangle as long as its longer opposite sides. No points copies the whole image;
     * any count other than 0 or 4 points fails (null).
     */
    public static Bitmap cropToPolygon(Bitmap image, float[] polygon) {
        if (polygon.length == 0) {
            return copyOf(image);
        }
        if (polygon.length != 8) {
            return null;
        }
        final float[] src = new float[8];
        for (int i = 0; i < 4; i++) {
            src[i * 2] = polygon[i * 2] * image.getWidth();
            src[i * 2 + 1] = polygon[i * 2 + 1] * image.getHeight();
        }
        final int width = (int) Math.round(Math.max(length(src, 0, 1), length(src, 3, 2)));
        final int height = (int) Math.round(Math.max(length(src, 0, 3), length(src, 1, 2)));
        if (width < 1 || height < 1) {
            return null;
        }
        final float[] dst = {0, 0, width, 0, width, height, 0, height};
        final Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return null;
        }
        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * By ImageFilterType code: NONE copies; DEEP_BINARIZATION makes each pixel black when its
     * luminance is more than 15% below the mean of its neighbourhood (a square of an eighth of the
     * shorter side), else white. An unknown code fails (null).
     */
    public static Bitmap filter(Bitmap image, int filterCode) {
        if (filterCode == ImageFilterType.NONE.getCode()) {
            return copyOf(image);
        }
        if (filterCode != ImageFilterType.DEEP_BINARIZATION.getCode()) {
            return null;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] pixels = pixelsOf(image);
        final long[] integral = new long[(width + 1) * (height + 1)];
        for (int y = 0; y < height; y++) {
            long rowSum = 0;
            for (int x = 0; x < width; x++) {
                rowSum += luma(pixels[y * width + x]);
                integral[(y + 1) * (width + 1) + x + 1] = integral[y * (width + 1) + x + 1] + rowSum;
            }
        }
        final int radius = Math.max(1, Math.min(width, height) / 16);
        for (int y = 0; y < height; y++) {
            final int y0 = Math.max(0, y - radius);
            final int y1 = Math.min(height, y + radius + 1);
            for (int x = 0; x < width; x++) {
                final int x0 = Math.max(0, x - radius);
                final int x1 = Math.min(width, x + radius + 1);
                final long sum = integral[y1 * (width + 1) + x1] - integral[y0 * (width + 1) + x1]
                        - integral[y1 * (width + 1) + x0] + integral[y0 * (width + 1) + x0];
                final long count = (long) (x1 - x0) * (y1 - y0);
                final boolean dark = luma(pixels[y * width + x]) * count * 100 < sum * 85;
                pixels[y * width + x] = dark ? 0xff000000 : 0xffffffff;
            }
        }
        return bitmapOf(pixels, width, height);
    }

    private static int tuneChannel(int channel, int tuneCode, float value) {
        final float tuned;
        if (tuneCode == ImageFilterTuneType.BRIGHTNESS.getCode()) {
            tuned = channel + value * 255f;
        } else {
            tuned = (channel - 128f) * (1f + value) + 128f;
        }
        return Math.max(0, Math.min(255, Math.round(tuned)));
    }

    static int luma(int pixel) {
        return (((pixel >> 16) & 0xff) * 299 + ((pixel >> 8) & 0xff) * 587 + (pixel & 0xff) * 114) / 1000;
    }

    private static double length(float[] points, int a, int b) {
        return Math.hypot(points[a * 2] - points[b * 2], points[a * 2 + 1] - points[b * 2 + 1]);
    }

    private static int[] pixelsOf(Bitmap image) {
        final int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    private static Bitmap bitmapOf(int[] pixels, int width, int height) {
        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static Bitmap copyOf(Bitmap image) {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
