/*
 * Adjusts android.hardware.Camera parameters and picks sizes. The focus methods set a mode only
 * when the parameters list it as supported. The size pickers compare sizes by pixel area, computed
 * as a long, and the flash check looks for torch mode. Changes made here take effect only once the
 * parameters are passed back to the camera.
 */
package net.syvodor.snap.util.snap;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera parameter helpers. Methods that change parameters leave them as they are when the camera
 * does not support the requested mode.
 */
public class Utils {

    /**
     * Largest difference between two aspect ratios that still counts as a match.
     */
    private static final double ASPECT_RATIO_TOLERANCE = 0.05;

    private Utils() {
    }

    public static void enableAutoFocus(Camera.Parameters parameters) {
        final List<String> focusModes = parameters.getSupportedFocusModes();
        // getSupportedFocusModes can return null; in that case the mode is left as it was instead
        // of throwing.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /**
     * Prefers continuous picture focus, then continuous video focus.
     */
    public static void enableContinuousFocus(Camera.Parameters parameters) {
        final List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            return;
        }
        // At most one mode is set: continuous picture is checked first, continuous video only when
        // picture is missing, and when neither is supported the current mode stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
    }

    /**
     * The supported picture size with the most pixels.
     */
    public static Camera.Size getLargestPictureSize(Camera.Parameters parameters) {
        // An empty list of supported sizes gives null.
        return getLargestSize(parameters.getSupportedPictureSizes());
    }

    /**
     * The size with the most pixels among those whose width / height is within 0.05 of
     * aspectRatio, or the largest size of all when none matches.
     */
    public static Camera.Size getLargestSizeWithAspectRatioMatch(List<Camera.Size> sizes, double aspectRatio) {
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            // Example with aspectRatio 4/3 (about 1.333): 1600x1200 gives 1.333 and matches,
            // 1920x1080 gives 1.778 and does not, so 1600x1200 wins even though 1920x1080 is
            // larger.
            if (Math.abs((double) size.width / size.height - aspectRatio) <= ASPECT_RATIO_TOLERANCE
                    && (largest == null || area(size) > area(largest))) {
                largest = size;
            }
        }
        // When no size matches, the largest of all is used; an empty list gives null either way.
        return largest != null ? largest : getLargestSize(sizes);
    }

    /**
     * True when the camera can keep its flash on as a torch. Null parameters (no camera) give false.
     */
    public static boolean isFlashSupported(Camera.Parameters parameters) {
        if (parameters == null) {
            return false;
        }
        final List<String> flashModes = parameters.getSupportedFlashModes();
        return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    private static Camera.Size getLargestSize(List<Camera.Size> sizes) {
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            // The strict > keeps the first of sizes with equal area, so list order breaks ties.
            if (largest == null || area(size) > area(largest)) {
                largest = size;
            }
        }
        return largest;
    }

    private static long area(Camera.Size size) {
        // The long cast keeps width * height from overflowing int for very large sizes.
        return (long) size.width * size.height;
    }
}
