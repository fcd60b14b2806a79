/*
 * Checks that ChequeRecognizer reports no fields for every input format under Robolectric, and how
 * ChequeField turns an integer code into a ChequeFieldType.
 */
package io.gallero.chequescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import io.gallero.chequescanner.model.ChequeField;
import io.gallero.chequescanner.model.ChequeFieldType;
import io.gallero.chequescanner.model.Result;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChequeRecognizerTest {

    @Test
    public void everyInputAnswersNothingRecognizedAndCodesMapToFieldTypes() {
        ChequeRecognizer recognizer = new ChequeRecognizer(null);
        // The grey buffer is 64×48 bytes and the BGR buffer is three bytes per pixel (9216). The
        // JPEG call gets only two bytes, far too few to hold an image.
        for (Result result : List.of(
                recognizer.recognizeCheque(new byte[64 * 48], 64, 48, 0),
                recognizer.recognizeChequeBGR(new byte[64 * 48 * 3], 64, 48, 0),
                recognizer.recognizeChequeJPEG(new byte[]{(byte) 0xff, (byte) 0xd8}, 64, 48, 90),
                recognizer.recognizeChequeBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 0))) {
            assertTrue(result.fields.isEmpty());
        }
        for (int code = -1; code <= 4; code++) {
            // Codes 1 to 3 select the enum constant at that index; 0, -1 and 4 all fall back to
            // Undefined.
            assertEquals(code >= 1 && code <= 3 ? ChequeFieldType.values()[code] : ChequeFieldType.Undefined, new ChequeField(code, "", 0).type);
        }
    }
}
