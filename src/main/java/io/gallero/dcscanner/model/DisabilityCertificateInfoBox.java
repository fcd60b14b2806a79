/*
 * Describes one box found on a disability certificate, with every field fixed at construction. It
 * records whether the box is the patient-info box or a checkbox, which specific box it is, whether
 * it holds contents, and a confidence for those contents. Integer codes from the caller or from a
 * Parcel pass through the two mapping methods. writeToParcel sends the enums back out as ordinals,
 * in the order the Parcel constructor reads them.
 */
package io.gallero.dcscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DisabilityCertificateInfoBox implements Parcelable {

    public final DCInfoBoxType rectType;

    public final DCInfoBoxSubtype subType;


    public final boolean hasContents;

    public final double contentsValidationConfidenceValue;

    public
    DisabilityCertificateInfoBox(int type, int subtype, boolean hasContents, double confidenceValue) {
        this.rectType = dcInfoBoxTypeFromInt(type);
        this.subType = dcInfoBoxSubtypeFromInt(subtype);
        this.hasContents = hasContents;
        this.contentsValidationConfidenceValue = confidenceValue;
    }

    /**
     * Reads type, subtype, a one-byte boolean (nonzero means true) and the confidence, in
     * writeToParcel's order.
     */
    protected DisabilityCertificateInfoBox(Parcel in) {
        rectType = dcInfoBoxTypeFromInt(in.readInt());
        subType = dcInfoBoxSubtypeFromInt(in.readInt());
        hasContents = in.readByte() != 0;
        contentsValidationConfidenceValue = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as ordinals and read back through the FromInt mappers, so a constant's
        // position in its enum decides what the reader decodes it as.
        dest.writeInt(rectType.ordinal());
        dest.writeInt(subType.ordinal());
        dest.writeByte((byte) (hasContents ? 1 : 0));
        dest.writeDouble(contentsValidationConfidenceValue);
    }

    public static final Creator<DisabilityCertificateInfoBox> CREATOR = new Creator<DisabilityCertificateInfoBox>() {
        @Override
        public DisabilityCertificateInfoBox createFromParcel(Parcel in) {
            return new DisabilityCertificateInfoBox(in);
        }

        @Override
        public DisabilityCertificateInfoBox[] newArray(int size) {
            return new DisabilityCertificateInfoBox[size];
        }
    };


    /**
     * Only 0 means the patient-info box. Every other code, including negatives, is treated as a
     * checkbox, so an unexpected code becomes DCRectCheckbox rather than an error.
     */
    private DCInfoBoxType dcInfoBoxTypeFromInt(int type) {
        switch (type) {
            case 0:
                return DCInfoBoxType.DCRectPatientInfoBox;
            default:
                return DCInfoBoxType.DCRectCheckbox;
        }
    }

    /**
     * Codes 1 to 9 name specific boxes, and 0 or any code outside 0..9 gives DCBoxUnknown.
     * Example: 7 gives DCBoxFinalCertificate, while 12 gives DCBoxUnknown.
     */
    private DCInfoBoxSubtype dcInfoBoxSubtypeFromInt(int subtype) {
        switch (subtype) {
            case 0:
                return DCInfoBoxSubtype.DCBoxUnknown;
            case 1:
                return DCInfoBoxSubtype.DCBoxPatientInfo;
            case 2:
                return DCInfoBoxSubtype.DCBoxWorkAccident;
            case 3:
                return DCInfoBoxSubtype.DCBoxAssignedToAccidentInsuranceDoctor;
            case 4:
                return DCInfoBoxSubtype.DCBoxInitialCertificate;
            case 5:
                return DCInfoBoxSubtype.DCBoxRenewedCertificate;
            case 6:
                return DCInfoBoxSubtype.DCBoxInsuredPayCase;
            case 7:
                return DCInfoBoxSubtype.DCBoxFinalCertificate;
            case 8:
                return DCInfoBoxSubtype.DCBoxRequiresCare;
            case 9:
                return DCInfoBoxSubtype.DCBoxAccident;
            default:
                return DCInfoBoxSubtype.DCBoxUnknown;
        }
    }
}
