/*
 * Pairs a medicine text value with its DEMedicalPlanMedicineFieldType and parcels both as strings,
 * the value first and the enum constant's name second.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

public class DEMedicalPlanMedicineField implements Parcelable {
    public String value;
    public DEMedicalPlanMedicineFieldType type;

    protected DEMedicalPlanMedicineField(Parcel in) {
        value = in.readString();
        // The enum travels by name, not by ordinal. Reordering its constants does not change what
        // is read, but renaming one makes valueOf throw for that name.
        type = DEMedicalPlanMedicineFieldType.valueOf(in.readString());
    }

    public static final Creator<DEMedicalPlanMedicineField> CREATOR = new Creator<DEMedicalPlanMedicineField>() {
        @Override
        public DEMedicalPlanMedicineField createFromParcel(Parcel in) {
            return new DEMedicalPlanMedicineField(in);
        }

        @Override
        public DEMedicalPlanMedicineField[] newArray(int size) {
            return new DEMedicalPlanMedicineField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(type.name());
    }
}
