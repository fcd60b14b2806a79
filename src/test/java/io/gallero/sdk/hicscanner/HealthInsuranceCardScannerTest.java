/*
 * Covers the health insurance card scanner in three cases: the stub an unlicensed SDK hands out,
 * the default scanner built directly from the blob manager, and a recognition result sent through
 * a Parcel. every() drives all eight detect and recognize entry points in a fixed order over the
 * same blank inputs, so each test asserts over one list. The parcel test writes one result per
 * status code and reads back the status, the fields and the debug image.
 */
package io.gallero.sdk.hicscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;

import io.gallero.hicscanner.HealthInsuranceCardValidationType;
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus;
import io.gallero.hicscanner.model.HealthInsuranceCardField;
import io.gallero.hicscanner.model.HealthInsuranceCardFieldType;
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult;
import io.gallero.sdk.GalleroSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthInsuranceCardScannerTest {

    /**
     * 64*48*3/2 = 4,608 zero bytes, the length of a 64x48 NV21 frame, so every frame entry point
     * gets a correctly sized but empty image.
     */
    private static final byte[] FRAME = new byte[64 * 48 * 3 / 2];
    /**
     * Only two bytes long, so the JPEG entry points get input with no picture content.
     */
    private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8};

    private static List<HealthInsuranceCardRecognitionResult> every(HealthInsuranceCardScanner scanner) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The finder rectangle lies inside the 64x48 frame.
        Rect finder = new Rect(8, 8, 56, 40);
        // Arrays.asList keeps nulls, so the stub's null answers still give a list of eight.
        return Arrays.asList(
                scanner.detectAndRecognize(FRAME, 64, 48, 0),
                scanner.detectAndRecognizeBitmap(bitmap, 0),
                scanner.detectAndRecognizeJPEG(JPEG, 64, 48, 90),
                scanner.detectAndRecognizeWithFinderOverlay(FRAME, 64, 48, 0, finder),
                scanner.recognize(FRAME, 64, 48, 0),
                scanner.recognizeBitmap(bitmap, 0),
                scanner.recognizeJPEG(JPEG, 64, 48, 90),
                scanner.recognizeWithFinderOverlay(FRAME, 64, 48, 0, finder));
    }

    @Test
    public void unlicensedSdkHandsOutTheStubThatAnswersNull() {
        GalleroSDK sdk = new GalleroSDK(RuntimeEnvironment.getApplication());
        List<String> reported = new ArrayList<>();
        sdk.getSdkComponent().sapManager().setLicenceErrorHandler((status, feature) -> reported.add(status + "/" + feature));
        HealthInsuranceCardScanner scanner = sdk.healthInsuranceCardScanner();
        assertTrue(scanner instanceof StubHealthInsuranceCardScanner);
        for (HealthInsuranceCardRecognitionResult result : every(scanner)) {
            assertNull(result);
        }
        // Idling the main looper delivers the queued reports, one for each of the eight calls.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, reported.size());
        assertEquals("StatusFailureNotSet/EHICRecognition", reported.get(0));
    }

    /** The scanner the module picks under a licence: every call reaches the recognizer, which finds no card. */
    @Test
    public void defaultScannerAnswersNothingRecognized() {
        GalleroSDK sdk = new GalleroSDK(RuntimeEnvironment.getApplication());
        DefaultHealthInsuranceCardScanner scanner = new DefaultHealthInsuranceCardScanner(sdk.blobManager());
        scanner.reinitWithValidationType(HealthInsuranceCardValidationType.ValidationAutoSupported);
        for (HealthInsuranceCardRecognitionResult result : every(scanner)) {
            // result.fields is read without a null check, so the default scanner must answer every
            // call with an object, never null.
            assertTrue(result.fields.isEmpty());
            assertEquals(HealthInsuranceCardDetectionStatus.FAILED_DETECTION, result.status);
            assertNull(result.debugImage);
        }
    }

    @Test
    public void fieldAndStatusCodesSurviveAParcel() {
        List<HealthInsuranceCardField> fields = new ArrayList<>();
        for (int code = 0; code <= 8; code++) {
            // Field codes 0..8 each get their own value and confidence, for example code 3 carries
            // "v3" and 0.3, so a swapped or reordered field fails the checks below.
            fields.add(new HealthInsuranceCardField(code, "v" + code, code / 10.0));
        }
        // Indexed by the int status code written to the parcel: 0 is SUCCESS, 1 FAILED_DETECTION,
        // 2 FAILED_VALIDATION, and 3 also comes back as FAILED_DETECTION.
        HealthInsuranceCardDetectionStatus[] statusByCode = {HealthInsuranceCardDetectionStatus.SUCCESS,
                HealthInsuranceCardDetectionStatus.FAILED_DETECTION, HealthInsuranceCardDetectionStatus.FAILED_VALIDATION,
                HealthInsuranceCardDetectionStatus.FAILED_DETECTION};
        for (int status = 0; status < statusByCode.length; status++) {
            Parcel parcel = Parcel.obtain();
            new HealthInsuranceCardRecognitionResult(fields, status, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            HealthInsuranceCardRecognitionResult back = HealthInsuranceCardRecognitionResult.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            assertEquals(statusByCode[status], back.status);
            // The 4x4 debug bitmap is written, but it comes back null, so debug images do not
            // travel through the parcel.
            assertNull(back.debugImage);
            for (int code = 0; code <= 8; code++) {
                // An unknown code (8) becomes SURNAME, as the code table says.
                assertEquals(code == 8 ? HealthInsuranceCardFieldType.SURNAME : HealthInsuranceCardFieldType.values()[code], back.fields.get(code).type);
                assertEquals("v" + code, back.fields.get(code).value);
                // The zero delta requires the confidence to come back exactly.
                assertEquals(code / 10.0, back.fields.get(code).confidence, 0);
            }
        }
    }
}
