// Stands in for the native cheque engine behind io.gallero.chequescanner.ChequeRecognizer. No served
// package reads cheques, so every call answers "nothing recognized" (a Result without fields).
package io.gallero.chequescanner;

import android.graphics.Bitmap;

import io.gallero.chequescanner.model.ChequeField;
import io.gallero.chequescanner.model.Result;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ChequeRecognizer.class, isInAndroidSdk = false)
public class ShadowChequeRecognizer {

    @Implementation
    protected static void ctor(String licencse) {
    }

    @Implementation
    protected static Result recognize(byte[] pixels, int w, int h, int orientation) {
        return new Result(new ArrayList<ChequeField>());
    }

    @Implementation
    protected static Result recognizeBGR(byte[] pixels, int w, int h, int orientation) {
        return new Result(new ArrayList<ChequeField>());
    }

    @Implementation
    protected static Result recognizeJPEG(byte[] jpegBytes, int jpegW, int jpegH, int orientation) {
        return new Result(new ArrayList<ChequeField>());
    }

    @Implementation
    protected static Result recognizeBitmap(Bitmap bitmap, int orientation) {
        return new Result(new ArrayList<ChequeField>());
    }
}
