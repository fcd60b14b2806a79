/*
 * Pairs a substance text value with its DEMedicalPlanMedicineSubstanceFieldType. It parcels both
 * as strings, the value first and then the enum constant's name, and the Parcel constructor reads
 * them back in the same order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

public class DEMedicalPlanMedicineSubstanceField implements Parcelable {
    public String value;
    public DEMedicalPlanMedicineSubstanceFieldType type;

    protected DEMedicalPlanMedicineSubstanceField(Parcel in) {
        value = in.readString();
        // valueOf must find the exact name written by writeToParcel. A name with no matching
        // constant throws instead of yielding a null type.
        type = DEMedicalPlanMedicineSubstanceFieldType.valueOf(in.readString());
    }

    public static final Creator<DEMedicalPlanMedicineSubstanceField> CREATOR = new Creator<DEMedicalPlanMedicineSubstanceField>() {
        @Override
        public DEMedicalPlanMedicineSubstanceField createFromParcel(Parcel in) {
            return new DEMedicalPlanMedicineSubstanceField(in);
        }

        @Override
        public DEMedicalPlanMedicineSubstanceField[] newArray(int size) {
            return new DEMedicalPlanMedicineSubstanceField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        // A null type makes name() throw here, so type must be set before this object is parceled.
        dest.writeString(type.name());
    }
}
