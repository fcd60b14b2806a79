/*
 * Groups a doctor's entries as a list of DEMedicalPlanDoctorField and parcels them as one typed
 * list. Each entry is then written and rebuilt by that class's own writeToParcel and CREATOR.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DEMedicalPlanDoctorInformation implements Parcelable {

    public List<DEMedicalPlanDoctorField> fields;

    protected DEMedicalPlanDoctorInformation(Parcel in) {
        // createTypedArrayList reads the count that writeTypedList stored and calls
        // DEMedicalPlanDoctorField.CREATOR once per element. A list written as null comes back as
        // null rather than as an empty list.
        fields = in.createTypedArrayList(DEMedicalPlanDoctorField.CREATOR);
    }

    public static final Creator<DEMedicalPlanDoctorInformation> CREATOR = new Creator<DEMedicalPlanDoctorInformation>() {
        @Override
        public DEMedicalPlanDoctorInformation createFromParcel(Parcel in) {
            return new DEMedicalPlanDoctorInformation(in);
        }

        @Override
        public DEMedicalPlanDoctorInformation[] newArray(int size) {
            return new DEMedicalPlanDoctorInformation[size];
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
