// Stands in for the native MRZ engine behind io.gallero.mrzscanner.MRZRecognizer. No served package
// reads machine-readable zones, so every call answers "nothing recognized".
package io.gallero.mrzscanner;

import android.graphics.Bitmap;

import io.gallero.mrzscanner.model.MRZCheckDigit;
import io.gallero.mrzscanner.model.MRZField;
import io.gallero.mrzscanner.model.MRZRecognitionResult;
import io.gallero.mrzscanner.model.MRZTextRecognitionResult;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MRZRecognizer.class, isInAndroidSdk = false)
public class ShadowMRZRecognizer {

    @Implementation
    protected static void ctor(String licenseKey, String jsonParameters) {
    }

    @Implementation
    protected static MRZRecognitionResult recognize(byte[] nv21Bytes, int imageWidth, int imageHeight, int imageRotation) {
        return nothingRecognized();
    }

    @Implementation
    protected static MRZRecognitionResult recognizeBGR(byte[] bgrBytes, int imageWidth, int imageHeight, int imageRotation) {
        return nothingRecognized();
    }

    @Implementation
    protected static MRZRecognitionResult recognizeJPEG(byte[] jpegBytes, int imageWidth, int imageHeight, int imageRotation) {
        return nothingRecognized();
    }

    @Implementation
    protected static MRZRecognitionResult recognizeInAreaJPEG(byte[] jpegBytes, int imageWidth, int imageHeight, int imageRotation,
                                                              int ROIx, int ROIy, int ROIwidth, int ROIheight, boolean strictROI) {
        return nothingRecognized();
    }

    @Implementation
    protected static MRZRecognitionResult recognizeInAreaNV21(byte[] nv21Bytes, int imageWidth, int imageHeight, int imageRotation,
                                                              int ROIx, int ROIy, int ROIwidth, int ROIheight, boolean strictROI) {
        return nothingRecognized();
    }

    @Implementation
    protected static MRZRecognitionResult recognizeBitmap(Bitmap image, int imageRotation) {
        return nothingRecognized();
    }

    /** No fields, no lines, no check digits, document type 0 (Undefined), not successful. */
    private static MRZRecognitionResult nothingRecognized() {
        return new MRZRecognitionResult(new ArrayList<MRZField>(), 0, 0, 0, false,
                new ArrayList<MRZTextRecognitionResult>(), new ArrayList<MRZCheckDigit>());
    }
}
