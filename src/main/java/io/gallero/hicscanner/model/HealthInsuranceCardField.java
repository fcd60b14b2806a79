/*
 * Holds one recognized card field as a type, a text value and a confidence, and lets it travel
 * between Android components as a Parcelable. Native code supplies the type as an int that is
 * mapped to the enum. When parceled, the type is written by enum name and restored with valueOf.
 */
package io.gallero.hicscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthInsuranceCardField implements Parcelable {

    public final HealthInsuranceCardFieldType type;
    public final String value;
    public final double confidence;

    /**
     * Converts the int type code through healthInsuranceCardFieldTypeFromInt, so type is never
     * null on this path.
     */
    public HealthInsuranceCardField(int type, String value, double confidence) {
        this.type = healthInsuranceCardFieldTypeFromInt(type);
        this.value = value;
        this.confidence = confidence;
    }

    protected HealthInsuranceCardField(Parcel in) {
        // Reads in the same order that writeToParcel writes: type name, value, confidence. A name
        // that matches no constant makes valueOf throw IllegalArgumentException.
        type = HealthInsuranceCardFieldType.valueOf(in.readString());
        value = in.readString();
        confidence = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the enum by name, so reordering the constants does not change what a parcel
        // decodes to.
        dest.writeString(type.name());
        dest.writeString(value);
        dest.writeDouble(confidence);
    }

    @SuppressWarnings("unused")
    public static final Creator<HealthInsuranceCardField> CREATOR = new Creator<HealthInsuranceCardField>() {
        @Override
        public HealthInsuranceCardField createFromParcel(Parcel in) {
            return new HealthInsuranceCardField(in);
        }

        @Override
        public HealthInsuranceCardField[] newArray(int size) {
            return new HealthInsuranceCardField[size];
        }
    };

    /**
     * Maps codes 0 to 7 to fixed types. Any other code, including negatives, falls back to
     * SURNAME, so code 9 becomes SURNAME just like code 0.
     */
    private HealthInsuranceCardFieldType healthInsuranceCardFieldTypeFromInt(int type) {
        switch (type) {
            case 0:
                return HealthInsuranceCardFieldType.SURNAME;
            case 1:
                return HealthInsuranceCardFieldType.GIVEN_NAME;
            case 2:
                return HealthInsuranceCardFieldType.DATE_OF_BIRTH;
            case 3:
                return HealthInsuranceCardFieldType.PERSONAL_IDENTIFICATION_NUMBER;
            case 4:
                return HealthInsuranceCardFieldType.INSTITUTION_NUMBER;
            case 5:
                return HealthInsuranceCardFieldType.INSTITUTION_NAME;
            case 6:
                return HealthInsuranceCardFieldType.CARD_NUMBER;
            case 7:
                return HealthInsuranceCardFieldType.CARD_EXPIRATION_DATE;
            default:
                return HealthInsuranceCardFieldType.SURNAME;
        }
    }
}
