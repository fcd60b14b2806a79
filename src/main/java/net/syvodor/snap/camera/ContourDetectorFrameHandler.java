/*
 * Runs page contour detection on each camera preview frame and publishes the outcome to subscribed
 * ResultHandlers. For every frame, handleFrame checks the enabled flag and the edge-detection
 * license. It then pushes orientation-adjusted aspect ratios and the rect of interest into the
 * ContourDetector and runs detect. Afterwards it may relabel the result by comparing the polygon's
 * pixel box with the frame's finder rect. The outcome travels as a Success wrapping a
 * DetectedFrame, or as a Failure when the license check fails. The detector is configured and then
 * read within one synchronized handleFrame call, so two frames sent to this handler never
 * interleave those steps.
 */
package net.syvodor.snap.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import io.gallero.sap.SapManager;
import io.gallero.sap.SdkFeature;
import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.camera.BaseResultHandler;
import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.imageprocessing.R;
import io.gallero.sdk.utils.PolygonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.lib.detector.PageAspectRatio;
import net.syvodor.snap.security.SapSingleton;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

/**
 * Always synchronized to avoid concurrent calls to method handleFrame(Frame).
 */
public class ContourDetectorFrameHandler implements PreviewBuffer.FrameHandler {

    /**
     * Guarded by its own monitor rather than the instance lock, so subscribers can be added or
     * removed while detection for a frame is running.
     */
    private final Set<ResultHandler> handlers = new LinkedHashSet<ResultHandler>();
    private final Logger logger = LoggerProvider.getLogger();

    private final ContourDetector contourDetector;

    protected final SapManager sapManager;

    /**
     * When false, handleFrame returns false at once, leaving the detector and handlers untouched.
     */
    protected boolean enabled = true;

    /**
     * Pixel margins compared against finder rect edges in detectOffCenter: outer is how far the
     * polygon may spill past the finder, inner is how far it may sit inside it.
     */
    private final int finderInnerThresholdPx;
    private final int finderOuterThresholdPx;

    /**
     * Null or empty means no ratio constraint is pushed to the detector and the too-small check in
     * detectOffCenter is skipped.
     */
    private List<PageAspectRatio> requiredPageAspectRatios = null;

    /**
     * Creates a ContourDetectorFrameHandler, connects it with a ContourDetector and
     * attaches the handler to the preview buffer of a GalleroCameraView.
     */
    public static ContourDetectorFrameHandler attach(GalleroCameraView cameraView, ContourDetector contourDetector) {
        final ContourDetectorFrameHandler handler = new ContourDetectorFrameHandler(cameraView.getContext(), contourDetector);
        cameraView.getPreviewBuffer().addFrameHandler(handler);
        return handler;
    }

    /**
     * Creates a ContourDetectorFrameHandler, connects it with a
     * GalleroSDK ContourDetector object.
     */
    public ContourDetectorFrameHandler(Context context, ContourDetector contourDetector) {
        this.contourDetector = contourDetector;
        this.sapManager = SapSingleton.getInstance();
        // getDimensionPixelSize converts the dimension resources to whole pixels for this device.
        this.finderInnerThresholdPx = context.getResources().getDimensionPixelSize(R.dimen.default_finder_inner_threshold);
        this.finderOuterThresholdPx = context.getResources().getDimensionPixelSize(R.dimen.default_finder_outer_threshold);
    }

    /*--- implementation of interface FrameHandler: */

    /**
     * Handles single PreviewFrame.
     *
     * @param frame the PreviewFrame to be handled for contour detection.
     * @return true if a result handler handled the detection result.
     */
    @Override
    public synchronized boolean handleFrame(Frame frame) {
        logger.logMethod();

        if (!enabled) {
            return false;
        }

        if (!sapManager.checkLicenseStatus(SdkFeature.EdgeDetection)) {
            // The Failure goes to every handler, but the frame is reported as unhandled whatever
            // they return.
            notifyHandlers(new FrameHandlerResult.Failure<DetectedFrame, SdkLicenseError>(new SdkLicenseError()));
            return false;
        }

        // Both settings are recomputed from this frame's orientation and pushed into the detector
        // before detect runs.
        fixRequiredAspectRatios(frame.frameOrientation);
        setRectOfInterest(frame.frameOrientation, frame.visibleRect);
        DetectionResult detectionResult = contourDetector.detect(frame.frame, frame.width, frame.height);

        // The polygon is read within the same locked call as detect.
        List<PointF> polygonF = contourDetector.getPolygonF();
        detectionResult = detectOffCenter(frame, detectionResult, polygonF);

        final DetectedFrame detectedFrame = new DetectedFrame(detectionResult, polygonF,
                frame.frameOrientation,
                frame.width,
                frame.height,
                contourDetector.getDetectionScore(),
                frame.finderRect,
                requiredPageAspectRatios);

        return notifyHandlers(new FrameHandlerResult.Success<DetectedFrame, SdkLicenseError>(detectedFrame));
    }

    /**
     * Relabels an acceptable result as OK_OFF_CENTER or OK_BUT_TOO_SMALL by comparing the polygon
     * with the finder rect in pixels. The relative polygon is passed through
     * PolygonHelper.rotatePolygon with the frame orientation, and its points 0 and 2 are taken as
     * opposite corners of a box. At 90 or 270 degrees width and height swap roles, so with a
     * 1920x1080 frame at 90, point (0.1, 0.2) maps to (108, 384).
     */
    private DetectionResult detectOffCenter(Frame frame, DetectionResult detectionResult, List<PointF> polygon) {
        if (frame.finderRect == null || frame.finderRect.isEmpty()) {
            // Finder rect is not set or is empty
            return detectionResult;
        }
        // Only OK and the three OK_BUT results listed here are candidates; any other result passes
        // through unchanged.
        boolean canBeOffCenter = detectionResult == DetectionResult.OK ||
                detectionResult == DetectionResult.OK_BUT_BAD_ASPECT_RATIO ||
                detectionResult == DetectionResult.OK_BUT_TOO_SMALL ||
                detectionResult == DetectionResult.OK_BUT_BAD_ANGLES;
        if (!canBeOffCenter) {
            // detection result is not acceptable, do not change it
            return detectionResult;
        }
        List<PointF> polygonRotated = PolygonHelper.rotatePolygon(polygon, frame.frameOrientation);
        boolean orientedVertically = frame.frameOrientation % 180 == 0;
        int xCoefficient = orientedVertically ? frame.width : frame.height;
        int yCoefficient = orientedVertically ? frame.height : frame.width;
        // The int cast truncates, so a corner at 0.9999 of a 1080 coefficient gives 1079.
        Rect rectPx = new Rect((int) (polygonRotated.get(0).x * xCoefficient), (int) (polygonRotated.get(0).y * yCoefficient),
                (int) (polygonRotated.get(2).x * xCoefficient), (int) (polygonRotated.get(2).y * yCoefficient));

        // Spilling past the finder is checked first and wins, so a box that is too far out on one
        // side and too far in on another is reported as off centre.
        if (checkOuterThreshold(frame.finderRect, rectPx)) {
            return DetectionResult.OK_OFF_CENTER;
        }
        // Sitting too far inside the finder counts as too small only while required aspect ratios
        // are set.
        if (requiredPageAspectRatios != null && !requiredPageAspectRatios.isEmpty()
                && checkInnerThreshold(frame.finderRect, rectPx)) {
            return DetectionResult.OK_BUT_TOO_SMALL;
        }
        return detectionResult;
    }

    /**
     * True when any edge of the box lies inside the finder by more than the inner margin; for a
     * finder left of 100, a box left of 150 and a 40 px margin, 150 - 100 = 50 > 40 gives true.
     */
    private boolean checkInnerThreshold(Rect finderRect, Rect rectPx) {
        return rectPx.left - finderRect.left > finderInnerThresholdPx ||
                rectPx.top - finderRect.top > finderInnerThresholdPx ||
                finderRect.bottom - rectPx.bottom > finderInnerThresholdPx ||
                finderRect.right - rectPx.right > finderInnerThresholdPx;

    }

    /**
     * Mirror of checkInnerThreshold: true when any edge of the box lies outside the finder by more
     * than the outer margin, for example a box top of 20 against a finder top of 100 with a 60 px
     * margin gives 80 > 60.
     */
    private boolean checkOuterThreshold(Rect finderRect, Rect rectPx) {
        return finderRect.left - rectPx.left > finderOuterThresholdPx ||
                finderRect.top - rectPx.top > finderOuterThresholdPx ||
                rectPx.bottom - finderRect.bottom > finderOuterThresholdPx ||
                rectPx.right - finderRect.right > finderOuterThresholdPx;

    }

    /**
     * The rect is relative, so it is rotated about its centre point (0.5, 0.5). A copy is rotated,
     * because every handler of the frame gets the same frame.visibleRect. A null rect leaves the
     * detector's previous rect in place.
     */
    private void setRectOfInterest(final int frameOrientation, final RectF rectOfInterest) {
        if (rectOfInterest != null) {
            final Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(frameOrientation, 0.5f, 0.5f);
            final RectF rotatedRect = new RectF(rectOfInterest);
            rotateMatrix.mapRect(rotatedRect);
            contourDetector.setRectOfInterest(rotatedRect);
        }
    }

    /**
     * At 90 or 270 degrees each ratio's width and height swap, so 1:1.414 becomes 1.414:1; at 0 or
     * 180 a copy with the same values is made, so the stored list is never handed to the detector.
     * With null or empty ratios nothing is pushed, and the detector keeps whatever ratios it last
     * received.
     */
    private void fixRequiredAspectRatios(final int frameOrientation) {
        if (requiredPageAspectRatios != null && !requiredPageAspectRatios.isEmpty()) {
            final List<PageAspectRatio> fixedAspectRatios = new ArrayList<PageAspectRatio>();
            for (PageAspectRatio aspectRatio : requiredPageAspectRatios) {
                if (frameOrientation % 180 != 0) {
                    aspectRatio = new PageAspectRatio(aspectRatio.height, aspectRatio.width);
                } else {
                    aspectRatio = new PageAspectRatio(aspectRatio.width, aspectRatio.height);
                }
                fixedAspectRatios.add(aspectRatio);
            }
            contourDetector.setRequiredAspectRatios(fixedAspectRatios);
        }
    }

    /**
     * Adds a specific subscriber (result handler) to this frame handler.
     */
    public void addResultHandler(ResultHandler resultHandler) {
        synchronized (handlers) {
            handlers.add(resultHandler);
        }
    }

    /**
     * Removes a specific subscriber (result handler) from this frame handler.
     */
    public void removeResultHandler(ResultHandler resultHandler) {
        synchronized (handlers) {
            handlers.remove(resultHandler);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * {@see final ContourDetector#setAcceptedAngleScore(final double score)}
     * @param score value between 0 and 100.
     */
    public final void setAcceptedAngleScore(final double score) {
        // Rejects values outside 0 to 100 before they reach the detector; the bounds themselves
        // are accepted.
        if (score<0.0 || score>100.0) {
            throw new IllegalArgumentException("Invalid acceptedAngleScore value.");
        }
        contourDetector.setAcceptedAngleScore(score);
    }

    /**
     * {@see final ContourDetector#setAcceptedSizeScore(final double score)}
     * @param score value between 0 and 100.
     */
    public final void setAcceptedSizeScore(final double score) {
        if (score<0.0 || score>100.0) {
            throw new IllegalArgumentException("Invalid acceptedSizeScore value.");
        }
        contourDetector.setAcceptedSizeScore(score);
    }

    public final void setRequiredAspectRatios(List<PageAspectRatio> pageAspectRatios) {
        // Stored by reference, so later changes to the caller's list show up on the next frame and
        // in the DetectedFrame objects built from it.
        requiredPageAspectRatios = pageAspectRatios;
    }

    /**
     * Every handler is called, even after one returns true, because |= does not short-circuit. The
     * result is true if any handler handled the result. Handlers are called over a copy of the set,
     * so one may add or remove handlers from inside handle.
     */
    protected boolean notifyHandlers(FrameHandlerResult<DetectedFrame, SdkLicenseError> result) {
        boolean handled = false;
        synchronized (handlers) {
            for (ResultHandler resultHandler : new ArrayList<ResultHandler>(handlers)) {
                handled |= resultHandler.handle(result);
            }
        }
        return handled;
    }

    /**
     * Handles the result of a contour detection process.
     */
    public interface ResultHandler extends BaseResultHandler<DetectedFrame, SdkLicenseError> {
    }


    /**
     * Houses the results of a contour detector.
     */
    public static class DetectedFrame {

        /**
         * The orientation and frame size are kept so the relative polygon can be scaled to pixels
         * the way detectOffCenter does.
         */
        public final DetectionResult detectionResult;
        public final int frameOrientation;
        public final int frameWidth;
        public final int frameHeight;
        public final List<PointF> polygon;
        public final double detectionScore;
        public final Rect finderRect;
        public final List<PageAspectRatio> requiredPageAspectRatios;

        /**
         * Older form: detection score is 0.0 and finder rect and aspect ratios are null, so
         * consumers must allow those defaults.
         */
        @Deprecated
        public DetectedFrame(final DetectionResult detectionResult, final List<PointF> polygon, int orientationHint, int frameWidth, int frameHeight) {
            this.detectionResult = detectionResult;
            this.frameOrientation = orientationHint;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            // A read-only view over the list passed in, not a copy; changes made through the
            // original list stay visible.
            this.polygon = Collections.unmodifiableList(polygon);
            this.detectionScore = 0.0;
            this.finderRect = null;
            this.requiredPageAspectRatios = null;
        }

        public DetectedFrame(final DetectionResult detectionResult, final List<PointF> polygon, int orientationHint, int frameWidth, int frameHeight,
                             double detectionScore, final Rect finderRect, final List<PageAspectRatio> requiredPageAspectRatios) {
            this.detectionResult = detectionResult;
            this.frameOrientation = orientationHint;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.polygon = Collections.unmodifiableList(polygon);
            this.detectionScore = detectionScore;
            this.finderRect = finderRect;
            this.requiredPageAspectRatios = requiredPageAspectRatios;
        }
    }
}
