/*
 * Checks that both text orientation scanners return NOTRECOGNIZED, for a bitmap and for its JPEG
 * bytes, and that licence failures reach the SDK's licence error handler. Reports can arrive on
 * the main looper, so the test idles it before comparing them. A second test checks that
 * orientation codes and constants map back and forth, and that an unknown code throws.
 */
package io.gallero.sdk.textorientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import io.gallero.sdk.GalleroSDK;
import io.gallero.textorientation.model.TextOrientation;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextOrientationScannerTest {

    @Test
    public void bothScannersAnswerNotRecognized() {
        GalleroSDK sdk = new GalleroSDK(RuntimeEnvironment.getApplication());
        List<String> reported = new ArrayList<>();
        // Records each licence failure as "status/feature" so the whole sequence of reports can be
        // compared at once.
        sdk.getSdkComponent().sapManager().setLicenceErrorHandler((status, feature) -> reported.add(status + "/" + feature));
        // A blank 64x48 bitmap and its JPEG encoding give both entry points the same page.
        Bitmap page = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        // Unlicensed, the SDK hands out the stub; under a licence the module builds the default scanner.
        TextOrientationScanner handedOut = sdk.textOrientationScanner();
        assertTrue(handedOut instanceof StubTextOrientationScanner);
        TextOrientationScanner byDefault = new DefaultTextOrientationScanner(sdk.blobManager());
        // Runs both scanners through both entry points, four calls in all.
        for (TextOrientationScanner scanner : List.of(handedOut, byDefault)) {
            assertEquals(TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED, scanner.recognizeBitmap(page, 0.5f));
            assertEquals(TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED, scanner.recognizeJPEG(jpeg.toByteArray(), 64, 48, 0.5f));
        }
        // Runs the queued main-thread tasks so that any report posted to the main looper is in the
        // list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Four scanner calls are expected to produce exactly two OCR failures with status
        // StatusFailureNotSet.
        assertEquals(List.of("StatusFailureNotSet/OCR", "StatusFailureNotSet/OCR"), reported);
    }

    @Test
    public void codesMapBackToTheirOrientation() {
        // getByCode must reverse getCode for every constant.
        for (TextOrientation orientation : TextOrientation.values()) {
            assertEquals(orientation, TextOrientation.getByCode(orientation.getCode()));
        }
        assertEquals(TextOrientation.TEXT_ORIENTATION_ROTATED270, TextOrientation.getByCode(270));
        // An unknown code such as 45 throws IllegalStateException; it does not return null.
        assertThrows(IllegalStateException.class, () -> TextOrientation.getByCode(45));
    }
}
