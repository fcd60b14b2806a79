/*
 * Checks that the multiple-objects frame handler, given the detector of an unlicensed SDK, returns
 * false for a frame and passes its result handlers a Failure carrying an SdkLicenseError. A
 * handler that registers another during dispatch must not keep the next handler from hearing of
 * the frame.
 */
package io.gallero.sdk.multipleobjects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class MultipleObjectsFrameHandlerTest {

    @Test
    public void aFrameWithoutKeyReportsTheLicenceError() {
        MultipleObjectsFrameHandler handler = new MultipleObjectsFrameHandler(
                new GalleroSDK(RuntimeEnvironment.getApplication()).multipleObjectsDetector());
        final List<FrameHandlerResult<?, ?>> results = new ArrayList<>();
        // a handler that adds another while the handlers hear of a frame; the next one still does
        handler.addResultHandler(result -> {
            handler.addResultHandler(added -> false);
            return false;
        });
        handler.addResultHandler(result -> results.add(result));
        // The frame is blank and 64x48, 4,608 bytes as NV21 needs, and is passed without a finder
        // rectangle.
        assertFalse(handler.handleFrame(new PreviewBuffer.FrameHandler.Frame(new byte[64 * 48 * 3 / 2], 64, 48, 0, null, null, 0, 0)));
        assertTrue(((FrameHandlerResult.Failure<?, ?>) results.get(0)).getError() instanceof SdkLicenseError);
    }
}
