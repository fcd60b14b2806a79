/*
 * One typed value of a SEPA document, stored in a Parcel as the enum constant name followed by the
 * value string.
 */
package io.gallero.barcodescanner.model.SEPA;

import android.os.Parcel;
import android.os.Parcelable;

public class SEPADocumentField implements Parcelable {

    /**
     * Starting value, which the only constructor shown here replaces with the type read from the
     * Parcel.
     */
    public SEPADocumentFieldType type = SEPADocumentFieldType.ServiceTag;

    public String value;

    protected SEPADocumentField(Parcel in) {
        // valueOf throws IllegalArgumentException for a name that is not in SEPADocumentFieldType.
        // Read order must match writeToParcel: type, then value.
        this.type = SEPADocumentFieldType.valueOf(in.readString());
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type.name());
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SEPADocumentField> CREATOR = new Creator<SEPADocumentField>() {
        @Override
        public SEPADocumentField createFromParcel(Parcel source) {
            return new SEPADocumentField(source);
        }

        @Override
        public SEPADocumentField[] newArray(int size) {
            return new SEPADocumentField[size];
        }
    };
}
