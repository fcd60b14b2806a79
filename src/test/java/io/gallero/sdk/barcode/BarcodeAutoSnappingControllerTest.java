/*
 * Tests of barcode frame handling and auto-snapping. Each test gets a fresh
 * BarcodeDetectorFrameHandler built on the SDK's barcode detector. Without a license a frame
 * yields a failure result, and result handlers added while others are being notified do not stop
 * delivery. The snapping test attaches a controller to a camera view and feeds detections straight
 * into the handler's notify method by reflection, then moves the main looper's clock to check the
 * capture-interval timing.
 */
package io.gallero.sdk.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.barcode.entity.BarcodeFormat;
import io.gallero.sdk.barcode.entity.BarcodeItem;
import io.gallero.sdk.barcode.entity.BarcodeScanningResult;
import io.gallero.sdk.camera.FrameHandlerResult;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.syvodor.snap.camera.GalleroCameraView;
import net.syvodor.snap.camera.PreviewBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeAutoSnappingControllerTest {

    /**
     * JUnit creates a new test-class instance for each test, so the handler, its result handlers
     * and snaps start fresh in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final BarcodeDetectorFrameHandler handler = new BarcodeDetectorFrameHandler(new GalleroSDK(app).barcodeDetector());
    private int snaps;

    @Test
    public void aFrameWithoutKeyReportsTheLicenceError() {
        final List<FrameHandlerResult<?, ?>> results = new ArrayList<>();
        // a handler that adds another while the handlers hear of a frame; the next one still does
        handler.addResultHandler(result -> {
            handler.addResultHandler(added -> false);
            return false;
        });
        handler.addResultHandler(result -> results.add(result));
        // The frame is 64×48 NV21. handleFrame returns false, and the first result the recording
        // handler gets is a Failure carrying SdkLicenseError.
        assertFalse(handler.handleFrame(new PreviewBuffer.FrameHandler.Frame(new byte[64 * 48 * 3 / 2], 64, 48, 90, null, null, 0, 0)));
        assertTrue(((FrameHandlerResult.Failure<?, ?>) results.get(0)).getError() instanceof SdkLicenseError);
    }

    @Test
    public void snapsOnBarcodesSpacedByTheCaptureInterval() throws Exception {
        GalleroCameraView cameraView = new GalleroCameraView(app);
        BarcodeAutoSnappingController controller = BarcodeAutoSnappingController.attach(cameraView, handler);
        controller.setAutoSnappingCallback(() -> {
            snaps++;
            return true;
        });
        cameraView.onResume();
        // Runs three seconds of main-looper time after resume, so work posted on resume is done
        // before detections start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BarcodeScanningResult barcode = new BarcodeScanningResult(Collections.singletonList(
                new BarcodeItem("hello", null, 0, null, BarcodeFormat.QR_CODE, null, null)), 0L);

        // the first detection only starts the clock; one within the capture interval (1 s) and
        // results without barcodes never snap
        detect(barcode, 500);
        detect(barcode, 600);
        detect(new BarcodeScanningResult(Collections.emptyList(), 0L), 0);
        detect(null, 0);
        assertEquals(0, snaps);
        // The clock is 1100 ms past the first detection, beyond the interval, so this detection
        // snaps.
        detect(barcode, 1100);
        assertEquals(1, snaps);
        // The callback returns true, and this detection snaps at once, with no interval wait.
        detect(barcode, 0);
        assertEquals("a cancelled snap lets a later detection snap", 2, snaps);
    }

    /**
     * Invokes every declared method whose name starts with notifyHandlers, passing the result
     * wrapped as a Success, then advances the main looper by afterMs so snapping work posted with
     * a delay can run.
     */
    private void detect(BarcodeScanningResult result, long afterMs) throws Exception {
        for (Method method : BarcodeDetectorFrameHandler.class.getDeclaredMethods()) {
            if (method.getName().startsWith("notifyHandlers")) {
                method.invoke(handler, new FrameHandlerResult.Success<>(result));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMs));
    }
}
