/*
 * Settings and thresholds are set through synchronized setters, and each detect call passes them
 * to a native routine as arrays and doubles. readResult decodes the returned array into a
 * DetectionResult and stores the polygon and score, which getPolygonF and getDetectionScore read
 * later under the same lock. Because detection writes shared fields, a detector reports the result
 * of whichever detect finished last. processImageF takes its polygon as an argument and touches
 * none of this state.
 */
package net.syvodor.snap.lib.detector;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.gallero.sdk.utils.PolygonHelper;

/**
 * Finds a page's four corners in a Bitmap or an NV21 camera frame. Each detect call wraps one
 * static native call; the last polygon and score are kept here and read after detect(). Polygon
 * points are relative (0..1) to the whole image, in the order top-left, top-right, bottom-right,
 * bottom-left. After a failed detection the polygon is the full image.
 */
public class ContourDetector {

    /**
     * Sent to native code by ordinal, so the order of the constants is part of the native
     * interface.
     */
    public enum Type {
        EDGE_BASED,
        ML_BASED
    }

    private final ContourDetectorSettings settings;
    /**
     * Starts as the full image, so getPolygonF never returns null, even before the first detect.
     */
    private List<PointF> polygonF = fullPolygon();
    private double detectionScore = 0.0;
    /**
     * Defaults to the whole image.
     */
    private RectF rectOfInterest = new RectF(0f, 0f, 1f, 1f);
    private List<PageAspectRatio> requiredAspectRatios = Collections.emptyList();
    /**
     * Default thresholds are 75 for angles and 20 for size, both on the 0..100 score scale.
     */
    private double acceptedAngleScore = 75.0;
    private double acceptedSizeScore = 20.0;

    public ContourDetector(final ContourDetectorSettings settings) {
        this.settings = settings;
    }

    /**
     * Synchronized so that reading the settings, the native call and updating polygon and score
     * happen as one step, with no concurrent setter or reader in between.
     */
    public synchronized DetectionResult detect(final Bitmap image) {
        return readResult(detectInBitmap(image, settings.getType().ordinal(), roiArray(), ratioArray(),
                acceptedAngleScore, acceptedSizeScore));
    }

    /**
     * Same as the bitmap version, but on a raw NV21 frame of the given width and height.
     */
    public synchronized DetectionResult detect(final byte[] nv21, final int width, final int height) {
        return readResult(detectInNV21(nv21, width, height, settings.getType().ordinal(), roiArray(), ratioArray(),
                acceptedAngleScore, acceptedSizeScore));
    }

    /**
     * Cuts the polygon (relative points, empty for the whole image) out of the image and applies
     * the filter given by its ImageFilterType code. The result is a new bitmap.
     */
    public Bitmap processImageF(final Bitmap image, final List<PointF> polygon, final int filterCode) {
        return processImage(image, PolygonHelper.toArray(polygon), filterCode);
    }

    public synchronized List<PointF> getPolygonF() {
        return polygonF;
    }

    /**
     * 0..100: the mean of the angle score (how close the corners are to right angles) and the size
     * score (the share of the rect of interest the polygon covers).
     */
    public synchronized double getDetectionScore() {
        return detectionScore;
    }

    /** Relative rect (0..1) of the image that is searched. */
    public synchronized void setRectOfInterest(final RectF rectOfInterest) {
        // Copied so later changes to the caller's RectF do not alter the search area.
        this.rectOfInterest = new RectF(rectOfInterest);
    }

    /** An empty list accepts any shape; otherwise a shape off every ratio by more than 10% gives OK_BUT_BAD_ASPECT_RATIO. */
    public synchronized void setRequiredAspectRatios(final List<PageAspectRatio> requiredAspectRatios) {
        // Null is treated as an empty list; a non-null list is copied, so later edits by the
        // caller have no effect.
        this.requiredAspectRatios = requiredAspectRatios == null
                ? Collections.<PageAspectRatio>emptyList() : new ArrayList<PageAspectRatio>(requiredAspectRatios);
    }

    /** 0..100; a lower angle score gives OK_BUT_BAD_ANGLES. */
    public synchronized void setAcceptedAngleScore(final double score) {
        this.acceptedAngleScore = score;
    }

    /** 0..100; a lower size score gives OK_BUT_TOO_SMALL. */
    public synchronized void setAcceptedSizeScore(final double score) {
        this.acceptedSizeScore = score;
    }

    /**
     * The native answer is {result ordinal, score, x0, y0, x1, y1, x2, y2, x3, y3}; null counts as
     * nothing detected.
     */
    private DetectionResult readResult(final double[] answer) {
        // A missing or short answer resets polygon and score, so values from an earlier frame are
        // not reported again.
        if (answer == null || answer.length < 10) {
            polygonF = fullPolygon();
            detectionScore = 0.0;
            return DetectionResult.ERROR_NOTHING_DETECTED;
        }
        // The first element is the DetectionResult ordinal, so that enum's order must match the
        // native code.
        final DetectionResult result = DetectionResult.values()[(int) answer[0]];
        detectionScore = answer[1];
        final List<PointF> polygon = new ArrayList<PointF>(4);
        for (int i = 0; i < 4; i++) {
            // Corner i reads answer[2 + 2i] and answer[3 + 2i]; for example, corner 2
            // (bottom-right) reads answer[6] and answer[7].
            polygon.add(new PointF((float) answer[2 + i * 2], (float) answer[3 + i * 2]));
        }
        polygonF = polygon;
        return result;
    }

    private float[] roiArray() {
        return new float[]{rectOfInterest.left, rectOfInterest.top, rectOfInterest.right, rectOfInterest.bottom};
    }

    private double[] ratioArray() {
        final double[] ratios = new double[requiredAspectRatios.size()];
        for (int i = 0; i < ratios.length; i++) {
            // One width-to-height quotient per required ratio, in list order.
            ratios[i] = requiredAspectRatios.get(i).width / requiredAspectRatios.get(i).height;
        }
        return ratios;
    }

    private static List<PointF> fullPolygon() {
        return Arrays.asList(new PointF(0f, 0f), new PointF(1f, 0f), new PointF(1f, 1f), new PointF(0f, 1f));
    }

    /**
     * All three natives are static and keep no Java-side state; everything they need arrives as
     * arguments.
     */
    private static native double[] detectInBitmap(Bitmap image, int type, float[] rectOfInterest, double[] aspectRatios,
                                                  double acceptedAngleScore, double acceptedSizeScore);
    private static native double[] detectInNV21(byte[] nv21, int width, int height, int type, float[] rectOfInterest,
                                                double[] aspectRatios, double acceptedAngleScore, double acceptedSizeScore);
    private static native Bitmap processImage(Bitmap image, float[] polygon, int filterCode);
}
