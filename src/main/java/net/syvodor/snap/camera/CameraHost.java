/*
 * Adapts the camera library's host callbacks for still capture. The preview format is forced to
 * NV21. Preview and picture sizes come from sizes stored through the setters, or are worked out
 * from the camera parameters when none is stored. Sound flags decide whether a shutter callback is
 * handed out and whether autofocus results reach the base class. saveImage passes each captured
 * byte array to the registered PictureCallbacks. The setters only change fields, so they take
 * effect the next time the library calls the matching override.
 */
package net.syvodor.snap.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;
import net.syvodor.snap.util.snap.Utils;

class CameraHost extends SimpleCameraHost {

    /**
     * Insertion-ordered, so callbacks fire in registration order, and a callback added twice is
     * kept once; every access locks on the set itself.
     */
    private final Set<PictureCallback> pictureCallbacks = new LinkedHashSet<PictureCallback>();
    private final Logger logger = LoggerProvider.getLogger();
    /**
     * When null, the size is worked out from the camera parameters on each request; the setters
     * store these for the next request.
     */
    private Camera.Size defaultPictureSize;
    private Camera.Size defaultPreviewSize;
    private boolean autoFocusSoundEnabled = true;
    private boolean shutterSoundEnabled = true;
    private CameraPreviewMode previewMode = CameraPreviewMode.FILL_IN;
    private Context context;

    public CameraHost(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        logger.logMethod();
        super.adjustPreviewParameters(parameters);

        // NV21 is set after the base adjustments, so it replaces any preview format they chose.
        parameters.setPreviewFormat(ImageFormat.NV21);

        return parameters;
    }

    /**
     * Final, so subclasses change the fallback by overriding findPreviewSize; a size stored
     * through setDefaultPreviewSize is returned as is.
     */
    @Override
    public final Camera.Size getPreviewSize(int displayOrientation, int requestedWidth, int requestedHeight, Camera.Parameters parameters) {
        logger.logMethod();
        if (defaultPreviewSize == null) {
            return findPreviewSize(displayOrientation, requestedWidth, requestedHeight, parameters);
        }
        return defaultPreviewSize;
    }

    @Override
    public Camera.ShutterCallback getShutterCallback() {
        // Shutter callback that does nothing; it is only handed out while the shutter sound is enabled.
        Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        };

        return shutterSoundEnabled ? shutterCallback : null;
    }

    /**
     * Takes the aspect ratio of the size Utils.getLargestPictureSize returns, for example
     * 4000x3000 gives 1.333..., and hands it with the supported preview sizes to
     * Utils.getLargestSizeWithAspectRatioMatch.
     */
    protected Camera.Size findPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        logger.logMethod();
        Camera.Size picSize = Utils.getLargestPictureSize(parameters);

        // The cast avoids integer division, which would turn 4000/3000 into 1.
        double aspectRatio = (double) picSize.width / picSize.height;

        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

        return Utils.getLargestSizeWithAspectRatioMatch(supportedPreviewSizes, aspectRatio);
    }

    @Override
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        logger.logMethod();
        return defaultPictureSize == null ? Utils.getLargestPictureSize(parameters) : defaultPictureSize;
    }

    @Override
    public boolean useFullBleedPreview() {
        // Only FIT_IN turns full-bleed preview off; FILL_IN and any other mode give true.
        switch (previewMode) {
            case FIT_IN:
                return false;
            case FILL_IN:
            default:
                return true;
        }
    }

    @Override
    public com.commonsware.cwac.camera.CameraHost.RecordingHint getRecordingHint() {
        return RecordingHint.STILL_ONLY;
    }

    @Override
    public void saveImage(PictureTransaction xact, byte[] image, int orientation) {
        logger.logMethod();
        // Callbacks run while this lock is held, over a copy of the set, so a callback may add or
        // remove callbacks from inside onPictureTaken.
        synchronized (pictureCallbacks) {
            for (PictureCallback pictureCallback : new ArrayList<PictureCallback>(pictureCallbacks)) {
                pictureCallback.onPictureTaken(image, orientation);
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // With the flag off the base class never receives the focus result, so whatever it does on
        // autofocus is skipped as a whole.
        if (autoFocusSoundEnabled) {
            super.onAutoFocus(success, camera);
        }
    }

    public void addPictureCallback(PictureCallback pictureCallback) {
        logger.logMethod();

        // Rejecting null here keeps saveImage from ever calling onPictureTaken on null.
        if (pictureCallback == null) {
            throw new NullPointerException();
        }

        synchronized (pictureCallbacks) {
            pictureCallbacks.add(pictureCallback);
        }
    }

    public void removePictureCallback(PictureCallback pictureCallback) {
        logger.logMethod();

        synchronized (pictureCallbacks) {
            pictureCallbacks.remove(pictureCallback);
        }
    }

    public void setDefaultPictureSize(Camera.Size defaultPictureSize) {
        this.defaultPictureSize = defaultPictureSize;
    }

    public void setDefaultPreviewSize(Camera.Size defaultPreviewSize) {
        this.defaultPreviewSize = defaultPreviewSize;
    }

    public void setAutoFocusSound(boolean enabled) {
        autoFocusSoundEnabled = enabled;
    }

    public void setShutterSound(boolean enabled) {
        shutterSoundEnabled = enabled;
    }

    public void setPreviewMode(CameraPreviewMode previewMode) {
        this.previewMode = previewMode;
    }

    public CameraPreviewMode getPreviewMode() {
        return previewMode;
    }

}
