/*
 * Robolectric tests of ContourDetectorFrameHandler and AutoSnappingController. The first feeds a
 * synthetic NV21 page through the handler without a licence key. It then calls the private
 * detectOffCenter by reflection with the detector's polygon against several finder rectangles. The
 * others attach a controller to a GalleroCameraView and push hand-made detections through
 * notifyHandlers. Between detections they advance the main looper's fake clock, so the capture
 * interval, polygon stability and accelerometer moves decide whether the snaps counter rises.
 * JUnit builds a new instance for each test, so handler, detector and snaps start fresh every
 * time.
 */
package net.syvodor.snap.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.camera.FrameHandlerResult;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.lib.detector.PageAspectRatio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AutoSnappingControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the main looper whose fake clock the tests advance to let the controller's
     * time pass.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final ContourDetector detector = new GalleroSDK(app).contourDetector();
    private final ContourDetectorFrameHandler handler = new ContourDetectorFrameHandler(app, detector);
    private int snaps;

    /** A 320x240 NV21 frame: a white page at 80..240 x 60..180 on a grey table. */
    private static byte[] pageFrame() {
        // An NV21 frame is a full-size luma plane (320*240 = 76800 bytes) plus interleaved chroma
        // at a quarter of that, doubled: 115200 bytes in all. 128 makes the chroma neutral grey.
        byte[] nv21 = new byte[320 * 240 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                // Luma 230 inside x 80..239, y 60..179, and 70 elsewhere, so the page spans
                // 0.25..0.75 of each side in relative coordinates.
                nv21[y * 320 + x] = (byte) (x >= 80 && x < 240 && y >= 60 && y < 180 ? 230 : 70);
            }
        }
        return nv21;
    }

    @Test
    public void framesReachTheResultHandlersAndFinderThresholdsReclassify() throws Exception {
        final List<FrameHandlerResult<?, ?>> results = new ArrayList<>();
        // a one-shot handler removes itself while the handlers hear of a frame; the next one still does
        handler.addResultHandler(new ContourDetectorFrameHandler.ResultHandler() {
            @Override
            public boolean handle(FrameHandlerResult<? extends ContourDetectorFrameHandler.DetectedFrame, ? extends SdkLicenseError> result) {
                // Removing itself from inside handle checks that the handler list can change while
                // it is being walked.
                handler.removeResultHandler(this);
                return false;
            }
        });
        // Only this handler records results, so results.get(0) is the first notification it
        // received.
        handler.addResultHandler(result -> results.add(result));
        // The frame is the 320x240 page at orientation 0, with no finder rect.
        PreviewBuffer.FrameHandler.Frame frame = new PreviewBuffer.FrameHandler.Frame(pageFrame(), 320, 240, 0, null, null, 0, 0);
        // without a key the handlers hear of the licence error and the frame is not kept
        assertFalse(handler.handleFrame(frame));
        assertTrue(((FrameHandlerResult.Failure<?, ?>) results.get(0)).getError() instanceof SdkLicenseError);

        // behind the check: the drawn page's polygon against finders (inner 40 px, outer 20 px)
        detector.detect(frame.frame, 320, 240);
        List<PointF> polygon = detector.getPolygonF();
        // The first corner's x is 80/320 = 0.25.
        assertEquals(0.25f, polygon.get(0).x, 0.02f);
        // The page spans x 80..240 and y 60..180. Here its edges lie 10 px inside the finder on
        // every side.
        assertEquals(DetectionResult.OK, offCenter(polygon, new Rect(70, 50, 250, 190)));
        // The finder's left edge at 110 is 30 px to the right of the page's edge at 80, beyond the
        // 20 px outer margin.
        assertEquals(DetectionResult.OK_OFF_CENTER, offCenter(polygon, new Rect(110, 50, 250, 190)));
        // The page's edges lie 60 px inside this finder on every side. With no aspect ratio
        // required, this still counts as OK.
        assertEquals(DetectionResult.OK, offCenter(polygon, new Rect(20, 0, 300, 240)));
        handler.setRequiredAspectRatios(List.of(new PageAspectRatio(4, 3)));
        // Once a ratio is required, the same 60 px gaps exceed the 40 px inner margin. Gaps of 30
        // px, as in the next finder, pass.
        assertEquals(DetectionResult.OK_BUT_TOO_SMALL, offCenter(polygon, new Rect(20, 0, 300, 240)));
        assertEquals(DetectionResult.OK, offCenter(polygon, new Rect(50, 30, 270, 210)));
    }

    private DetectionResult offCenter(List<PointF> polygon, Rect finder) throws Exception {
        // Reflection is needed because detectOffCenter is private; the parameter types must match
        // its declaration exactly.
        Method detectOffCenter = ContourDetectorFrameHandler.class.getDeclaredMethod("detectOffCenter",
                PreviewBuffer.FrameHandler.Frame.class, DetectionResult.class, List.class);
        detectOffCenter.setAccessible(true);
        return (DetectionResult) detectOffCenter.invoke(handler,
                new PreviewBuffer.FrameHandler.Frame(null, 320, 240, 0, finder, null, 0, 0), DetectionResult.OK, polygon);
    }

    private AutoSnappingController resumedController() {
        GalleroCameraView cameraView = new GalleroCameraView(app);
        // attach links the controller to both the camera view and the handler whose results it
        // listens to.
        AutoSnappingController controller = AutoSnappingController.attach(cameraView, handler);
        controller.setAutoSnappingCallback(() -> {
            snaps++;
            // Returning true tells the controller the snap callback took the picture; the counter
            // is all the tests check.
            return true;
        });
        cameraView.onResume();
        // Three seconds of fake time let the tasks posted by onResume run before any detection is
        // fed.
        main.idleFor(Duration.ofSeconds(3));
        return controller;
    }

    private void detect(float left, long afterMs) {
        // The polygon runs clockwise from top-left; only its left edge varies, while right, top
        // and bottom stay at 0.8, 0.2 and 0.8.
        List<PointF> polygon = List.of(new PointF(left, 0.2f), new PointF(0.8f, 0.2f), new PointF(0.8f, 0.8f), new PointF(left, 0.8f));
        // The frame's own detection is skipped: handlers receive a Success as if the page had been
        // found with result OK.
        handler.notifyHandlers(new FrameHandlerResult.Success<>(
                new ContourDetectorFrameHandler.DetectedFrame(DetectionResult.OK, polygon, 0, 320, 240, 80.0, null, null)));
        // Advancing the clock after each detection spaces detections by afterMs as the controller
        // sees them.
        main.idleFor(Duration.ofMillis(afterMs));
    }

    @Test
    public void snapsWhenThePolygonIsStable() {
        resumedController();
        // Five detections 1100 ms apart, each moving 0.01 (0.20 to 0.24), stay within the 0.05
        // limit but are not yet enough to snap.
        for (int i = 0; i < 5; i++) {
            detect(0.2f + i * 0.01f, 1100);
        }
        assertEquals(0, snaps);
        // The sixth, 0.04 back from 0.24 and still within the limit, is the one that snaps.
        detect(0.2f, 1100);
        assertEquals(1, snaps);
    }

    @Test
    public void intervalStabilityAndMovesHoldTheSnapBack() {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The accelerometer is added before the controller is created and resumed, so it is there
        // for the controller to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        AutoSnappingController controller = resumedController();

        // detections closer than the capture interval (1 s by default) are dropped
        for (int i = 0; i < 8; i++) {
            // Each detection comes 500 ms after the last, half the default interval, so none is
            // taken.
            detect(0.2f, 500);
        }
        assertEquals(0, snaps);
        // a polygon moving more than 0.05 between detections never becomes stable
        for (int i = 0; i < 8; i++) {
            // The left edge alternates between 0.20 and 0.26, a move of 0.06 at every step.
            detect(0.2f + (i % 2) * 0.06f, 1100);
        }
        assertEquals(0, snaps);
        // a move of the device within 2 s of the snap holds it back
        for (int i = 0; i < 4; i++) {
            detect(0.2f, 1100);
        }
        for (float x : new float[]{0f, 1f}) {
            // Two readings whose x differs by 1 m/s² stand for a movement of the device.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0f, 9.8f}).build());
        }
        detect(0.2f, 1100);
        assertEquals(0, snaps);

        // sensitivity 0..1 maps to an interval of 3000..0 ms
        controller.setSensitivity(0.25f);
        // 3000 * (1 - 0.25) = 2250 ms.
        assertEquals(2250, controller.captureInterval.get());
        // Sensitivity is clamped to 0..1, so -1 acts as 0 (3000 ms) and 7 as 1 (0 ms).
        controller.setSensitivity(-1f);
        assertEquals(3000, controller.captureInterval.get());
        controller.setSensitivity(7f);
        assertEquals(0, controller.captureInterval.get());
    }
}
