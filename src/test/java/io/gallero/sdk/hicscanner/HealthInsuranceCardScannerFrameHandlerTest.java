/*
 * Checks that a health insurance card frame handler built from an unlicensed SDK returns false
 * from handleFrame and reports an SdkLicenseError to its result handlers. It also checks that a
 * result handler which registers another during dispatch does not stop the next registered handler
 * from being called.
 */
package io.gallero.sdk.hicscanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.camera.FrameHandlerResult;

import java.util.ArrayList;
import java.util.List;

import net.syvodor.snap.camera.PreviewBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthInsuranceCardScannerFrameHandlerTest {

    @Test
    public void aFrameWithoutKeyReportsTheLicenceError() {
        HealthInsuranceCardScannerFrameHandler handler = new HealthInsuranceCardScannerFrameHandler(
                new GalleroSDK(RuntimeEnvironment.getApplication()).healthInsuranceCardScanner());
        final List<FrameHandlerResult<?, ?>> results = new ArrayList<>();
        // a handler that adds another while the handlers hear of a frame; the next one still does
        handler.addResultHandler(result -> {
            handler.addResultHandler(added -> false);
            return false;
        });
        handler.addResultHandler(result -> results.add(result));
        // The buffer is 64*48*3/2 = 4,608 zero bytes, the length of a 64x48 NV21 frame, passed
        // with a finder rectangle.
        assertFalse(handler.handleFrame(new PreviewBuffer.FrameHandler.Frame(new byte[64 * 48 * 3 / 2], 64, 48, 90,
                new Rect(8, 8, 40, 56), null, 0, 0)));
        assertTrue(((FrameHandlerResult.Failure<?, ?>) results.get(0)).getError() instanceof SdkLicenseError);
    }
}
