/*
 * Carries the full outcome of one certificate recognition: a success flag, the patient-info box,
 * the checkboxes, the dates found, the certificate's intention and insured-person type, and a
 * debug image. Intention and person type arrive as integer codes and are mapped to enums on
 * construction. writeToParcel maps them back to the same codes, so a Parcel round trip keeps them.
 * Boxes and dates are parcelled through their own CREATORs, and the debug Bitmap travels as a
 * Parcelable.
 */
package io.gallero.dcscanner.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DisabilityCertificateRecognizerResultInfo implements Parcelable {


    public final DisabilityCertificateInfoBox patientInfoBox;

    public final List<DisabilityCertificateInfoBox> checkboxes;

    /**
     * The dates contained on the DC
     */
    public final List<DateRecord> dates;

    /**
     * Written first to the Parcel as one byte, 1 for true.
     */
    public final boolean recognitionSuccessful;

    public final DisabilityCertificateIntention intention;

    public final DisabilityCertificateInsuredPersonType insuredPersonType;

    /**
     * Debug image
     */
    public final Bitmap debugImage;


    /**
     * The recognitionSuccessful flag comes first here. Intention and person type are decoded
     * from the same int codes the parcel uses.
     */
    public DisabilityCertificateRecognizerResultInfo(
            boolean recognitionSuccessful,
            DisabilityCertificateInfoBox patientInfoBox,
            List<DisabilityCertificateInfoBox> checkboxes,
            List<DateRecord> dates,
            int intention,
            int insuredPersonType,
            Bitmap debugImage) {

        this.patientInfoBox = patientInfoBox;
        this.checkboxes = checkboxes;
        this.dates = dates;
        this.intention = intentionFromInt(intention);
        this.insuredPersonType = insuredPersonTypeFromInt(insuredPersonType);
        this.recognitionSuccessful = recognitionSuccessful;
        this.debugImage = debugImage;
    }

    /**
     * Codes 0, 1 and 2 map to employer, insurance company and insured person. Anything else falls
     * out of the switch to CertificateIntentionUnknown.
     */
    private DisabilityCertificateIntention intentionFromInt(int intention) {
        switch (intention) {
            case 0:
                return DisabilityCertificateIntention.CertificateIntentionEmployer;
            case 1:
                return DisabilityCertificateIntention.CertificateIntentionInsuranceCompany;
            case 2:
                return DisabilityCertificateIntention.CertificateIntentionInsuredPerson;
        }
        return DisabilityCertificateIntention.CertificateIntentionUnknown;
    }

    /**
     * Inverse of intentionFromInt: the three known intentions give 0 to 2 and Unknown gives -1.
     * intentionFromInt turns -1 back into Unknown, so each of these values survives a Parcel round
     * trip. intention is never null here, because intentionFromInt always returns a constant.
     */
    private int intentionToInt() {
        switch (intention) {
            case CertificateIntentionEmployer:
                return 0;
            case CertificateIntentionInsuranceCompany:
                return 1;
            case CertificateIntentionInsuredPerson:
                return 2;
        }
        return -1;
    }

    /**
     * Adult gives 0, child gives 1, and anything else, Unknown included, gives -1.
     * insuredPersonTypeFromInt maps -1 back to Unknown, so the three constants named here
     * round-trip unchanged.
     */
    private int insuredPersonTypeToInt() {
        switch (insuredPersonType) {

            case CertificateInsuredPersonTypeAdult:
                return 0;
            case CertificateInsuredPersonTypeChild:
                return 1;
        }
        return -1;
    }

    /**
     * Codes 0 and 1 give adult and child; any other code, including the -1 written for Unknown,
     * gives CertificateInsuredPersonTypeUnknown.
     */
    private DisabilityCertificateInsuredPersonType insuredPersonTypeFromInt(int insuredPersonType) {
        switch (insuredPersonType) {
            case 0:
                return DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeAdult;
            case 1:
                return DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeChild;
        }
        return DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeUnknown;
    }

    /**
     * Field order must mirror writeToParcel exactly: flag byte, patient box, checkbox list, date
     * list, intention code, person-type code, debug image. Changing one side without the other
     * misreads every later field.
     */
    protected DisabilityCertificateRecognizerResultInfo(Parcel in) {
        recognitionSuccessful = in.readByte() != 0;
        // readParcelable returns null for a null written by writeParcelable, so a missing patient
        // box or debug image comes back as null.
        patientInfoBox = in.readParcelable(DisabilityCertificateInfoBox.class.getClassLoader());
        // Lists are rebuilt element by element with each class's CREATOR, and a null list written
        // by writeTypedList reads back as null.
        checkboxes = in.createTypedArrayList(DisabilityCertificateInfoBox.CREATOR);
        dates = in.createTypedArrayList(DateRecord.CREATOR);
        intention = intentionFromInt(in.readInt());
        insuredPersonType = insuredPersonTypeFromInt(in.readInt());
        debugImage = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (recognitionSuccessful ? 1 : 0));
        dest.writeParcelable(patientInfoBox, flags);
        dest.writeTypedList(checkboxes);
        dest.writeTypedList(dates);
        dest.writeInt(intentionToInt());
        dest.writeInt(insuredPersonTypeToInt());
        dest.writeParcelable(debugImage, flags);
    }

    public static final Creator<DisabilityCertificateRecognizerResultInfo> CREATOR = new Creator<DisabilityCertificateRecognizerResultInfo>() {
        @Override
        public DisabilityCertificateRecognizerResultInfo createFromParcel(Parcel in) {
            return new DisabilityCertificateRecognizerResultInfo(in);
        }

        @Override
        public DisabilityCertificateRecognizerResultInfo[] newArray(int size) {
            return new DisabilityCertificateRecognizerResultInfo[size];
        }
    };
}
