// A small stand-in for the CWAC camera library (com.commonsware.cwac.camera), written from its
// callers in net.syvodor.snap.camera: only what the SDK's CameraView and CameraHost use.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

/**
 * What CameraView asks of its owner: sizes, parameters, shutter sound and where taken pictures go.
 * Autofocus results are passed on to the host through onAutoFocus.
 */
public interface CameraHost extends Camera.AutoFocusCallback {

    /**
     * Whether the preview serves still pictures only or video as well.
     */
    enum RecordingHint {
        /**
         * Only two hints here; CWAC's enum also has NONE and VIDEO_ONLY.
         */
        STILL_ONLY,
        ANY
    }

    /**
     * Last change to the preview parameters before they are applied.
     */
    Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

    /**
     * Preview size for a view of width x height shown at displayOrientation degrees.
     */
    Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters);

    /**
     * A non-null callback makes the camera play its shutter sound.
     */
    Camera.ShutterCallback getShutterCallback();

    Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters);

    /**
     * True crops the preview to fill the view, false shows all of it inside the view.
     */
    boolean useFullBleedPreview();

    RecordingHint getRecordingHint();

    /**
     * Receives the JPEG bytes of a taken picture and the clockwise rotation, in degrees, that
     * makes them upright on the display.
     */
    void saveImage(PictureTransaction xact, byte[] image, int orientation);

    DeviceProfile getDeviceProfile();
}
