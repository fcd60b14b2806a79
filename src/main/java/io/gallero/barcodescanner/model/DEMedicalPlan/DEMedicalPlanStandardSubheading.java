/*
 * Models one subheading of the plan as four lists: plain note strings, typed fields, medicines and
 * DEMedicalPlanSubheadingReceipe entries. All four are parceled in a fixed sequence that the
 * Parcel constructor repeats. Nested types such as medicines and their substances rebuild
 * themselves through their own CREATORs.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DEMedicalPlanStandardSubheading implements Parcelable {

    public List<String> generalNotes;

    public List<DEMedicalPlanStandardSubheadingField> fields;

    //Medicines
    public List<DEMedicalPlanMedicine> medicines;

    public List<DEMedicalPlanSubheadingReceipe> receipes; //Prescriptions

    protected DEMedicalPlanStandardSubheading(Parcel in) {
        // The four reads must follow the write order in writeToParcel (notes, fields, medicines,
        // then receipes). Any shift would misread every later list.
        generalNotes = in.createStringArrayList();
        fields = in.createTypedArrayList(DEMedicalPlanStandardSubheadingField.CREATOR);
        medicines = in.createTypedArrayList(DEMedicalPlanMedicine.CREATOR);
        receipes = in.createTypedArrayList(DEMedicalPlanSubheadingReceipe.CREATOR);
    }

    public static final Creator<DEMedicalPlanStandardSubheading> CREATOR = new Creator<DEMedicalPlanStandardSubheading>() {
        @Override
        public DEMedicalPlanStandardSubheading createFromParcel(Parcel in) {
            return new DEMedicalPlanStandardSubheading(in);
        }

        @Override
        public DEMedicalPlanStandardSubheading[] newArray(int size) {
            return new DEMedicalPlanStandardSubheading[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList and createStringArrayList pair up for plain strings, so generalNotes
        // needs no CREATOR.
        dest.writeStringList(generalNotes);
        dest.writeTypedList(fields);
        dest.writeTypedList(medicines);
        dest.writeTypedList(receipes);
    }
}
