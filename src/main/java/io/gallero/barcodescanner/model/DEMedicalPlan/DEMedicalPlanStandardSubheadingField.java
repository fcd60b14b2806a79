/*
 * Pairs a subheading text value with its DEMedicalPlanStandardSubheadingFieldType. It parcels both
 * as strings, the value first and the enum constant's name second, and the Parcel constructor
 * reads them back in that order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

public class DEMedicalPlanStandardSubheadingField implements Parcelable {
    public String value;
    public DEMedicalPlanStandardSubheadingFieldType type;

    protected DEMedicalPlanStandardSubheadingField(Parcel in) {
        value = in.readString();
        // The enum is stored by name, so valueOf needs that exact constant name and throws when
        // the name is unknown.
        type = DEMedicalPlanStandardSubheadingFieldType.valueOf(in.readString());
    }

    public static final Creator<DEMedicalPlanStandardSubheadingField> CREATOR = new Creator<DEMedicalPlanStandardSubheadingField>() {
        @Override
        public DEMedicalPlanStandardSubheadingField createFromParcel(Parcel in) {
            return new DEMedicalPlanStandardSubheadingField(in);
        }

        @Override
        public DEMedicalPlanStandardSubheadingField[] newArray(int size) {
            return new DEMedicalPlanStandardSubheadingField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        // type must be non-null here, because calling name() on null throws before anything is
        // written for it.
        dest.writeString(type.name());
    }
}
