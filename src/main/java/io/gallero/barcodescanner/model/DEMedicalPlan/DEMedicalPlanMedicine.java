/*
 * Describes one medicine as two lists: its own typed fields and its substances, where each
 * substance has its own field list. Both lists are parceled with writeTypedList and rebuilt with
 * the matching CREATOR.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DEMedicalPlanMedicine implements Parcelable {
    public List<DEMedicalPlanMedicineSubstance> substances;
    public List<DEMedicalPlanMedicineField> fields;

    protected DEMedicalPlanMedicine(Parcel in) {
        // Fields are read before substances, which matches the write order in writeToParcel rather
        // than the declaration order above. Swapping only one side would hand field data to the
        // substance reader.
        fields = in.createTypedArrayList(DEMedicalPlanMedicineField.CREATOR);
        substances = in.createTypedArrayList(DEMedicalPlanMedicineSubstance.CREATOR);
    }

    public static final Creator<DEMedicalPlanMedicine> CREATOR = new Creator<DEMedicalPlanMedicine>() {
        @Override
        public DEMedicalPlanMedicine createFromParcel(Parcel in) {
            return new DEMedicalPlanMedicine(in);
        }

        @Override
        public DEMedicalPlanMedicine[] newArray(int size) {
            return new DEMedicalPlanMedicine[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fields);
        dest.writeTypedList(substances);
    }
}
