/*
 * Holds one named value read from an MRZ along with its average recognition confidence. The name
 * comes either from an int id mapped by fieldNameFromInt or, after a Parcel round trip, from the
 * enum constant's name string. The single-argument constructor makes an empty placeholder with
 * that name.
 */
package io.gallero.mrzscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MRZField implements Parcelable {

    public final MRZFieldName name;
    public final String value;
    public final double averageRecognitionConfidence;

    /**
     * Placeholder with value "" and confidence 0. MRZRecognitionResult.fieldByName returns one of
     * these when no matching field exists.
     */
    public MRZField(MRZFieldName name) {
        this.name = name;
        this.value = "";
        this.averageRecognitionConfidence = 0;
    }

    /**
     * fieldId is mapped through fieldNameFromInt, so an unlisted id, for example 0 or 99, gives
     * MRZFieldName.Unknown.
     */
    public MRZField(int fieldId, String value, double averageRecognitionConfidence) {
        this.name = fieldNameFromInt(fieldId);
        this.value = value;
        this.averageRecognitionConfidence = averageRecognitionConfidence;
    }

    /**
     * Ids 1–14 map to names. No id maps to KindOfDocument, PINCode, LanguageCode or VersionNumber.
     */
    private MRZFieldName fieldNameFromInt(int fieldId) {
        switch (fieldId) {
            case 1:
                return MRZFieldName.DocumentCode;
            case 2:
                return MRZFieldName.IssuingStateOrOrganization;
            case 3:
                return MRZFieldName.DepartmentOfIssuance;
            case 4:
                return MRZFieldName.FirstName;
            case 5:
                return MRZFieldName.LastName;
            case 6:
                return MRZFieldName.Nationality;
            case 7:
                return MRZFieldName.DateOfBirth;
            case 8:
                return MRZFieldName.Gender;
            case 9:
                return MRZFieldName.DateOfExpiry;
            case 10:
                return MRZFieldName.PersonalNumber;
            case 11:
                return MRZFieldName.TravelDocType;
            case 12:
                return MRZFieldName.Optional1;
            case 13:
                return MRZFieldName.Optional2;
            case 14:
                return MRZFieldName.DiscreetIssuingStateOrOrganization;
            default:
                return MRZFieldName.Unknown;
        }
    }

    /**
     * Reads in the same order writeToParcel writes. The name is restored with valueOf, which
     * throws IllegalArgumentException if the string is not an MRZFieldName constant.
     */
    protected MRZField(Parcel in) {
        value = in.readString();
        averageRecognitionConfidence = in.readDouble();
        name = MRZFieldName.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeDouble(averageRecognitionConfidence);
        // The name is written as the constant's name() string, not as the int id, so the
        // constructor can read it back with valueOf.
        dest.writeString(name.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MRZField> CREATOR = new Creator<MRZField>() {
        @Override
        public MRZField createFromParcel(Parcel in) {
            return new MRZField(in);
        }

        @Override
        public MRZField[] newArray(int size) {
            return new MRZField[size];
        }
    };
}
