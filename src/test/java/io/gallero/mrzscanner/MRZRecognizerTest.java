/*
 * Tests of MRZRecognizer and its result model. Every input path, including the area-limited JPEG
 * and NV21 calls, must return an unsuccessful result with no fields, Undefined document type and
 * empty strings rather than nulls. The parcel test writes results built from every field,
 * check-digit and document-type code, reads them back with roundTrip, and checks the code-to-enum
 * mapping and the named-field accessors.
 */
package io.gallero.mrzscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;

import io.gallero.mrzscanner.model.MRZCheckDigit;
import io.gallero.mrzscanner.model.MRZCheckDigitType;
import io.gallero.mrzscanner.model.MRZDocumentType;
import io.gallero.mrzscanner.model.MRZField;
import io.gallero.mrzscanner.model.MRZFieldName;
import io.gallero.mrzscanner.model.MRZRecognitionResult;
import io.gallero.mrzscanner.model.MRZTextRecognitionResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRZRecognizerTest {

    @Test
    public void everyInputAnswersNothingRecognized() {
        MRZRecognizer recognizer = new MRZRecognizer(null, "{}");
        byte[] frame = new byte[64 * 48 * 3 / 2];
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The area is the lower half of the 64×48 frame, rows 24 to 48.
        Rect area = new Rect(0, 24, 64, 48);
        for (MRZRecognitionResult result : List.of(
                recognizer.recognizeMRZ(frame, 64, 48, 0),
                recognizer.recognizeMRZBGR(new byte[64 * 48 * 3], 64, 48, 0),
                recognizer.recognizeMRZJPEG(new byte[]{(byte) 0xff, (byte) 0xd8}, 64, 48, 90),
                recognizer.recognizeMRZInAreaJPEG(new byte[]{(byte) 0xff, (byte) 0xd8}, 64, 48, 0, area, true),
                recognizer.recognizeInAreaNV21(frame, 64, 48, 0, area, false),
                recognizer.recognizeMRZBitmap(bitmap, 0))) {
            assertFalse(result.recognitionSuccessful);
            assertTrue(result.fields.isEmpty());
            assertEquals(MRZDocumentType.Undefined, result.travelDocType);
            assertEquals("", result.lastName);
            assertEquals("", result.documentCodeField().value);
        }
    }

    @Test
    public void nativeCodesSurviveAParcel() {
        List<MRZField> fields = new ArrayList<>();
        List<MRZCheckDigit> digits = new ArrayList<>();
        // Sixteen codes, 0 to 15, cover both ends beyond the known range. Each field's confidence
        // is code/20, and each check digit's character is '0' plus the code, with even codes
        // marked validated.
        for (int code = 0; code <= 15; code++) {
            fields.add(new MRZField(code, "f" + code, code / 20.0));
            digits.add(new MRZCheckDigit((byte) ('0' + code), code % 2 == 0, code, "L01X00T47"));
        }
        for (int docType = 0; docType <= 6; docType++) {
            MRZRecognitionResult back = roundTrip(result(fields, docType, digits));
            // Document types shift by one: codes 1 to 5 map to index code-1, and 0 and 6 become
            // Undefined. Field names shift the same way for codes 1 to 14.
            assertEquals(docType >= 1 && docType <= 5 ? MRZDocumentType.values()[docType - 1] : MRZDocumentType.Undefined, back.travelDocType);
            assertTrue(back.recognitionSuccessful);
            assertEquals("P<D<<", back.recognizedMRZLines.get(0).recognizedString);
            for (int code = 0; code <= 15; code++) {
                boolean known = code >= 1 && code <= 14;
                assertEquals(known ? MRZFieldName.values()[code - 1] : MRZFieldName.Unknown, back.fields.get(code).name);
                assertEquals(code / 20.0, back.fields.get(code).averageRecognitionConfidence, 0);
                MRZCheckDigit digit = back.checkDigits.get(code);
                // Check-digit types are not shifted: codes 0 to 5 map to the same index and 6 to
                // 15 become undefined.
                assertEquals(code <= 5 ? MRZCheckDigitType.values()[code] : MRZCheckDigitType.MRZCheckDigitTypeUndefined, digit.type);
                assertEquals('0' + code, digit.checkDigitCharacter);
                assertEquals(code % 2 == 0, digit.successfullyValidated);
            }
            // lastName takes the value of field code 5 and the issuing-state accessor that of code
            // 14. A name that no field carries comes back with an empty value rather than null.
            assertEquals("f5", back.lastName);
            assertEquals("f14", back.discreetIssuingStateOrOrganizationField().value);
            assertEquals("", back.PINCodeField().value);
        }

        // A result made by the int constructor must also survive the parcel, and it comes back
        // unsuccessful with Undefined type.
        MRZRecognitionResult empty = roundTrip(new MRZRecognitionResult(0));
        assertFalse(empty.recognitionSuccessful);
        assertEquals(MRZDocumentType.Undefined, empty.travelDocType);
    }

    private static MRZRecognitionResult result(List<MRZField> fields, int docType, List<MRZCheckDigit> digits) {
        return new MRZRecognitionResult(fields, 8, digits.size(), docType, true,
                List.of(new MRZTextRecognitionResult("P<D<<", 0.7)), digits);
    }

    private static MRZRecognitionResult roundTrip(MRZRecognitionResult result) {
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MRZRecognitionResult back = MRZRecognitionResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }
}
