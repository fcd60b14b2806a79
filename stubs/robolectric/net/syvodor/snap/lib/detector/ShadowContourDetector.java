// Stands in for the SDK native engine's page detector behind net.syvodor.snap.lib.detector.ContourDetector,
// under Robolectric. It finds the part of the image that differs from the border colour and gives its
// four corners; both detector types (EDGE_BASED, ML_BASED) use this, as no model can run here.
// processImage crops and filters with the same code as ShadowImageProcessor.
package net.syvodor.snap.lib.detector;

import android.graphics.Bitmap;

import io.gallero.sdk.process.ShadowImageProcessor;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * How a detection goes, on the image shrunk to at most 256 pixels a side and limited to the rect
 * of interest:
 * - mean luminance below 40: ERROR_TOO_DARK;
 * - the background is the median colour of the rim (2 pixels wide); when more than 60% of the rim
 *   differs from it, there is no plain background: ERROR_TOO_NOISY;
 * - a pixel is foreground when a channel differs from the background by more than 40 and at least
 *   4 pixels of its 3x3 block do (a rectangle corner has 4); under 1% of the area foreground: ERROR_NOTHING_DETECTED;
 * - the corners are the foreground's extremes along the diagonals (min x+y, max x-y, max x+y,
 *   min x-y); when more than 0.5% of the foreground lies outside that quadrilateral, the bounding
 *   box is used instead;
 * - angle score: 100 minus the worst corner's deviation from 90 degrees scaled so 45 degrees is 0;
 *   size score: the quadrilateral's share of the searched area in percent; the score is their mean;
 * - result: OK_BUT_BAD_ANGLES below the accepted angle score, else OK_BUT_BAD_ASPECT_RATIO when
 *   ratios are given and none is within 10%, else OK_BUT_TOO_SMALL below the accepted size score,
 *   else OK.
 * Failures answer the full-image polygon with score 0.
 */
@Implements(value = ContourDetector.class, isInAndroidSdk = false)
public class ShadowContourDetector {

    private static final int GRID_MAX = 256;

    @Implementation
    protected static double[] detectInBitmap(Bitmap image, int type, float[] rectOfInterest, double[] aspectRatios,
                                             double acceptedAngleScore, double acceptedSizeScore) {
        final double scale = Math.min(1.0, GRID_MAX / (double) Math.max(image.getWidth(), image.getHeight()));
        final int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        final int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        final Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        final int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        if (small != image) {
            small.recycle();
        }
        return detectInGrid(pixels, width, height, rectOfInterest, aspectRatios, acceptedAngleScore, acceptedSizeScore);
    }

    /** Only the luminance (Y) plane of the frame is used. */
    @Implementation
    protected static double[] detectInNV21(byte[] nv21, int width, int height, int type, float[] rectOfInterest,
                                           double[] aspectRatios, double acceptedAngleScore, double acceptedSizeScore) {
        final int step = Math.max(1, (int) Math.ceil(Math.max(width, height) / (double) GRID_MAX));
        final int gridWidth = width / step;
        final int gridHeight = height / step;
        final int[] pixels = new int[gridWidth * gridHeight];
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                final int luma = nv21[y * step * width + x * step] & 0xff;
                pixels[y * gridWidth + x] = 0xff000000 | (luma << 16) | (luma << 8) | luma;
            }
        }
        return detectInGrid(pixels, gridWidth, gridHeight, rectOfInterest, aspectRatios, acceptedAngleScore, acceptedSizeScore);
    }

    @Implementation
    protected static Bitmap processImage(Bitmap image, float[] polygon, int filterCode) {
        final Bitmap cropped = ShadowImageProcessor.cropToPolygon(image, polygon);
        if (cropped == null) {
            return null;
        }
        final Bitmap filtered = ShadowImageProcessor.filter(cropped, filterCode);
        cropped.recycle();
        return filtered;
    }

    static double[] detectInGrid(int[] pixels, int width, int height, float[] roi, double[] aspectRatios,
                                 double acceptedAngleScore, double acceptedSizeScore) {
        final int left = clamp((int) Math.floor(roi[0] * width), 0, width);
        final int top = clamp((int) Math.floor(roi[1] * height), 0, height);
        final int right = clamp((int) Math.ceil(roi[2] * width), 0, width);
        final int bottom = clamp((int) Math.ceil(roi[3] * height), 0, height);
        final int areaWidth = right - left;
        final int areaHeight = bottom - top;
        if (areaWidth < 8 || areaHeight < 8) {
            return failure(DetectionResult.ERROR_NOTHING_DETECTED);
        }

        long lumaSum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                lumaSum += luma(pixels[y * width + x]);
            }
        }
        if (lumaSum / ((long) areaWidth * areaHeight) < 40) {
            return failure(DetectionResult.ERROR_TOO_DARK);
        }

        // background: per-channel median of the rim
        final int[] rim = new int[(areaWidth + areaHeight) * 4];
        int rimCount = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (x < left + 2 || x >= right - 2 || y < top + 2 || y >= bottom - 2) {
                    if (rimCount == rim.length) {
                        continue;
                    }
                    rim[rimCount++] = pixels[y * width + x];
                }
            }
        }
        final int background = medianColour(rim, rimCount);
        int differentRim = 0;
        for (int i = 0; i < rimCount; i++) {
            if (differs(rim[i], background)) {
                differentRim++;
            }
        }
        if (differentRim * 10 > rimCount * 6) {
            return failure(DetectionResult.ERROR_TOO_NOISY);
        }

        final boolean[] raw = new boolean[areaWidth * areaHeight];
        for (int y = 0; y < areaHeight; y++) {
            for (int x = 0; x < areaWidth; x++) {
                raw[y * areaWidth + x] = differs(pixels[(y + top) * width + x + left], background);
            }
        }
        final boolean[] mask = new boolean[raw.length];
        int count = 0;
        int minSum = Integer.MAX_VALUE, maxSum = Integer.MIN_VALUE, minDiff = Integer.MAX_VALUE, maxDiff = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE, maxX = -1, minY = Integer.MAX_VALUE, maxY = -1;
        int[] tl = null, tr = null, br = null, bl = null;
        for (int y = 0; y < areaHeight; y++) {
            for (int x = 0; x < areaWidth; x++) {
                int neighbours = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        final int nx = x + dx, ny = y + dy;
                        if (nx >= 0 && ny >= 0 && nx < areaWidth && ny < areaHeight && raw[ny * areaWidth + nx]) {
                            neighbours++;
                        }
                    }
                }
                if (!raw[y * areaWidth + x] || neighbours < 4) {
                    continue;
                }
                mask[y * areaWidth + x] = true;
                count++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                if (x + y < minSum) { minSum = x + y; tl = new int[]{x, y}; }
                if (x + y > maxSum) { maxSum = x + y; br = new int[]{x + 1, y + 1}; }
                if (x - y > maxDiff) { maxDiff = x - y; tr = new int[]{x + 1, y}; }
                if (x - y < minDiff) { minDiff = x - y; bl = new int[]{x, y + 1}; }
            }
        }
        final double area = (double) areaWidth * areaHeight;
        if (count < area / 100) {
            return failure(DetectionResult.ERROR_NOTHING_DETECTED);
        }

        double[] quad = {tl[0], tl[1], tr[0], tr[1], br[0], br[1], bl[0], bl[1]};
        int outside = 0;
        for (int y = 0; y < areaHeight; y++) {
            for (int x = 0; x < areaWidth; x++) {
                if (mask[y * areaWidth + x] && !inside(quad, x + 0.5, y + 0.5)) {
                    outside++;
                }
            }
        }
        if (outside * 200 > count || quadArea(quad) <= 0) {
            quad = new double[]{minX, minY, maxX + 1, minY, maxX + 1, maxY + 1, minX, maxY + 1};
        }

        final double sizeScore = Math.min(100.0, 100.0 * quadArea(quad) / area);
        double worstAngle = 0;
        for (int i = 0; i < 4; i++) {
            worstAngle = Math.max(worstAngle, Math.abs(cornerAngle(quad, i) - 90.0));
        }
        final double angleScore = Math.max(0.0, 100.0 * (1.0 - worstAngle / 45.0));
        final double quadWidth = (side(quad, 0, 1) + side(quad, 3, 2)) / 2;
        final double quadHeight = (side(quad, 0, 3) + side(quad, 1, 2)) / 2;
        boolean ratioMatches = aspectRatios.length == 0;
        for (final double ratio : aspectRatios) {
            ratioMatches |= Math.abs(quadWidth / quadHeight - ratio) <= ratio * 0.1;
        }

        final DetectionResult result;
        if (angleScore < acceptedAngleScore) {
            result = DetectionResult.OK_BUT_BAD_ANGLES;
        } else if (!ratioMatches) {
            result = DetectionResult.OK_BUT_BAD_ASPECT_RATIO;
        } else if (sizeScore < acceptedSizeScore) {
            result = DetectionResult.OK_BUT_TOO_SMALL;
        } else {
            result = DetectionResult.OK;
        }
        final double[] answer = new double[10];
        answer[0] = result.ordinal();
        answer[1] = (angleScore + sizeScore) / 2;
        for (int i = 0; i < 4; i++) {
            answer[2 + i * 2] = (quad[i * 2] + left) / width;
            answer[3 + i * 2] = (quad[i * 2 + 1] + top) / height;
        }
        return answer;
    }

    private static double[] failure(DetectionResult result) {
        return new double[]{result.ordinal(), 0.0, 0, 0, 1, 0, 1, 1, 0, 1};
    }

    private static boolean differs(int a, int b) {
        return Math.abs(((a >> 16) & 0xff) - ((b >> 16) & 0xff)) > 40
                || Math.abs(((a >> 8) & 0xff) - ((b >> 8) & 0xff)) > 40
                || Math.abs((a & 0xff) - (b & 0xff)) > 40;
    }

    private static int medianColour(int[] colours, int count) {
        final int[] channel = new int[count];
        int result = 0xff000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            for (int i = 0; i < count; i++) {
                channel[i] = (colours[i] >> shift) & 0xff;
            }
            Arrays.sort(channel);
            result |= channel[count / 2] << shift;
        }
        return result;
    }

    /** Inside or on the edge of the clockwise quadrilateral, with 1.5 pixels of slack. */
    private static boolean inside(double[] quad, double x, double y) {
        for (int i = 0; i < 4; i++) {
            final int j = (i + 1) % 4;
            final double ex = quad[j * 2] - quad[i * 2];
            final double ey = quad[j * 2 + 1] - quad[i * 2 + 1];
            final double cross = ex * (y - quad[i * 2 + 1]) - ey * (x - quad[i * 2]);
            final double length = Math.hypot(ex, ey);
            if (length > 0 && cross / length < -1.5) {
                return false;
            }
        }
        return true;
    }

    private static double quadArea(double[] quad) {
        double sum = 0;
        for (int i = 0; i < 4; i++) {
            final int j = (i + 1) % 4;
            sum += quad[i * 2] * quad[j * 2 + 1] - quad[j * 2] * quad[i * 2 + 1];
        }
        return sum / 2;
    }

    private static double cornerAngle(double[] quad, int i) {
        final int prev = (i + 3) % 4;
        final int next = (i + 1) % 4;
        final double ax = quad[prev * 2] - quad[i * 2], ay = quad[prev * 2 + 1] - quad[i * 2 + 1];
        final double bx = quad[next * 2] - quad[i * 2], by = quad[next * 2 + 1] - quad[i * 2 + 1];
        final double lengths = Math.hypot(ax, ay) * Math.hypot(bx, by);
        return lengths == 0 ? 0 : Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, (ax * bx + ay * by) / lengths))));
    }

    private static double side(double[] quad, int a, int b) {
        return Math.hypot(quad[a * 2] - quad[b * 2], quad[a * 2 + 1] - quad[b * 2 + 1]);
    }

    private static int luma(int pixel) {
        return (((pixel >> 16) & 0xff) * 299 + ((pixel >> 8) & 0xff) * 587 + (pixel & 0xff) * 114) / 1000;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
