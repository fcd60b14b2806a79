/*
 * A FrameLayout that hosts the camera preview and any overlay views placed on top of it. It builds
 * a CameraView with a CameraHost and forwards focus, flash, size, sound and orientation settings
 * to them. The camera lifecycle is gated on the license check. onResume and onPause must be called
 * from the main thread, and most camera actions do nothing until a successful onResume. Taking a
 * picture runs through a small IDLE, PENDING_SHOOT and SHOOTING state machine shared by
 * takePicture, the autofocus callback and performSnapping, and cancelled shots are reported to
 * CameraTakePictureCallbacks.
 */
package net.syvodor.snap.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.commonsware.cwac.camera.PictureTransaction;

import io.gallero.sap.SdkFeature;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.security.SapSingleton;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;
import net.syvodor.snap.util.snap.Utils;
import net.syvodor.snap.util.thread.ExecutionUtils;

public class GalleroCameraView extends FrameLayout {

    /**
     * Wait after autofocus completes before the state is checked and the picture is taken.
     */
    private static final int TAKE_PICTURE_DELAY_MS = 500;
    private CameraView cameraView;
    private CameraHost cameraHost;
    private boolean resumed = false;
    /**
     * Reset to IDLE by startPreview, stopPreview, onResume and onPause without notifying
     * listeners; only takePicture, performSnapping and the autofocus callback send cancellation
     * notices.
     */
    private State state = State.IDLE;
    /**
     * These sets are iterated directly when notifying, so a callback must not add or remove
     * callbacks of the same set from inside a notification.
     */
    private final Set<CameraStateCallback> stateCallbacks = new LinkedHashSet<CameraStateCallback>();
    private final Set<CameraTakePictureCallback> takePictureCallbacks = new LinkedHashSet<CameraTakePictureCallback>();
    private final Logger logger = LoggerProvider.getLogger();

    public GalleroCameraView(Context context) {
        super(context);
        initView(context);
    }

    public GalleroCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The CameraView is added at index 0, which onLayout relies on when it skips the first child
     * and places every later child over the preview.
     */
    private void initView(Context context) {
        // Check the license status:
        SapSingleton.getInstance().checkLicenseStatus(SdkFeature.NoSdkFeature);

        cameraView = new CameraView(context);

        cameraHost = new CameraHost(context);
        cameraView.setCameraHost(cameraHost);
        cameraView.setAutofocusCallback(new AutofocusCallbackImpl());

        FrameLayout.LayoutParams cameraViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cameraViewLayoutParams.gravity = Gravity.CENTER;
        addView(cameraView, 0, cameraViewLayoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        logger.logMethod();
        super.onLayout(changed, left, top, right, bottom);

        // The first child of the CameraView is the preview; until it exists there is nothing to
        // align overlays to.
        View child = cameraView.getChildAt(0);
        if (child == null) {
            return;
        }

        final int childCount = this.getChildCount();
        final int width = child.getWidth();
        final int height = child.getHeight();
        // AT_MOST lets overlays measure smaller than the preview but never larger, and each is
        // then laid out over the preview's bounds.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);

        // Lay out all other children over the camera preview
        for (int i = 1; i < childCount; i++) {
            View view = this.getChildAt(i);
            if (!(view instanceof CameraView)) {
                view.measure(widthSpec, heightSpec);
                view.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
    }

    public PreviewBuffer getPreviewBuffer() {
        return cameraView.getPreviewBuffer();
    }

    public void onResume() {
        ExecutionUtils.ensureMainThread();

        logger.logMethod();
        // Once resumed, repeated calls are ignored until onPause runs.
        if (resumed) {
            return;
        }

        // The camera is only marked as resumed with a valid license:
        resumed = SapSingleton.getInstance().checkLicenseStatusSilently(SdkFeature.NoSdkFeature);

        state = State.IDLE;
        // The camera opens only with a valid license, since onPause releases it only then. The
        // resume callbacks run even when the check fails; resumed then stays false, so a later
        // onResume runs them again.
        if (resumed) {
            cameraView.onResume();
        }

        notifyResumedState();
    }

    public void onPause() {
        ExecutionUtils.ensureMainThread();

        logger.logMethod();
        if (!resumed) {
            return;
        }

        resumed = false;
        state = State.IDLE;
        cameraView.onPause();

        // Pause callbacks fire only when the view was resumed, so a failed license check at
        // onResume is never followed by onPause callbacks.
        notifyPausedState();
    }

    private void notifyResumedState() {
        for (CameraStateCallback cameraStateCallback : stateCallbacks) {
            cameraStateCallback.onResume();
        }
    }

    private void notifyPausedState() {
        for (CameraStateCallback cameraStateCallback : stateCallbacks) {
            cameraStateCallback.onPause();
        }
    }

    private void notifyTakePictureCancelled() {
        for (CameraTakePictureCallback callback : takePictureCallbacks) {
            callback.onTakePictureCancelled();
        }
    }

    /**
     * Resetting to IDLE drops any pending or running shot without a cancellation notice.
     */
    public void startPreview() {
        logger.logMethod();
        if (!resumed) {
            return;
        }
        state = State.IDLE;
        cameraView.startPreview();
    }

    public void stopPreview() {
        logger.logMethod();
        if (!resumed) {
            return;
        }
        state = State.IDLE;
        cameraView.stopPreview();
    }

    public void takePicture(boolean autoFocusBeforehand) {
        logger.logMethod();

        if (!SapSingleton.getInstance().checkLicenseStatus(SdkFeature.NoSdkFeature)) {
            return;
        }

        // A shot still pending or in progress is cancelled and reported before the new one starts;
        // if the view is paused the request ends there.
        if (state != State.IDLE) {
            state = State.IDLE;
            notifyTakePictureCancelled();
            if (!resumed) {
                return;
            }
        }

        // With autofocus the shot is deferred: AutofocusCallbackImpl checks for PENDING_SHOOT once
        // focusing completes and only then calls performSnapping.
        if (autoFocusBeforehand) {
            state = State.PENDING_SHOOT;
            autoFocus();
        } else {
            performSnapping();
        }

    }

    /**
     * Builds a single-shot transaction that asks for a byte array but no bitmap, carrying the
     * current flash mode when the camera parameters are available. After a successful call the
     * state stays SHOOTING until a preview or lifecycle call resets it, so the next takePicture
     * first sends a cancellation notice.
     */
    private void performSnapping() {
        state = State.SHOOTING;
        try {
            Camera.Parameters parameters = cameraView.getCameraParameters();

            PictureTransaction xact = new PictureTransaction(cameraHost)
                    .needBitmap(false)
                    .needByteArray(true)
                    .useSingleShotMode(true);

            // Null parameters mean the camera is not open, and the flash mode is then left unset
            // on the transaction.
            if (parameters != null) {
                xact = xact.flashMode(parameters.getFlashMode());
            }

            cameraView.takePicture(xact);
        } catch (IllegalStateException ex) {
            // An IllegalStateException from the camera view returns the machine to IDLE and
            // reports the shot as cancelled.
            state = State.IDLE;
            notifyTakePictureCancelled();
        }
    }

    public void useFlash(boolean enabled) {
        logger.logMethod();
        if (!resumed) {
            return;
        }
        Camera.Parameters parameters = cameraView.getCameraParameters();
        if (Utils.isFlashSupported(parameters)) {
            // Torch mode keeps the light on continuously rather than firing only at capture;
            // nothing changes when flash is unsupported.
            cameraView.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    public void setAutoFocusOnTouch(boolean autoFocusOnTouchEnabled) {
        cameraView.setAutoFocusOnTouch(autoFocusOnTouchEnabled);
    }

    public void autoFocus() {
        logger.logMethod();
        if (!resumed) {
            return;
        }
        cameraView.autoFocus();
    }

    public void continuousFocus() {
        logger.logMethod();
        if (!resumed) {
            return;
        }
        cameraView.continuousFocus();
    }

    public void addPictureCallback(PictureCallback pictureCallback) {
        logger.logMethod();
        cameraView.addPictureCallback(pictureCallback);
    }

    public void removePictureCallback(PictureCallback pictureCallback) {
        logger.logMethod();
        cameraView.removePictureCallback(pictureCallback);
    }

    public void addCameraStateCallback(CameraStateCallback cameraStateCallback) {
        logger.logMethod();
        stateCallbacks.add(cameraStateCallback);
    }

    public void removeCameraStateCallback(CameraStateCallback cameraStateCallback) {
        logger.logMethod();
        stateCallbacks.remove(cameraStateCallback);
    }

    public void addTakePictureCallback(CameraTakePictureCallback callback) {
        logger.logMethod();
        takePictureCallbacks.add(callback);
    }

    public void removeTakePictureCallback(CameraTakePictureCallback callback) {
        logger.logMethod();
        takePictureCallbacks.remove(callback);
    }

    public void setCameraOpenCallback(CameraOpenCallback cameraOpenCallback) {
        logger.logMethod();
        cameraView.setCameraOpenCallback(cameraOpenCallback);
    }

    public List<Camera.Size> getSupportedPictureSizes() {
        logger.logMethod();
        Camera.Parameters parameters = cameraView.getCameraParameters();
        if (parameters != null) {
            return parameters.getSupportedPictureSizes();
        } else {
            return Collections.emptyList();
        }
    }

    public List<Camera.Size> getSupportedPreviewSizes() {
        logger.logMethod();
        Camera.Parameters parameters = cameraView.getCameraParameters();
        if (parameters != null) {
            return parameters.getSupportedPreviewSizes();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The size is kept in the host, which returns it from getPictureSize, and is also applied at
     * once when the camera is already open.
     */
    public void setPictureSize(Camera.Size pictureSize) {
        logger.logMethod();
        cameraHost.setDefaultPictureSize(pictureSize);

        Camera.Parameters parameters = cameraView.getCameraParameters();
        if (parameters != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            cameraView.setCameraParameters(parameters);
        }
    }

    /**
     * Same pattern as setPictureSize, for the preview size the host returns from getPreviewSize.
     */
    public void setPreviewSize(Camera.Size previewSize) {
        logger.logMethod();
        cameraHost.setDefaultPreviewSize(previewSize);

        Camera.Parameters parameters = cameraView.getCameraParameters();
        if (parameters != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            cameraView.setCameraParameters(parameters);
        }
    }

    public void setAutoFocusSound(boolean enabled) {
        logger.logMethod();
        cameraHost.setAutoFocusSound(enabled);
    }

    /**
     * Set on both the host, which decides whether a shutter callback is given, and the view.
     */
    public void setShutterSound(boolean enabled) {
        logger.logMethod();
        cameraHost.setShutterSound(enabled);
        cameraView.setShutterSound(enabled);
    }

    public void setPreviewMode(CameraPreviewMode previewMode) {
        logger.logMethod();
        cameraHost.setPreviewMode(previewMode);
    }

    @Deprecated
    public void lockToPortrait() {
        logger.logMethod();
        cameraView.lockToPortrait();
    }

    @Deprecated
    public void lockToLandscape() {
        logger.logMethod();
        cameraView.lockToLandscape();
    }

    public void lockToPortrait(boolean lock) {
        logger.logMethod();
        cameraView.lockToPortrait(lock);
    }

    public void lockToLandscape(boolean lock) {
        logger.logMethod();
        cameraView.lockToLandscape(lock);
    }

    public void unlockOrientation() {
        logger.logMethod();
        cameraView.unlockOrientation();
    }

    private class AutofocusCallbackImpl implements CameraView.AutofocusCallback {
        @Override
        public void onAutoFocusCompleted() {
            logger.logMethod();
            // The state is read only when the delayed runnable runs, so a stopPreview or onPause
            // in the meantime leaves IDLE and a cancellation is reported instead of a shot.
            // Autofocus not started by takePicture, such as from a touch, also reaches the else
            // branch and sends a cancellation notice.
            GalleroCameraView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == State.PENDING_SHOOT) {
                        performSnapping();
                    } else {
                        state = State.IDLE;
                        notifyTakePictureCancelled();
                    }
                }
            }, TAKE_PICTURE_DELAY_MS);
        }
    }

    private enum State {
        IDLE,
        PENDING_SHOOT,
        SHOOTING
    }

}
