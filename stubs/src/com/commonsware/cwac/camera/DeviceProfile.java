// A small stand-in for the CWAC camera library (com.commonsware.cwac.camera), written from its
// callers in net.syvodor.snap.camera: only what the SDK's CameraView and CameraHost use.
package com.commonsware.cwac.camera;

import android.content.Context;

/**
 * Device quirks the camera code has to respect. This stand-in carries no list of quirky devices,
 * so every device counts as running a stock ROM: preview buffers and JPEG quality settings are used.
 */
public class DeviceProfile {

    private static DeviceProfile instance;

    public static synchronized DeviceProfile getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceProfile();
        }
        return instance;
    }

    /**
     * True on ROMs whose camera mishandles preview callback buffers and JPEG quality.
     */
    public boolean isCustomRom() {
        // Always false here, whatever the device, whereas CWAC picks its profile by device model.
        return false;
    }
}
