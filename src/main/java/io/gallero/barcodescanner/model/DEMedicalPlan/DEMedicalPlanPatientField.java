/*
 * Pairs a patient text value with its DEMedicalPlanPatientFieldType and parcels both as strings,
 * the value first and then the enum constant's name.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

public class DEMedicalPlanPatientField implements Parcelable {

    public String value;
    public DEMedicalPlanPatientFieldType type;

    protected DEMedicalPlanPatientField(Parcel in) {
        value = in.readString();
        // Reads the name written second by writeToParcel. valueOf throws if that name is not a
        // constant of DEMedicalPlanPatientFieldType.
        type = DEMedicalPlanPatientFieldType.valueOf(in.readString());
    }

    public static final Creator<DEMedicalPlanPatientField> CREATOR = new Creator<DEMedicalPlanPatientField>() {
        @Override
        public DEMedicalPlanPatientField createFromParcel(Parcel in) {
            return new DEMedicalPlanPatientField(in);
        }

        @Override
        public DEMedicalPlanPatientField[] newArray(int size) {
            return new DEMedicalPlanPatientField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        // Calling name() on a null type throws, so type is required before writing.
        dest.writeString(type.name());
    }
}
