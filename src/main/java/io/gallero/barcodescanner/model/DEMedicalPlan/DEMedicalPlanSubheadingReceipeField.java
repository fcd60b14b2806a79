/*
 * Pairs a text value with its DEMedicalPlanSubheadingReceipeFieldType. It parcels both as strings,
 * the value first and the enum constant's name second, and the Parcel constructor reads them back
 * in the same order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

public class DEMedicalPlanSubheadingReceipeField implements Parcelable {
    public String value;
    public DEMedicalPlanSubheadingReceipeFieldType type;

    protected DEMedicalPlanSubheadingReceipeField(Parcel in) {
        value = in.readString();
        // valueOf turns the stored name back into the enum constant. It throws if the name matches
        // no constant or is null.
        type = DEMedicalPlanSubheadingReceipeFieldType.valueOf(in.readString());
    }

    public static final Creator<DEMedicalPlanSubheadingReceipeField> CREATOR = new Creator<DEMedicalPlanSubheadingReceipeField>() {
        @Override
        public DEMedicalPlanSubheadingReceipeField createFromParcel(Parcel in) {
            return new DEMedicalPlanSubheadingReceipeField(in);
        }

        @Override
        public DEMedicalPlanSubheadingReceipeField[] newArray(int size) {
            return new DEMedicalPlanSubheadingReceipeField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        // Calling name() on a null type throws, so type has to be set before this object is
        // parceled.
        dest.writeString(type.name());
    }
}
