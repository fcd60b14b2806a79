// Stands in for the native health-insurance-card engine behind io.gallero.hicscanner.HICRecognizer.
// No served package reads these cards, so every call answers "nothing recognized" (no fields,
// status FAILED_DETECTION, no debug image).
package io.gallero.hicscanner;

import android.graphics.Bitmap;

import io.gallero.hicscanner.model.HealthInsuranceCardField;
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = HICRecognizer.class, isInAndroidSdk = false)
public class ShadowHICRecognizer {

    /** Native code of HealthInsuranceCardDetectionStatus.FAILED_DETECTION. */
    private static final int FAILED_DETECTION = 1;

    @Implementation
    protected static void ctor(String licenseKey, int validationType) {
    }

    @Implementation
    protected static HealthInsuranceCardRecognitionResult recognize(byte[] nv21Bytes, int imageWidth, int imageHeight, int imageRotation) {
        return nothingRecognized();
    }

    @Implementation
    protected static HealthInsuranceCardRecognitionResult recognizeInArea(byte[] nv21Bytes, int imageWidth, int imageHeight, int ROIx,
                                                                          int ROIy, int ROIwidth, int ROIheight, int imageRotation) {
        return nothingRecognized();
    }

    @Implementation
    protected static HealthInsuranceCardRecognitionResult recognizeJPEG(byte[] jpegBytes, int imageWidth, int imageHeight, int imageRotation) {
        return nothingRecognized();
    }

    @Implementation
    protected static HealthInsuranceCardRecognitionResult recognizeBitmap(Bitmap image, int imageRotation) {
        return nothingRecognized();
    }

    @Implementation
    protected static HealthInsuranceCardRecognitionResult detectAndRecognize(byte[] nv21Bytes, int imageWidth, int imageHeight, int imageRotation) {
        return nothingRecognized();
    }

    @Implementation
    protected static HealthInsuranceCardRecognitionResult detectAndRecognizeInArea(byte[] nv21Bytes, int imageWidth, int imageHeight, int ROIx,
                                                                                   int ROIy, int ROIwidth, int ROIheight, int imageRotation) {
        return nothingRecognized();
    }

    @Implementation
    protected static HealthInsuranceCardRecognitionResult detectAndRecognizeJPEG(byte[] jpegBytes, int imageWidth, int imageHeight, int imageRotation) {
        return nothingRecognized();
    }

    @Implementation
    protected static HealthInsuranceCardRecognitionResult detectAndRecognizeBitmap(Bitmap image, int imageRotation) {
        return nothingRecognized();
    }

    private static HealthInsuranceCardRecognitionResult nothingRecognized() {
        return new HealthInsuranceCardRecognitionResult(new ArrayList<HealthInsuranceCardField>(), FAILED_DETECTION, null);
    }
}
