/*
 * The threshold is read on every accelerometer reading, so it may change while the listener is
 * registered.
 */
package net.syvodor.snap.camera.sensor;

/**
 * Told when the device moves more than its threshold.
 */
public interface SignificantMoveListener {

    /**
     * Smallest change of acceleration, in m/s², that counts as a significant move.
     */
    float getSignificantMoveThreshold();

    void onSignificantMove();
}
