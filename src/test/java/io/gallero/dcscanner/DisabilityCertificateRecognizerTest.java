/*
 * Tests of DisabilityCertificateRecognizer and its result model. The first test feeds every
 * recognize and detect-and-recognize entry point a blank or tiny input and expects a failed, empty
 * result with unknown intention and person type. The second test builds results from every code,
 * round-trips them through an Android Parcel with the roundTrip helper, and checks how each
 * integer code maps back to an enum value, including which out-of-range codes become the unknown
 * value.
 */
package io.gallero.dcscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Parcel;

import io.gallero.dcscanner.model.DCInfoBoxSubtype;
import io.gallero.dcscanner.model.DCInfoBoxType;
import io.gallero.dcscanner.model.DateRecord;
import io.gallero.dcscanner.model.DateRecordType;
import io.gallero.dcscanner.model.DisabilityCertificateInfoBox;
import io.gallero.dcscanner.model.DisabilityCertificateInsuredPersonType;
import io.gallero.dcscanner.model.DisabilityCertificateIntention;
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisabilityCertificateRecognizerTest {

    @Test
    public void everyInputAnswersNothingRecognized() {
        DisabilityCertificateRecognizer recognizer = new DisabilityCertificateRecognizer(null, "dc_forms_models");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8};
        // The NV21 frame size is 64×48×3/2 = 4608 bytes, and the BGR size is 64×48×3 = 9216.
        for (DisabilityCertificateRecognizerResultInfo result : List.of(
                recognizer.recognizeDC(new byte[64 * 48 * 3 / 2], 64, 48, 0),
                recognizer.recognizeDCBGR(new byte[64 * 48 * 3], 64, 48, 0),
                recognizer.recognizeDCJPEG(jpeg, 64, 48, 0),
                recognizer.recognizeDCBitmap(bitmap, 0),
                recognizer.detectAndRecognizeDCJPEG(jpeg, 64, 48, 90),
                recognizer.detectAndRecognizeDCBitmap(bitmap, 0))) {
            assertFalse(result.recognitionSuccessful);
            assertNull(result.patientInfoBox);
            assertTrue(result.checkboxes.isEmpty() && result.dates.isEmpty());
            assertEquals(DisabilityCertificateIntention.CertificateIntentionUnknown, result.intention);
            assertEquals(DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeUnknown, result.insuredPersonType);
        }
    }

    /** Boxes and dates go into a parcel by ordinal and come back by native code: every code must come back as itself. */
    @Test
    public void everyCodeSurvivesAParcel() {
        List<DisabilityCertificateInfoBox> boxes = new ArrayList<>();
        List<DateRecord> dates = new ArrayList<>();
        for (int code = 0; code <= 10; code++) {
            // Code 0 gets rect type 0 and every other code gets rect type 1. The subtype is the
            // code itself, contents alternate with even codes, and the confidence is code/10.
            boxes.add(new DisabilityCertificateInfoBox(code == 0 ? 0 : 1, code, code % 2 == 0, code / 10.0));
            dates.add(new DateRecord("0" + code + ".01.2020", code, 0.5, 0.25));
        }
        // Intention -1 must map to unknown, and 0 to 2 to the constant at that index. The person
        // type is min(intention, 1), so -1 gives unknown and 1 and 2 both give the constant at
        // index 1.
        for (int intention = -1; intention <= 2; intention++) {
            DisabilityCertificateRecognizerResultInfo back = roundTrip(new DisabilityCertificateRecognizerResultInfo(true,
                    boxes.get(1), boxes, dates, intention, Math.min(intention, 1), null));
            assertEquals(intention < 0 ? DisabilityCertificateIntention.CertificateIntentionUnknown
                    : DisabilityCertificateIntention.values()[intention], back.intention);
            assertEquals(intention < 0 ? DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeUnknown
                    : DisabilityCertificateInsuredPersonType.values()[Math.min(intention, 1)], back.insuredPersonType);
            // The patient box is boxes.get(1), built with subtype code 1, so code 1 must come back
            // as DCBoxPatientInfo.
            assertEquals(DCInfoBoxSubtype.DCBoxPatientInfo, back.patientInfoBox.subType);
            for (int code = 0; code <= 10; code++) {
                DisabilityCertificateInfoBox box = back.checkboxes.get(code);
                assertEquals(code == 0 ? DCInfoBoxType.DCRectPatientInfoBox : DCInfoBoxType.DCRectCheckbox, box.rectType);
                // Subtypes 0 to 9 map by index and code 10 falls back to DCBoxUnknown. Date types
                // map by index only below 7, and codes 7 to 10 become DateRecordUndefined.
                assertEquals(code == 10 ? DCInfoBoxSubtype.DCBoxUnknown : DCInfoBoxSubtype.values()[code], box.subType);
                assertEquals(code % 2 == 0, box.hasContents);
                assertEquals(code >= 7 ? DateRecordType.DateRecordUndefined : DateRecordType.values()[code], back.dates.get(code).type);
                assertEquals("0" + code + ".01.2020", back.dates.get(code).dateString);
            }
        }
    }

    /**
     * Position is reset to 0 after writing so that CREATOR reads from the start; the parcel is
     * recycled once the copy exists.
     */
    private static DisabilityCertificateRecognizerResultInfo roundTrip(DisabilityCertificateRecognizerResultInfo result) {
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DisabilityCertificateRecognizerResultInfo back = DisabilityCertificateRecognizerResultInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }
}
