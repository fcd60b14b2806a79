// Stands in for the native disability-certificate engine behind
// io.gallero.dcscanner.DisabilityCertificateRecognizer. No served package reads these forms, so every
// call answers "nothing recognized" (unsuccessful, no boxes, no dates, intention and person type unknown).
package io.gallero.dcscanner;

import android.graphics.Bitmap;

import io.gallero.dcscanner.model.DateRecord;
import io.gallero.dcscanner.model.DisabilityCertificateInfoBox;
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DisabilityCertificateRecognizer.class, isInAndroidSdk = false)
public class ShadowDisabilityCertificateRecognizer {

    /** Native code of the Unknown intention and person type. */
    private static final int UNKNOWN = -1;

    @Implementation
    protected static void ctor(String licencse, String dataPath) {
    }

    @Implementation
    protected static DisabilityCertificateRecognizerResultInfo recognize(byte[] pixels, int w, int h, int orientation) {
        return nothingRecognized();
    }

    @Implementation
    protected static DisabilityCertificateRecognizerResultInfo recognizeBGR(byte[] pixels, int w, int h, int orientation) {
        return nothingRecognized();
    }

    @Implementation
    protected static DisabilityCertificateRecognizerResultInfo recognizeJPEG(byte[] jpegBytes, int jpegW, int jpegH, int orientation, boolean detect) {
        return nothingRecognized();
    }

    @Implementation
    protected static DisabilityCertificateRecognizerResultInfo recognizeBitmap(Bitmap bitmap, int orientation, boolean detect) {
        return nothingRecognized();
    }

    private static DisabilityCertificateRecognizerResultInfo nothingRecognized() {
        return new DisabilityCertificateRecognizerResultInfo(false, null, new ArrayList<DisabilityCertificateInfoBox>(),
                new ArrayList<DateRecord>(), UNKNOWN, UNKNOWN, null);
    }
}
