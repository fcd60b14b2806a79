/*
 * Holds one doctor entry as a text value tagged with a DEMedicalPlanDoctorFieldType. It moves
 * through an Android Parcel by writing the value first and the enum constant's name second, and
 * the Parcel constructor reads them back in that order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

public class DEMedicalPlanDoctorField implements Parcelable {

    public String value;
    public DEMedicalPlanDoctorFieldType type;

    protected DEMedicalPlanDoctorField(Parcel in) {
        value = in.readString();
        // Enum.valueOf needs the exact constant name that writeToParcel stored. An unknown name
        // throws IllegalArgumentException and a null name throws NullPointerException.
        type = DEMedicalPlanDoctorFieldType.valueOf(in.readString());
    }

    public static final Creator<DEMedicalPlanDoctorField> CREATOR = new Creator<DEMedicalPlanDoctorField>() {
        @Override
        public DEMedicalPlanDoctorField createFromParcel(Parcel in) {
            return new DEMedicalPlanDoctorField(in);
        }

        @Override
        public DEMedicalPlanDoctorField[] newArray(int size) {
            return new DEMedicalPlanDoctorField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        // type must be set before writing, since calling name() on a null type throws.
        dest.writeString(type.name());
    }
}
