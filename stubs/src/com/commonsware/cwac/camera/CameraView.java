// A small stand-in for the CWAC camera library (com.commonsware.cwac.camera), written from its
// callers in net.syvodor.snap.camera: only what the SDK's CameraView and CameraHost use.
package com.commonsware.cwac.camera;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the back camera's preview in a SurfaceView, its only child. onResume opens the camera;
 * the preview starts once the surface reports its size, through startPreviewSync. onPause stops
 * the preview, releases the camera and drops the surface.
 */
public class CameraView extends ViewGroup implements Camera.AutoFocusCallback {

    private static final int NO_LOCK = -1;

    private CameraHost host;
    private Camera camera;
    private int cameraId = -1;
    private SurfaceView surfaceView;
    private boolean surfaceReady = false;
    private boolean inPreview = false;
    private int displayOrientation = 0;
    /**
     * Display rotation in degrees the view is locked to, or NO_LOCK to follow the display.
     */
    private int lockedRotation = NO_LOCK;

    public CameraView(Context context) {
        super(context);
    }

    public CameraHost getCameraHost() {
        return host;
    }

    public void setCameraHost(CameraHost host) {
        this.host = host;
    }

    public void onResume() {
        if (surfaceView == null) {
            // Always a SurfaceView in this stub, whereas CWAC shows the preview in a TextureView
            // when the device profile asks for one.
            surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceCallback());
            addView(surfaceView, 0);
        }
        if (camera == null) {
            // The back camera is always chosen here (camera 0 when there is none), whereas CWAC
            // opens the camera its host names through getCameraId, front-facing ones included.
            cameraId = findBackCameraId();
            if (cameraId >= 0) {
                // A failing Camera.open throws straight to the caller here; CWAC reports the
                // failure to its host through onCameraFail instead.
                camera = Camera.open(cameraId);
                onCameraOpen(camera);
            }
        }
    }

    public void onPause() {
        if (camera != null) {
            stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }
        surfaceReady = false;
    }

    /**
     * Called once the camera is open, before any preview starts.
     */
    public void onCameraOpen(Camera camera) throws RuntimeException {
        displayOrientation = computeDisplayOrientation();
        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * Restarts a stopped preview, for example after a single-shot picture.
     */
    public void startPreview() {
        if (camera != null && surfaceReady && !inPreview) {
            startPreviewSync();
        }
    }

    protected void startPreviewSync() {
        if (camera == null || surfaceView == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            throw new RuntimeException("Could not show the camera preview", e);
        }
        camera.startPreview();
        inPreview = true;
    }

    public void stopPreview() {
        if (camera != null && inPreview) {
            camera.stopPreview();
        }
        inPreview = false;
    }

    public void autoFocus() {
        if (camera != null && inPreview) {
            camera.autoFocus(this);
        }
    }

    public void cancelAutoFocus() {
        if (camera != null && inPreview) {
            camera.cancelAutoFocus();
        }
    }

    public boolean isAutoFocusAvailable() {
        return camera != null && inPreview;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        host.onAutoFocus(success, camera);
    }

    /**
     * Takes a JPEG picture with the transaction's flash mode and hands the bytes to the
     * transaction's host. The preview stops for the shot and, unless the transaction is in
     * single-shot mode, starts again afterwards.
     *
     * @throws IllegalStateException when no preview is running.
     */
    public void takePicture(final PictureTransaction xact) {
        if (camera == null || !inPreview) {
            throw new IllegalStateException("The preview must be running to take a picture");
        }
        // Only the flash mode is changed for the shot here; CWAC also asks the host's
        // getPictureSize and applies that size, so in this stub pictures keep the camera's current
        // picture size.
        if (xact.getFlashMode() != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(xact.getFlashMode());
            camera.setParameters(parameters);
        }
        final int imageOrientation = computeImageOrientation();
        inPreview = false;
        camera.takePicture(xact.host.getShutterCallback(), null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (!xact.useSingleShotMode()) {
                    startPreview();
                }
                // The JPEG bytes reach the host directly in the camera callback, with the
                // orientation passed beside them; CWAC first runs them through a background task
                // that can rotate them and decode a Bitmap for the host.
                if (xact.needByteArray()) {
                    xact.host.saveImage(xact, data, imageOrientation);
                }
            }
        });
    }

    /**
     * The camera's current parameters, or null when no camera is open.
     */
    public Camera.Parameters getCameraParameters() {
        return camera == null ? null : camera.getParameters();
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        setCameraParametersSync(parameters);
    }

    protected void setCameraParametersSync(Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            camera.setParameters(parameters);
        }
    }

    public void setFlashMode(String flashMode) {
        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            parameters.setFlashMode(flashMode);
            setCameraParameters(parameters);
        }
    }

    /**
     * The current preview size, or null when no camera is open.
     */
    protected Camera.Size getPreviewSize() {
        Camera.Parameters parameters = getCameraParameters();
        return parameters == null ? null : parameters.getPreviewSize();
    }

    /**
     * Clockwise rotation of the preview on the display: 0, 90, 180 or 270.
     */
    protected int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Preview frames go to the callback, into the buffers given with addPreviewCallbackBuffer
     * unless the device profile rules buffers out. Null stops the frames.
     */
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera == null) {
            return;
        }
        if (host.getDeviceProfile().isCustomRom()) {
            camera.setPreviewCallback(callback);
        } else {
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    protected void addPreviewCallbackBuffer(byte[] buffer) {
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    @Deprecated
    public void lockToPortrait() {
        lockToPortrait(true);
    }

    @Deprecated
    public void lockToLandscape() {
        lockToLandscape(true);
    }

    public void lockToPortrait(boolean lock) {
        lockOrientation(lock ? 0 : NO_LOCK, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void lockToLandscape(boolean lock) {
        lockOrientation(lock ? 90 : NO_LOCK, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void unlockOrientation() {
        lockOrientation(NO_LOCK, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Holds the activity in the locked orientation and turns the preview to match it.
     */
    private void lockOrientation(int rotation, int screenOrientation) {
        lockedRotation = rotation;
        Activity activity = findActivity();
        if (activity != null) {
            activity.setRequestedOrientation(rotation == NO_LOCK
                    ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : screenOrientation);
        }
        displayOrientation = computeDisplayOrientation();
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Scales the preview, as displayed, to cover the view (full bleed, cropped evenly) or to fit
     * inside it (letterboxed), centred.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        final View child = getChildAt(0);
        final int width = r - l;
        final int height = b - t;
        int previewWidth = width;
        int previewHeight = height;
        final Camera.Size previewSize = getPreviewSize();
        if (previewSize != null) {
            final boolean turned = displayOrientation % 180 != 0;
            previewWidth = turned ? previewSize.height : previewSize.width;
            previewHeight = turned ? previewSize.width : previewSize.height;
        }
        int childWidth = width;
        int childHeight = height;
        if (previewWidth > 0 && previewHeight > 0 && width > 0 && height > 0) {
            final double scaleX = (double) width / previewWidth;
            final double scaleY = (double) height / previewHeight;
            final double scale = host == null || host.useFullBleedPreview()
                    ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            childWidth = (int) Math.round(previewWidth * scale);
            childHeight = (int) Math.round(previewHeight * scale);
        }
        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        final int left = (width - childWidth) / 2;
        final int top = (height - childHeight) / 2;
        child.layout(left, top, left + childWidth, top + childHeight);
    }

    /**
     * Chooses the preview size for a surface of width x height, applies it with the host's
     * adjustments and starts the preview.
     */
    private void initPreview(int width, int height) {
        if (camera == null) {
            return;
        }
        stopPreview();
        displayOrientation = computeDisplayOrientation();
        camera.setDisplayOrientation(displayOrientation);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = host.getPreviewSize(displayOrientation, width, height, parameters);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        parameters.setRecordingHint(host.getRecordingHint() != CameraHost.RecordingHint.STILL_ONLY);
        setCameraParametersSync(host.adjustPreviewParameters(parameters));
        requestLayout();
        startPreviewSync();
    }

    private int findBackCameraId() {
        final int count = Camera.getNumberOfCameras();
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return id;
            }
        }
        // Without a back camera the first one is used; without any camera none is opened.
        return count > 0 ? 0 : -1;
    }

    /**
     * Display rotation in degrees: the locked one, or the display's own.
     */
    private int getDisplayRotation() {
        if (lockedRotation != NO_LOCK) {
            return lockedRotation;
        }
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private int computeDisplayOrientation() {
        if (cameraId < 0) {
            return 0;
        }
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        final int rotation = getDisplayRotation();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so it turns the other way.
            return (360 - (info.orientation + rotation) % 360) % 360;
        }
        return (info.orientation - rotation + 360) % 360;
    }

    /**
     * Clockwise rotation that makes a JPEG from the sensor upright on the display.
     */
    private int computeImageOrientation() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        final int rotation = getDisplayRotation();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + rotation) % 360;
        }
        return (info.orientation - rotation + 360) % 360;
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceReady = true;
            // The preview size is chosen for the view; the surface itself is laid out from it.
            initPreview(getWidth() > 0 ? getWidth() : width, getHeight() > 0 ? getHeight() : height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            stopPreview();
        }
    }
}
