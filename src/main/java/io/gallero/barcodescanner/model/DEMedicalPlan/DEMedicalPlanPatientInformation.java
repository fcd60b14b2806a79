/*
 * Holds a patient's entries as a list of DEMedicalPlanPatientField and parcels them as one typed
 * list, so each entry's own writeToParcel and CREATOR handle the element data.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DEMedicalPlanPatientInformation implements Parcelable {

    public List<DEMedicalPlanPatientField> fields; //List of patient information fields

    //Parcelling logic
    protected DEMedicalPlanPatientInformation(Parcel in) {
        // DEMedicalPlanPatientField.CREATOR rebuilds each element from the count and entries that
        // writeTypedList stored. A list written as null reads back as null, and an empty list
        // reads back as empty.
        fields = in.createTypedArrayList(DEMedicalPlanPatientField.CREATOR);
    }

    public static final Creator<DEMedicalPlanPatientInformation> CREATOR = new Creator<DEMedicalPlanPatientInformation>() {
        @Override
        public DEMedicalPlanPatientInformation createFromParcel(Parcel in) {
            return new DEMedicalPlanPatientInformation(in);
        }

        @Override
        public DEMedicalPlanPatientInformation[] newArray(int size) {
            return new DEMedicalPlanPatientInformation[size];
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
