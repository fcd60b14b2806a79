/*
 * Represents one DEMedicalPlanSubheadingReceipe as a list of DEMedicalPlanSubheadingReceipeField
 * entries, parceled as a single typed list.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DEMedicalPlanSubheadingReceipe implements Parcelable {
    public List<DEMedicalPlanSubheadingReceipeField> fields;

    protected DEMedicalPlanSubheadingReceipe(Parcel in) {
        // writeTypedList stores the element count first. That count sets how many times
        // DEMedicalPlanSubheadingReceipeField.CREATOR runs, and a null list round-trips as null.
        fields = in.createTypedArrayList(DEMedicalPlanSubheadingReceipeField.CREATOR);
    }

    public static final Creator<DEMedicalPlanSubheadingReceipe> CREATOR = new Creator<DEMedicalPlanSubheadingReceipe>() {
        @Override
        public DEMedicalPlanSubheadingReceipe createFromParcel(Parcel in) {
            return new DEMedicalPlanSubheadingReceipe(in);
        }

        @Override
        public DEMedicalPlanSubheadingReceipe[] newArray(int size) {
            return new DEMedicalPlanSubheadingReceipe[size];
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
