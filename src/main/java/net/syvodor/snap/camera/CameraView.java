/*
 * Extends the library camera view with tap-to-focus, one-shot autofocus that falls back to
 * continuous focus, and a pipeline that hands preview frames to registered handlers.
 * startPreviewSync runs only between onResume and onPause, and at every preview start it clears
 * focus state, applies picture, scene and focus-area parameters, sizes the frame buffer and tells
 * the finder overlay the oriented preview size before the preview starts. autoFocus, onAutoFocus,
 * cancelAutoFocus and continuousFocus share isAutoFocusing, lastFocusedTime and one runnable that
 * is posted both as a 5 s focus timeout and as a delayed switch to continuous focus. Each preview
 * frame goes to PreviewBufferImpl, which maps the finder overlay and the visible area into frame
 * coordinates. It then queues one task per handler on a single dispatcher thread, followed by a
 * task that releases the frame's slot and re-adds the buffer to the camera unless a handler
 * accepted it.
 */
package net.syvodor.snap.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.commonsware.cwac.camera.DeviceProfile;
import com.commonsware.cwac.camera.PictureTransaction;

import io.gallero.sdk.base.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;
import net.syvodor.snap.util.snap.Utils;

class CameraView extends com.commonsware.cwac.camera.CameraView {


    /**
     * How many frames may be in processing at the same time.
     */
    private static final int MAX_FRAMES_IN_PROCESSING = 2;
    /**
     * Delay before allocateFrame's posted task adds the callback buffer to the camera.
     */
    private static final int DELAY_CAMERA_BUFFER_INIT_MS = 1000;
    /**
     * Used as a half-side in view pixels for the touch square, as a half-side in area units for
     * the default centered area, and as 75/1000 = 0.075 of the view for the polygon case.
     */
    private static final int DEFAULT_FOCUS_AREA_SIZE = 75;
    /**
     * The bounds of the camera area coordinate space, which spans the whole frame from -1000 to
     * 1000 on each axis.
     */
    private static final int MIN_AREA_COORD = -1000;
    private static final int MAX_AREA_COORD = 1000;
    /**
     * 1000 is the highest weight Camera.Area accepts, and each area list holds a single area.
     */
    private static final int AREA_WEIGHT = 1000;
    /**
     * If a one-shot focus has not reported within this time, the shared runnable switches to
     * continuous focus.
     */
    private static final int AUTO_FOCUS_TIMEOUT_MS = 5000;
    private static final int DELAY_ENABLE_CONTINUOUS_FOCUS_MS = 1000;
    private static final int DELAY_HIDE_TOUCH_FOCUS_MS = 1000;
    /**
     * autoFocus skips a new one-shot focus when the last successful one finished less than this
     * long ago.
     */
    private static final int DELAY_REFOCUSING_NEEDED_MS = 3000;
    /**
     * Camera text mode samsung name
     */
    private static final String SAMSUNG_SCENE_MODE_TEXT = "text";
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private final Handler autoFocusHandler = new Handler();
    /**
     * The same instance is posted on autoFocusHandler as the focus timeout and on the view's own
     * queue by enableContinuousFocusWithDelay, so it has to be removed from both queues.
     */
    private final Runnable cancelAutoFocusAndStartContinuousRunnable = new Runnable() {
        @Override
        public void run() {
            continuousFocus();
        }
    };
    private final PreviewBufferImpl previewBuffer;
    private final Logger logger;
    private final Paint touchFocusPaint;
    /**
     * Wall-clock time of the last successful focus, or 0 after a failed one so that the next
     * autoFocus call is not skipped.
     */
    private long lastFocusedTime = 0;
    /**
     * Touch square in view pixels. It is set by a tap, cleared at each preview start, drawn in
     * dispatchDraw, and preferred over polygon when getAreas builds the focus area.
     */
    private Rect touchRect;
    /**
     * Points are read by getAreas as fractions of the view in 0..1.
     */
    private List<PointF> polygon = Collections.emptyList();
    private boolean autoFocusOnTouch = true;
    /**
     * True from the start of a one-shot focus until it completes, is cancelled or fails;
     * isAutoFocusAvailable returns false while it is set, so taps and autoFocus cannot start a
     * second focus.
     */
    private boolean isAutoFocusing = false;
    /**
     * True between onResume and onPause; startPreview, startPreviewSync and stopPreview do nothing
     * while it is false.
     */
    private boolean cameraAvailable = false;
    /**
     * Both callbacks default to no-op objects, and their setters map null back to them, so call
     * sites need no null check.
     */
    private AutofocusCallback autofocusCallback = AutofocusCallback.NULL;
    private CameraOpenCallback cameraOpenCallback = CameraOpenCallback.NULL;

    /**
     * Both thresholds are read once from resources and passed unchanged into every Frame.
     */
    private int finderInnerThresholdPx;
    private int finderOuterThresholdPx;
    /**
     * Kept from onCameraOpen so that setShutterSound can reach the open camera.
     */
    private Camera camera;

    public CameraView(Context context) {
        super(context);
        previewBuffer = new PreviewBufferImpl();
        logger = LoggerProvider.getLogger();
        touchFocusPaint = new Paint();
        touchFocusPaint.setColor(getResources().getColor(android.R.color.white));
        touchFocusPaint.setStyle(Paint.Style.STROKE);
        touchFocusPaint.setStrokeWidth(getResources().getDimension(R.dimen.touch_focus_polygon_width));
        touchFocusPaint.setAntiAlias(true);
        finderInnerThresholdPx = context.getResources().getDimensionPixelSize(R.dimen.default_finder_inner_threshold);
        finderOuterThresholdPx = context.getResources().getDimensionPixelSize(R.dimen.default_finder_outer_threshold);
    }

    /**
     * The camera is stored before the open callback fires, so the callback can already use
     * setShutterSound.
     */
    @Override
    public void onCameraOpen(Camera camera) throws RuntimeException {
        logger.logMethod();
        super.onCameraOpen(camera);
        this.camera = camera;
        cameraOpenCallback.onCameraOpened();
    }

    /**
     * Worked case: if the last success was 1200 ms ago, the callback fires at once and no focus
     * runs. Otherwise the focus area from getAreas is applied before super.autoFocus, and the
     * timeout runnable is armed for the case where no result ever arrives.
     */
    @Override
    public void autoFocus() {
        logger.logMethod();
        long millisSinceLastFocus = System.currentTimeMillis() - lastFocusedTime;
        if (millisSinceLastFocus < DELAY_REFOCUSING_NEEDED_MS || !isAutoFocusAvailable()) {
            autofocusCallback.onAutoFocusCompleted();
        } else {
            // Fall back to continuous focus if the one time focus doesn't finish in time
            autoFocusHandler.removeCallbacks(cancelAutoFocusAndStartContinuousRunnable);
            autoFocusHandler.postDelayed(cancelAutoFocusAndStartContinuousRunnable, AUTO_FOCUS_TIMEOUT_MS);
            // Set before super.autoFocus so that onAutoFocus treats the result as belonging to
            // this request.
            isAutoFocusing = true;
            try {
                Camera.Parameters params = getCameraParameters();
                Utils.enableAutoFocus(params);
                applyFocusAndMeteringArea(params);
                setCameraParameters(params);
                super.autoFocus();
            } catch (RuntimeException ex) {
                // Proceed without auto-focus. The callback still fires so that callers waiting for
                // it can go on.
                logger.logException(ex);
                // The timeout posted above stays queued, so continuousFocus still runs after 5 s.
                isAutoFocusing = false;
                autofocusCallback.onAutoFocusCompleted();
            }
        }
    }

    /**
     * Hides or recolors the touch square through updateTouchRect(false) and clears the focusing
     * flag. It removes only the timeout copy on autoFocusHandler, not the copy posted on the view.
     */
    @Override
    public void cancelAutoFocus() {
        logger.logMethod();
        super.cancelAutoFocus();
        updateTouchRect(false);
        isAutoFocusing = false;
        autoFocusHandler.removeCallbacks(cancelAutoFocusAndStartContinuousRunnable);
    }

    @Override
    public boolean isAutoFocusAvailable() {
        logger.logMethod();
        // Also false while a one-shot focus is running, which is what blocks overlapping focus
        // requests.
        return super.isAutoFocusAvailable() && !isAutoFocusing;
    }

    public void setAutofocusCallback(AutofocusCallback autofocusCallback) {
        logger.logMethod();
        if (autofocusCallback == null) {
            this.autofocusCallback = AutofocusCallback.NULL;
        } else {
            this.autofocusCallback = autofocusCallback;
        }
    }

    public void setCameraOpenCallback(CameraOpenCallback cameraOpenCallback) {
        logger.logMethod();
        if (cameraOpenCallback == null) {
            this.cameraOpenCallback = CameraOpenCallback.NULL;
        } else {
            this.cameraOpenCallback = cameraOpenCallback;
        }
    }

    /**
     * Areas are set only when the camera reports support for at least one. getAreas is called once
     * per kind, so each setter gets its own list.
     */
    private void applyFocusAndMeteringArea(Camera.Parameters params) {
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(getAreas());
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(getAreas());
        }
    }

    /**
     * Returns one area in -1000..1000 coordinates. Tap case: in a 1000x2000 view, a tap at
     * (500,1000) gives the square 425,925,575,1075, which becomes -150,-75,150,75.
     */
    private List<Camera.Area> getAreas() {
        Rect rect;
        if (touchRect != null) {
            final int left = polygonCoordToAreaCoord((float) touchRect.left / getWidth());
            final int top = polygonCoordToAreaCoord((float) touchRect.top / getHeight());
            final int right = polygonCoordToAreaCoord((float) touchRect.right / getWidth());
            final int bottom = polygonCoordToAreaCoord((float) touchRect.bottom / getHeight());
            rect = new Rect(left, top, right, bottom);
        } else if (!polygon.isEmpty()) {
            // The starting min and max assume every point lies in 0..1.
            float maxX = 0f, maxY = 0f, minX = 1f, minY = 1f;
            for (PointF point : polygon) {
                if (point.x < minX) {
                    minX = point.x;
                }
                if (point.x > maxX) {
                    maxX = point.x;
                }
                if (point.y < minY) {
                    minY = point.y;
                }
                if (point.y > maxY) {
                    maxY = point.y;
                }
            }
            // The horizontal range is centered on half the polygon's width. Example: minX 0.2 and
            // maxX 0.8 give 0.3, so left is 0.225 → -550 and right is 0.375 → -250, while top and
            // bottom come from minY and maxY.
            final float widthRatio = (maxX - minX) / 2;
            final int left = polygonCoordToAreaCoord(widthRatio - DEFAULT_FOCUS_AREA_SIZE / (float) MAX_AREA_COORD);
            final int top = polygonCoordToAreaCoord(minY);
            final int right = polygonCoordToAreaCoord(widthRatio + DEFAULT_FOCUS_AREA_SIZE / (float) MAX_AREA_COORD);
            final int bottom = polygonCoordToAreaCoord(maxY);
            rect = new Rect(left, top, right, bottom);
        } else {
            // With no tap and no polygon, a 150-unit square at the frame's center is used.
            rect = new Rect(-DEFAULT_FOCUS_AREA_SIZE, -DEFAULT_FOCUS_AREA_SIZE, DEFAULT_FOCUS_AREA_SIZE, DEFAULT_FOCUS_AREA_SIZE);
        }

        Camera.Area area = new Camera.Area(rect, AREA_WEIGHT);
        List<Camera.Area> list = new ArrayList<Camera.Area>();
        list.add(area);
        return list;
    }

    /**
     * Maps 0..1 linearly onto -1000..1000 and clamps the result. For example, 0.5 → 0, 0.425 →
     * -150, and 1.2 → 1400, which is clamped to 1000.
     */
    private int polygonCoordToAreaCoord(float coord) {
        int result = Math.round(coord * (MAX_AREA_COORD - MIN_AREA_COORD) + MIN_AREA_COORD);
        if (result > MAX_AREA_COORD) {
            result = MAX_AREA_COORD;
        }
        if (result < MIN_AREA_COORD) {
            result = MIN_AREA_COORD;
        }
        return result;
    }

    /**
     * Results that arrive while no one-shot focus is pending, such as after a cancel, skip the
     * square update and the super call. They still set lastFocusedTime and fire the callback.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        logger.logMethod();
        if (isAutoFocusing) {
            updateTouchRect(success);
            autoFocusHandler.removeCallbacks(cancelAutoFocusAndStartContinuousRunnable);
            isAutoFocusing = false;
            super.onAutoFocus(success, camera);
        }
        lastFocusedTime = success ? System.currentTimeMillis() : 0;
        autofocusCallback.onAutoFocusCompleted();
    }

    /**
     * The first result after a tap turns the white square green or red and schedules a fade 1 s
     * later. A later call, with the square already colored, hides it at once by setting alpha to
     * 0.
     */
    private void updateTouchRect(boolean success) {
        if (touchRect != null) {
            if (touchFocusPaint.getColor() == Color.WHITE) {
                touchFocusPaint.setColor(getResources().getColor(success ? android.R.color.holo_green_light : android.R.color.holo_red_light));
                invalidate();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If a new tap has reset the color to white in the meantime, the fade is
                        // skipped so the new square stays visible.
                        if (touchFocusPaint.getColor() != Color.WHITE) {
                            touchFocusPaint.setAlpha(0);
                            invalidate();
                        }
                    }
                }, DELAY_HIDE_TOUCH_FOCUS_MS);
            } else {
                touchFocusPaint.setAlpha(0);
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN starts focus, and only when focus is idle and tap focus is enabled. The
        // event is then consumed; everything else goes to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isAutoFocusAvailable() && autoFocusOnTouch) {
            autoFocusOnTouch(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void autoFocusOnTouch(MotionEvent event) {
        // show the touched area
        touchFocusPaint.setColor(getResources().getColor(android.R.color.white));
        float touchedX = event.getX(), touchedY = event.getY();
        // A square 150 px per side, centered on the touch point in view coordinates.
        touchRect = new Rect(
                (int) (touchedX - DEFAULT_FOCUS_AREA_SIZE),
                (int) (touchedY - DEFAULT_FOCUS_AREA_SIZE),
                (int) (touchedX + DEFAULT_FOCUS_AREA_SIZE),
                (int) (touchedY + DEFAULT_FOCUS_AREA_SIZE));
        invalidate();
        // If the last success was under 3 s ago, autoFocus only fires the callback, and the square
        // stays white because updateTouchRect is not called.
        autoFocus();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the square appears on top; the field is read once into a
        // local for the null check and the draw.
        super.dispatchDraw(canvas);
        final Rect touchRect = this.touchRect;
        if (touchRect != null) {
            canvas.drawRect(touchRect, touchFocusPaint);
        }
    }

    @Override
    public void onResume() {
        logger.logMethod();
        super.onResume();
        cameraAvailable = true;
    }

    @Override
    public void onPause() {
        logger.logMethod();
        // This removes the copy posted on the view's own queue by enableContinuousFocusWithDelay.
        // The timeout posted on autoFocusHandler is removed by cancelAutoFocus.
        removeCallbacks(cancelAutoFocusAndStartContinuousRunnable);
        super.onPause();
        // Cleared after super.onPause so startPreview and stopPreview become no-ops; deleteFrame
        // then detaches the preview callback so no further frames are dispatched.
        cameraAvailable = false;
        previewBuffer.deleteFrame();
    }

    @Override
    public void startPreview() {
        logger.logMethod();
        // Skipped when paused or when the camera parameters are not available.
        if (cameraAvailable && getCameraParameters() != null) {
            super.startPreview();
        }
    }

    @Override
    protected void startPreviewSync() {
        logger.logMethod();
        // Every preview start drops the previous tap square, polygon and focusing flag, so
        // getAreas falls back to the centered default area.
        if (cameraAvailable) {
            polygon = Collections.emptyList();
            touchRect = null;
            isAutoFocusing = false;
            Camera.Parameters parameters = getCameraParameters();
            if (parameters != null) {
                applyAdvancedParameter(parameters);
                applyFocusAndMeteringArea(parameters);
                // Parameters are applied synchronously before the buffer is sized and before super
                // starts the preview, so the frame size matches the preview size.
                setCameraParametersSync(parameters);
                Camera.Size previewSize = getPreviewSize();
                if (previewSize != null) {
                    previewBuffer.allocateFrame(previewSize.width, previewSize.height);
                    adjustFinderView(previewSize);
                }
                super.startPreviewSync();
            }
            // Scheduled even when the parameters were null.
            enableContinuousFocusWithDelay();
        }
    }

    private void enableContinuousFocusWithDelay() {
        // Posted on the view's own queue rather than autoFocusHandler; onPause removes it.
        postDelayed(cancelAutoFocusAndStartContinuousRunnable, DELAY_ENABLE_CONTINUOUS_FOCUS_MS);
    }

    @Override
    public void takePicture(PictureTransaction xact) {
        logger.logMethod();
        super.takePicture(xact);
    }

    /**
     * Add shot parameters
     */
    private void applyAdvancedParameter(Camera.Parameters parameters) {
        // Set picture size
        Camera.Size pictureSize = getCameraHost().getPictureSize(null, parameters);
        // The picture size comes from the camera host, which is given a null first argument.
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        // Set JPEG picture format
        parameters.setPictureFormat(ImageFormat.JPEG);

        // Set JPEG quality on devices without a custom ROM
        if (!getCameraHost().getDeviceProfile().isCustomRom()) {
            // 100 is the highest JPEG quality the parameters accept.
            parameters.setJpegQuality(100);
        }

        // Use text scene mode if supported
        final List<String> supportedSceneModes = parameters.getSupportedSceneModes();
        // getSupportedSceneModes returns null when the device offers no scene modes, so the null
        // check is required.
        if (supportedSceneModes != null && supportedSceneModes.contains(SAMSUNG_SCENE_MODE_TEXT)) {
            parameters.setSceneMode(SAMSUNG_SCENE_MODE_TEXT);
        }
    }

    /**
     * Finds the finder overlay in the grandparent and passes it the preview size in display
     * orientation. Example: 1920x1080 at orientation 90 becomes width 1080, height 1920; at 0 it
     * stays 1920x1080.
     */
    private void adjustFinderView(Camera.Size previewSize) {
        if (getParent() != null && getParent().getParent() != null) {
            final ViewParent parent = getParent().getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            View finderView = ((ViewGroup) parent).findViewById(R.id.finder_overlay);
            if (finderView == null) {
                return;
            }

            final int orientation = getDisplayOrientation();

            final int previewWidth;
            final int previewHeight;

            // In rotated orientations the shorter side of the preview becomes its width
            if (orientation == 0 || orientation == 180) {
                previewWidth = previewSize.width < previewSize.height ? previewSize.height : previewSize.width;
                previewHeight = previewSize.width < previewSize.height ? previewSize.width : previewSize.height;
            } else {
                previewWidth = (previewSize.width > previewSize.height) ? previewSize.height : previewSize.width;
                previewHeight = (previewSize.width > previewSize.height) ? previewSize.width : previewSize.height;
            }

            // Only overlays implementing IFinderView receive the size; the cast to CameraHost
            // fails if the host is of another type.
            if (finderView instanceof IFinderView) {
                CameraHost cameraHost = (CameraHost) getCameraHost();
                CameraPreviewMode previewMode = cameraHost.getPreviewMode();
                ((IFinderView) finderView).setCameraParameters(previewWidth, previewHeight, previewMode);
            }
        }
    }

    //region Camera preview frames

    @Override
    public void stopPreview() {
        logger.logMethod();
        // Skipped when paused, mirroring startPreview.
        if (cameraAvailable) {
            super.stopPreview();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        logger.logMethod();
        super.onDetachedFromWindow();
        // After shutdown, tasks already queued still run, and dispatchFrame drops every later
        // frame before touching the counter.
        previewBuffer.dispose();
    }

    /**
     * Owns the reusable callback buffer, the registered handlers and the dispatcher thread, and
     * limits how many frames are in flight at once.
     */
    private class PreviewBufferImpl implements PreviewBuffer, Camera.PreviewCallback {

        /**
         * The buffer last handed to the camera; returnFrameToCamera re-adds only this exact array.
         */
        private final AtomicReference<byte[]> currentFrame = new AtomicReference<>();
        private final AtomicInteger framesInProcessing = new AtomicInteger(0);
        /**
         * Registration order is kept, so a frame's handlers are tried in that order, and adding
         * the same handler twice has no effect.
         */
        private final Set<FrameHandler> frameHandlers = new LinkedHashSet<>();
        /**
         * A single thread runs all tasks in submission order, so a frame's return task always runs
         * after its handler tasks.
         */
        private final ExecutorService frameDispatcher = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                final Thread thread = new Thread(r);
                thread.setName("FRAME_DISPATCHER");
                return thread;
            }
        });
        /**
         * The size from the last allocateFrame, copied into every Frame built by dispatchFrame.
         */
        private int frameWidth = 0;
        private int frameHeight = 0;

        @Override
        public void addFrameHandler(FrameHandler frameHandler) {
            logger.logMethod();
            synchronized (frameHandlers) {
                frameHandlers.add(frameHandler);
            }
        }

        @Override
        public void removeFrameHandler(FrameHandler frameHandler) {
            logger.logMethod();
            synchronized (frameHandlers) {
                frameHandlers.remove(frameHandler);
            }
        }

        /**
         * Add frame for handling
         */
        private synchronized void allocateFrame(final int width, final int height) {
            // The old callback is detached first; the buffer is added later on the view's queue
            // while the callback is registered at once.
            deleteFrame();
            frameWidth = width;
            frameHeight = height;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPreviewBufferSupported()) {
                        // Reuses the existing array when its length matches. For example, 1280x720
                        // needs 1280*720*12/8 = 1,382,400 bytes both times, so the same buffer is
                        // kept.
                        byte[] frameBuffer = allocateFrameBuffer(width, height);
                        if (currentFrame.get() == null || frameBuffer.length != currentFrame.get().length) {
                            currentFrame.set(frameBuffer);
                        }
                        addPreviewCallbackBuffer(currentFrame.get());
                    }
                }
            }, DELAY_CAMERA_BUFFER_INIT_MS);
            setPreviewCallback(this);
        }

        /**
         * Preview buffers are used only on devices without a custom ROM
         */
        private boolean isPreviewBufferSupported() {
            // Buffers are skipped entirely on devices whose profile reports a custom ROM.
            return !DeviceProfile.getInstance(getContext()).isCustomRom();
        }

        private synchronized void deleteFrame() {
            // Only detaches the callback; currentFrame keeps its array so allocateFrame can reuse
            // it.
            setPreviewCallback(null);
        }

        /**
         * Allocate simple byte data frame for processing
         */
        private byte[] allocateFrameBuffer(int width, int height) {
            // NV21 uses 12 bits per pixel, so the product is divided by 8 to get bytes.
            int sizeInBits = width * height *
                    ImageFormat.getBitsPerPixel(ImageFormat.NV21);
            return new byte[sizeInBits / Byte.SIZE];
        }

        private void dispose() {
            frameDispatcher.shutdown();
        }

        /**
         * With two frames already counted, a new frame is logged and dropped; it does not go
         * through returnFrameToCamera here, so its buffer is not re-added by this path.
         */
        @Override
        public synchronized void onPreviewFrame(final byte[] frame, final Camera camera) {
            if (isUnderBackpressure()) {
                logger.e("Camera", "Frame rejected - too many frames in processing");
                return;
            }
            // The handler lock is held while tasks are queued, so add and remove cannot change the
            // set mid-loop; the handlers themselves run later, outside this lock.
            synchronized (frameHandlers) {
                dispatchFrame(frame);
            }
        }

        private boolean isUnderBackpressure() {
            return framesInProcessing.get() >= MAX_FRAMES_IN_PROCESSING;
        }

        private void dispatchFrame(final byte[] frame) {
            if (frameDispatcher.isShutdown()) {
                return;
            }
            // The counter is raised here, before this frame's tasks are queued, and lowered by the
            // task from returnFrameToCamera, so each frame adds one and removes one. Frames still
            // waiting in the queue are counted too.
            framesInProcessing.incrementAndGet();
            final AtomicBoolean handled = new AtomicBoolean(false);

            // Width, height and orientation are read once so that every handler of this frame sees
            // the same values.
            final int width = frameWidth;
            final int height = frameHeight;
            final int orientation = getDisplayOrientation();
            Rect computedFinder = null;
            // Used when the camera parameters are unavailable. calculateVisibleRectF can return
            // null, and that null is then passed to the handlers.
            RectF visibleRectF = new RectF(0f, 0f, 1f, 1f);

            final Camera.Parameters params = getCameraParameters();
            if (params != null) {
                final Camera.Size previewSize = params.getPreviewSize();

                final int previewWidth;
                final int previewHeight;

                // Same orientation swap as adjustFinderView, so the finder and visible rectangles
                // are expressed in display-oriented preview pixels.
                if (orientation == 0 || orientation == 180) {
                    previewWidth = previewSize.width < previewSize.height ? previewSize.height : previewSize.width;
                    previewHeight = previewSize.width < previewSize.height ? previewSize.width : previewSize.height;
                } else {
                    previewWidth = (previewSize.width > previewSize.height) ? previewSize.height : previewSize.width;
                    previewHeight = (previewSize.width > previewSize.height) ? previewSize.width : previewSize.height;
                }

                CameraHost cameraHost = (CameraHost) getCameraHost();
                CameraPreviewMode previewMode = cameraHost.getPreviewMode();

                RectF computedFinderRectF = calculateFinderRectF(previewWidth, previewHeight, previewMode);

                visibleRectF = calculateVisibleRectF(previewWidth, previewHeight, previewMode);

                if (computedFinderRectF != null) {
                    // Fractions are scaled to preview pixels. For example, 0.1..0.9 of a 1080-wide
                    // preview gives left 108 and right 972.
                    computedFinder = new Rect((int) (computedFinderRectF.left * previewWidth),
                            (int) (computedFinderRectF.top * previewHeight),
                            (int) (computedFinderRectF.right * previewWidth),
                            (int) (computedFinderRectF.bottom * previewHeight));

                    // A finder outside the preview, or one with no width or height, skips the
                    // frame.
                    if (computedFinder.left < 0 || computedFinder.left > previewWidth
                            || computedFinder.top < 0 || computedFinder.top > previewHeight
                            || computedFinder.right < 0 || computedFinder.right > previewWidth
                            || computedFinder.bottom < 0 || computedFinder.bottom > previewHeight
                            || computedFinder.width() <= 0 || computedFinder.height() <= 0) {
                        logger.e("Camera", "Finder overlay layout does not fit to the Camera preview frame.");
                        // The skip still goes through returnFrameToCamera so that the in-flight
                        // count drops back.
                        returnFrameToCamera(frame, handled); // skip frame
                        return;
                    }
                }
            }

            for (final FrameHandler frameHandler : frameHandlers) {
                final int frameWidth = width;
                final int frameHeight = height;
                final Rect finder = computedFinder;
                final RectF visibleActualPreviewRect = visibleRectF;
                frameDispatcher.execute(new Runnable() {
                    @Override
                    public void run() {
                        logger.logMethod();
                        // Once any earlier handler returned true for this frame, the remaining
                        // handlers skip it.
                        if (handled.get()) {
                            return;
                        }
                        final boolean success = frameHandler.handleFrame(new FrameHandler.Frame(frame, frameWidth, frameHeight, orientation, finder, visibleActualPreviewRect, finderInnerThresholdPx, finderOuterThresholdPx));
                        handled.set(success);
                    }
                });
            }

            // Queued after all the handler tasks, so it reads the final handled flag.
            returnFrameToCamera(frame, handled);
        }

        private void returnFrameToCamera(final byte[] frame, final AtomicBoolean handled) {
            frameDispatcher.execute(new Runnable() {
                @Override
                public void run() {
                    logger.logMethod();
                    // Each dispatched frame is decremented here exactly once, whether or not it
                    // was handled.
                    framesInProcessing.decrementAndGet();
                    if (handled.get()) {
                        // frame handled by handler
                        return;
                    }
                    // A frame from before a buffer reallocation is a different array and is not
                    // re-added.
                    if (currentFrame.get() == frame) {
                        // Return only not submitted frames
                        addPreviewCallbackBuffer(frame);
                    }
                }
            });
        }

    }
    //endregion

    public interface AutofocusCallback {
        /**
         * No-op default used when null is passed to setAutofocusCallback.
         */
        AutofocusCallback NULL = new AutofocusCallback() {
            @Override
            public void onAutoFocusCompleted() {
            }
        };

        void onAutoFocusCompleted();
    }

    public void setAutoFocusOnTouch(boolean autoFocusOnTouch) {
        // When false, taps are passed to the superclass instead of starting focus.
        this.autoFocusOnTouch = autoFocusOnTouch;
    }

    /**
     * Called by the shared runnable. cancelAutoFocus first clears the focusing flag, removes the
     * timeout and updates the square, and then the focus mode is switched to continuous.
     */
    public void continuousFocus() {
        logger.logMethod();
        cancelAutoFocus();
        try {
            Camera.Parameters params = getCameraParameters();
            Utils.enableContinuousFocus(params);
            setCameraParameters(params);
        } catch (RuntimeException ex) {
            // Proceed without continuous focus.
            logger.logException(ex);
        }
    }


    /**
     * Handlers are registered through this object.
     */
    public PreviewBuffer getPreviewBuffer() {
        return previewBuffer;
    }

    /**
     * Both methods cast the host to CameraHost, so a host of any other type throws
     * ClassCastException.
     */
    public void addPictureCallback(PictureCallback pictureCallback) {
        logger.logMethod();
        CameraHost host = (CameraHost) getCameraHost();
        host.addPictureCallback(pictureCallback);
    }

    public void removePictureCallback(PictureCallback pictureCallback) {
        logger.logMethod();
        CameraHost host = (CameraHost) getCameraHost();
        host.removePictureCallback(pictureCallback);
    }

    public void setShutterSound(boolean enabled) {
        logger.logMethod();
        // Shutter sound can only be changed if camera 0 allows it
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);

        // Only acts when a camera has been opened; a failure from the camera is logged and
        // ignored.
        if (cameraInfo.canDisableShutterSound) {
            final Camera camera = this.camera;
            if (camera != null) {
                try {
                    camera.enableShutterSound(enabled);
                } catch (RuntimeException e) {
                    Log.e(getClass().getSimpleName(), "Could not work with camera?", e);
                }
            }
        }
    }

    /**
     * Returns the part of the preview, as 0..1 fractions, that the grandparent view shows. FILL_IN
     * scales by the larger ratio and crops the center: a 1080x1920 view and a 1080x1440 preview
     * scale to 1440x1920, so dx is 180 and the result is 0.125,0,0.875,1.
     */
    private RectF calculateVisibleRectF(int previewWidth, int previewHeight, CameraPreviewMode previewMode) {

        if (getParent() == null || getParent().getParent() == null) {
            return null;
        }

        final ViewParent parent = getParent().getParent();
        if (!(parent instanceof ViewGroup)) {
            return null;
        }

        View canvasView = (View) parent;
        final int canvasWidth = canvasView.getMeasuredWidth();
        final int canvasHeight = canvasView.getMeasuredHeight();

        final double ratioHeight = (double) canvasHeight / previewHeight;
        final double ratioWidth = (double) canvasWidth / previewWidth;

        if (previewMode == CameraPreviewMode.FILL_IN) {

            int scaledPreviewWidth;
            int scaledPreviewHeight;
            if (ratioHeight > ratioWidth) {
                scaledPreviewWidth = (int) (previewWidth * ratioHeight);
                scaledPreviewHeight = canvasHeight;
            } else {
                scaledPreviewWidth = canvasWidth;
                scaledPreviewHeight = (int) (previewHeight * ratioWidth);
            }

            final int dx = (scaledPreviewWidth - canvasWidth) / 2;
            final int dy = (scaledPreviewHeight - canvasHeight) / 2;

            RectF result = new RectF((float) dx / scaledPreviewWidth,
                    (float) dy / scaledPreviewHeight,
                    (float) (scaledPreviewWidth - dx) / scaledPreviewWidth,
                    (float) (scaledPreviewHeight - dy) / scaledPreviewHeight);

            result.left = normalizeF(result.left);
            result.top = normalizeF(result.top);

            result.right = normalizeF(result.right);
            result.bottom = normalizeF(result.bottom);

            return result;

        }

        // Modes other than FILL_IN show the whole preview.
        return new RectF(0f, 0f, 1f, 1f);
    }

    /**
     * Maps the overlay's padded content rect onto the scaled preview as 0..1 fractions. Fit
     * example: a 1080x1920 view and a 1080x1440 preview give 1080x1440 with dy -240, so a finder
     * top of 400 becomes 160/1440 ≈ 0.111.
     */
    private RectF calculateFinderRectF(int previewWidth, int previewHeight, CameraPreviewMode previewMode) {

        if (getParent() == null || getParent().getParent() == null) {
            return null;
        }

        final ViewParent parent = getParent().getParent();
        if (!(parent instanceof ViewGroup)) {
            return null;
        }

        ViewGroup cameraContainer = (ViewGroup) parent;
        View finderView = cameraContainer.findViewById(R.id.finder_overlay);
        // A missing or hidden overlay yields null, and frames are then dispatched with no finder.
        if (finderView == null || finderView.getVisibility() != VISIBLE) {
            return null;
        }

        View canvasView = (View) parent;
        final int canvasWidth = canvasView.getMeasuredWidth();
        final int canvasHeight = canvasView.getMeasuredHeight();

        Rect finderOnScreen = new Rect();
        finderView.getDrawingRect(finderOnScreen);
        // Converts the overlay's own rect into container coordinates, which are the coordinates
        // the canvas size is measured in.
        cameraContainer.offsetDescendantRectToMyCoords(finderView, finderOnScreen);

        finderOnScreen = new Rect(
                finderOnScreen.left + finderView.getPaddingLeft(),
                finderOnScreen.top + finderView.getPaddingTop(),
                finderOnScreen.right - finderView.getPaddingRight(),
                finderOnScreen.bottom - finderView.getPaddingBottom());

        final double ratioHeight = (double) canvasHeight / previewHeight;
        final double ratioWidth = (double) canvasWidth / previewWidth;

        int scaledPreviewWidth;
        int scaledPreviewHeight;
        if (previewMode == CameraPreviewMode.FILL_IN) {
            if (ratioHeight > ratioWidth) {
                scaledPreviewWidth = (int) (previewWidth * ratioHeight);
                scaledPreviewHeight = canvasHeight;
            } else {
                scaledPreviewWidth = canvasWidth;
                scaledPreviewHeight = (int) (previewHeight * ratioWidth);
            }
        } else {
            // The fit branch scales by the smaller ratio, so dx or dy turn negative and shift the
            // finder into the letterboxed preview.
            if (ratioHeight > ratioWidth) {
                scaledPreviewHeight = (int) (previewHeight * ratioWidth);
                scaledPreviewWidth = canvasWidth;
            } else {
                scaledPreviewWidth = (int) (previewWidth * ratioHeight);
                scaledPreviewHeight = canvasHeight;
            }
        }

        final int dx = (scaledPreviewWidth - canvasWidth) / 2;
        final int dy = (scaledPreviewHeight - canvasHeight) / 2;

        RectF result = new RectF(
                (float) (finderOnScreen.left + dx) / scaledPreviewWidth,
                (float) (finderOnScreen.top + dy) / scaledPreviewHeight,
                (float) (finderOnScreen.right + dx) / scaledPreviewWidth,
                (float) (finderOnScreen.bottom + dy) / scaledPreviewHeight);

        result.left = normalizeF(result.left);
        result.top = normalizeF(result.top);
        result.right = normalizeF(result.right);
        result.bottom = normalizeF(result.bottom);
        return result;
    }

    /**
     * Clamps to 0..1, so a finder or crop extending past the preview is cut at its edge.
     */
    private float normalizeF(float value) {
        if (value < 0f) {
            return 0f;
        }
        if (value > 1f) {
            return 1f;
        }
        return value;
    }
}
