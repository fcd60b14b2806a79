/*
 * Represents one substance inside a medicine as a list of DEMedicalPlanMedicineSubstanceField
 * entries, parceled as a single typed list.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DEMedicalPlanMedicineSubstance implements Parcelable {
    public List<DEMedicalPlanMedicineSubstanceField> fields;
    protected DEMedicalPlanMedicineSubstance(Parcel in) {
        // The element count stored by writeTypedList decides how many times
        // DEMedicalPlanMedicineSubstanceField.CREATOR runs. For example, a two-entry list reads
        // two value and type pairs in turn.
        fields = in.createTypedArrayList(DEMedicalPlanMedicineSubstanceField.CREATOR);
    }

    public static final Creator<DEMedicalPlanMedicineSubstance> CREATOR = new Creator<DEMedicalPlanMedicineSubstance>() {
        @Override
        public DEMedicalPlanMedicineSubstance createFromParcel(Parcel in) {
            return new DEMedicalPlanMedicineSubstance(in);
        }

        @Override
        public DEMedicalPlanMedicineSubstance[] newArray(int size) {
            return new DEMedicalPlanMedicineSubstance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fields);
    }
}
