/*
 * Turns contour-detector results from a camera preview into automatic picture taking.
 * ResultHandlerImpl rate-limits detector results by captureInterval and posts accepted polygons to
 * the main thread. onDetectionOK then counts successive polygons that stay close together, and
 * once enough have been counted it posts autosnappingShoot. That task takes the picture unless the
 * device moved recently or the callback handles the snap. The isAutosnappingShooting flag blocks
 * new counting while a shot is pending; picture, cancel, pause and significant-move callbacks
 * clear it.
 */
package net.syvodor.snap.camera;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.camera.FrameHandlerResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.syvodor.snap.camera.sensor.SignificantMoveCatcher;
import net.syvodor.snap.camera.sensor.SignificantMoveListener;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

/**
 * Attaches auto snapping capability to {@code GalleroCameraView}.
 */
public class AutoSnappingController {
    /**
     * Milliseconds the device must stay still after a significant move before a queued shot may
     * fire. The check uses a strict greater-than against lastSignificantMove.
     */
    private static final int DELAY_AFTER_MOVE_MS = 2000;
    private static final long DEFAULT_CAPTURE_INTERVAL_MS = 1000;

    /**
     * Upper bound of captureInterval, reached at sensitivity 0. setSensitivity scales it linearly
     * down to 0 ms at sensitivity 1.
     */
    private static final long MAXIMUM_CAPTURE_INTERVAL = 3000;

    /**
     * Traced through checkDetectedPolygonAndSnap: call 1 stores the reference polygon, calls 2 to
     * 4 each find a close polygon and raise the counter to 3, and call 5 enters the shooting
     * branch.
     */
    private static final int OK_DETECTIONS_COUNT_FOR_AUTOSNAP = 3;
    /**
     * Maximum absolute difference per coordinate in polygonsAreClose. For example, x values 0.30
     * and 0.33 differ by 0.03 and pass, while 0.30 and 0.36 do not.
     */
    private static final double OK_DETECTIONS_THRESHOLD = 0.05;
    private List<PointF> lastDetectedPolygon;

    public static interface AutoSnappingCallback {
        /**
         * Returning false means the controller takes the picture itself. setAutoSnappingCallback
         * falls back to this instance on null, so autosnappingShoot never calls through a null
         * reference.
         */
        AutoSnappingCallback NULL = new AutoSnappingCallback() {
            @Override
            public boolean onAutoSnapping() {
                return false;
            }
        };

        boolean onAutoSnapping();
    }

    public static AutoSnappingController attach(GalleroCameraView cameraView) {
        Context context = cameraView.getContext();
        return attach(cameraView, new ContourDetectorFrameHandler(context, new GalleroSDK(context).contourDetector()));
    }

    public static AutoSnappingController attach(GalleroCameraView cameraView,
                                                ContourDetectorFrameHandler contourDetectorFrameHandler) {
        return new AutoSnappingController(cameraView, contourDetectorFrameHandler);
    }

    private float clamp(float value) {
        return value < 0 ? 0 : (value > 1 ? 1 : value);
    }

    private long lastSignificantMove = 0L;

    protected final GalleroCameraView cameraView;
    protected final AtomicLong captureInterval = new AtomicLong(DEFAULT_CAPTURE_INTERVAL_MS);
    protected final Logger logger = LoggerProvider.getLogger();
    protected final SignificantMoveListener significantMoveListener;
    protected final SignificantMoveCatcher significantMoveCatcher;
    /**
     * elapsedRealtime of the last accepted detection. The value 0 means the timer is unprimed, so
     * handle only records the time instead of notifying, and onPause resets it to 0.
     */
    protected long lastCapture = 0L;
    protected AtomicBoolean capturing = new AtomicBoolean(false);
    protected boolean ignoreBadAspectRatio = false;
    protected boolean forceAutofocusBeforeSnap = false;
    protected final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public AutoSnappingController(GalleroCameraView cameraView, ContourDetectorFrameHandler contourDetectorFrameHandler) {
        // The cast selects the protected overload; without it the call would resolve to this same
        // constructor. The result handler is added after the protected constructor has registered
        // the frame handler with the preview buffer.
        this(cameraView, (PreviewBuffer.FrameHandler) contourDetectorFrameHandler);
        contourDetectorFrameHandler.addResultHandler(new ResultHandlerImpl());
    }

    protected AutoSnappingController(GalleroCameraView cameraView, PreviewBuffer.FrameHandler frameHandler) {
        this.cameraView = cameraView;
        this.significantMoveCatcher = new SignificantMoveCatcher(cameraView.getContext().getApplicationContext());
        this.significantMoveListener = new SignificantMoveListenerImpl();
        this.cameraView.getPreviewBuffer().addFrameHandler(frameHandler);
        this.cameraView.addPictureCallback(new PictureCallbackImpl());
        this.cameraView.addCameraStateCallback(new CameraStateCallbackImpl());
        this.cameraView.addTakePictureCallback(new TakePictureCallbackImpl());
    }

    protected class SignificantMoveListenerImpl implements SignificantMoveListener {
        @Override
        public float getSignificantMoveThreshold() {
            return 0.6F;
        }

        @Override
        public void onSignificantMove() {
            lastSignificantMove = SystemClock.elapsedRealtime();
            // A move while a shot is queued cancels that shot. The camera returns to continuous
            // focus, and every pending task on mainThreadHandler is dropped, including posted
            // detections and autosnappingShoot.
            if (capturing.get() && isAutosnappingShooting.get()) {
                cameraView.continuousFocus();
                mainThreadHandler.removeCallbacksAndMessages(null);
                isAutosnappingShooting.set(false);
            }
        }
    }

    private class CameraStateCallbackImpl implements CameraStateCallback {
        @Override
        public void onResume() {
            capturing.set(true);
            significantMoveCatcher.registerSignificantMoveListener(significantMoveListener);
        }

        @Override
        public void onPause() {
            significantMoveCatcher.unregisterSignificantMoveListener(significantMoveListener);
            isAutosnappingShooting.set(false);
            capturing.set(false);
            lastCapture = 0L;
        }
    }

    private class TakePictureCallbackImpl implements CameraTakePictureCallback {
        @Override
        public void onTakePictureRequested() {

        }

        @Override
        public void onTakePictureCancelled() {
            mainThreadHandler.removeCallbacksAndMessages(null);
            isAutosnappingShooting.set(false);
        }
    }

    private class PictureCallbackImpl implements PictureCallback {
        @Override
        public void onPictureTaken(byte[] image, int imageOrientation) {
            mainThreadHandler.removeCallbacksAndMessages(null);
            isAutosnappingShooting.set(false);
        }
    }

    private class ResultHandlerImpl implements ContourDetectorFrameHandler.ResultHandler {

        private void notifyDetectionOk(final List<PointF> polygon) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDetectionOK(polygon);
                }
            });
        }

        @Override
        public boolean handle(FrameHandlerResult<? extends ContourDetectorFrameHandler.DetectedFrame, ? extends SdkLicenseError> result) {
            if (result instanceof FrameHandlerResult.Success) {
                ContourDetectorFrameHandler.DetectedFrame detectedFrame = (ContourDetectorFrameHandler.DetectedFrame) ((FrameHandlerResult.Success) result).getValue();
                logger.logMethod();
                DetectionResult givenDetectionResult = detectedFrame.detectionResult;
                if (givenDetectionResult == DetectionResult.OK || ignoreBadAspectRatio && givenDetectionResult == DetectionResult.OK_BUT_BAD_ASPECT_RATIO) {
                    // Example with the default 1000 ms interval: a detection 800 ms after
                    // lastCapture is dropped, while one 1200 ms after is accepted and becomes the
                    // new lastCapture. When lastCapture was 0, the detection only primes the
                    // timer.
                    if (capturing.get() && (SystemClock.elapsedRealtime() - lastCapture) > captureInterval.get()) {
                        if (lastCapture != 0) {
                            notifyDetectionOk(detectedFrame.polygon);
                        }
                        lastCapture = SystemClock.elapsedRealtime();
                    }
                }
            }
            return false;
        }
    }

    protected void onDetectionOK(List<PointF> polygon) {
        // Detections that arrive while a shot is pending are ignored and do not rebuild the
        // reference polygon.
        if (!isAutosnappingShooting.get()) {
            checkDetectedPolygonAndSnap(polygon);
        }
    }

    /**
     * Stays set after autosnappingShoot runs if the callback took over the snap or a picture was
     * requested. Only the declining branch of autosnappingShoot clears it by itself.
     */
    private AtomicBoolean isAutosnappingShooting = new AtomicBoolean(false);

    private boolean isAutoSnapEnabled = true;

    private AutoSnappingCallback autoSnappingCallback = AutoSnappingCallback.NULL;

    public void setAutoSnappingCallback(AutoSnappingCallback autoSnappingCallback) {
        this.logger.logMethod();
        this.autoSnappingCallback = autoSnappingCallback != null ? autoSnappingCallback : AutoSnappingCallback.NULL;
    }

    public boolean isEnabled() {
        return isAutoSnapEnabled;
    }

    public void setEnabled(boolean enabled) {
        isAutoSnapEnabled = enabled;
    }

    public void setForceAutofocusBeforeSnap(boolean forceAutofocusBeforeSnap) {
        this.forceAutofocusBeforeSnap = forceAutofocusBeforeSnap;
    }

    public void setIgnoreBadAspectRatio(boolean ignoreBadAspectRatio) {
        logger.logMethod();
        this.ignoreBadAspectRatio = ignoreBadAspectRatio;
    }

    /**
     * The value is inverted so that higher sensitivity shortens the wait. Sensitivity 0.75 gives 1
     * - 0.75 = 0.25 and an interval of 3000 * 0.25 = 750 ms. Sensitivity 1 gives 0 ms, leaving
     * only the strict greater-than check in handle.
     */
    public void setSensitivity(float sensitivity01) {
        logger.logMethod();
        sensitivity01 = clamp(sensitivity01);
        sensitivity01 = 1.f - sensitivity01;
        captureInterval.set((long) (MAXIMUM_CAPTURE_INTERVAL * sensitivity01));
    }

    private final Runnable autosnappingShoot = new Runnable() {
        @Override
        public void run() {
            // Example: a move at 10000 ms and this run at 11500 ms gives 1500, which is not more
            // than 2000. No picture is taken, and the pending flag is cleared so counting can
            // resume.
            boolean doShoot = (SystemClock.elapsedRealtime() - lastSignificantMove > DELAY_AFTER_MOVE_MS);

            if (isAutoSnapEnabled && doShoot) {
                // A callback that returns true takes over the snap, and the controller takes no
                // picture.
                if (!autoSnappingCallback.onAutoSnapping()) {
                    boolean autoFocusBeforehand = forceAutofocusBeforeSnap;
                    // From Android N on, autofocus before the snap is skipped unless forced
                    if (!autoFocusBeforehand && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        autoFocusBeforehand = false;
                    } else {
                        autoFocusBeforehand = true;
                    }
                    cameraView.takePicture(autoFocusBeforehand);
                }
            } else {
                isAutosnappingShooting.set(false);
            }
        }
    };

    private AtomicInteger okDetectionCounter = new AtomicInteger(0);

    private void checkDetectedPolygonAndSnap(List<PointF> polygon) {
        // When the counter has reached the limit, the else branch marks a shot as pending and
        // posts it. It also resets the counter and the reference polygon, so the next series
        // starts from scratch.
        if (polygon != null && !polygon.isEmpty() && okDetectionCounter.get() < OK_DETECTIONS_COUNT_FOR_AUTOSNAP) {
            if (lastDetectedPolygon == null) {
                lastDetectedPolygon = polygon;
            } else {
                if (polygonsAreClose(lastDetectedPolygon, polygon)) {
                    okDetectionCounter.incrementAndGet();
                } else {
                    okDetectionCounter.set(0);
                    lastDetectedPolygon = polygon;
                }
            }
        } else {
            isAutosnappingShooting.set(true);
            mainThreadHandler.post(autosnappingShoot);
            okDetectionCounter.set(0);
            lastDetectedPolygon = null;
        }
    }

    /**
     * Only the first and third points are compared, each coordinate on its own. Both lists must
     * hold at least three points, or get throws.
     */
    private boolean polygonsAreClose(List<PointF> polygon1, List<PointF> polygon2) {
        return Math.abs(polygon1.get(0).x - polygon2.get(0).x) < OK_DETECTIONS_THRESHOLD &&
                Math.abs(polygon1.get(0).y - polygon2.get(0).y) < OK_DETECTIONS_THRESHOLD &&
                Math.abs(polygon1.get(2).x - polygon2.get(2).x) < OK_DETECTIONS_THRESHOLD &&
                Math.abs(polygon1.get(2).y - polygon2.get(2).y) < OK_DETECTIONS_THRESHOLD;
    }
}
