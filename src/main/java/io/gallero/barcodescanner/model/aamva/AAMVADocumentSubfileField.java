/*
 * One field of an AAMVA subfile: an enum type, the type as a string, the value and the raw value.
 * All four are parcelled as strings in a fixed order that differs from the order the fields are
 * declared in.
 */
package io.gallero.barcodescanner.model.aamva;

import android.os.Parcel;
import android.os.Parcelable;

public class AAMVADocumentSubfileField implements Parcelable {

    public AAMVARecordFieldType type;
    public String typeString;
    public String value;
    public String rawValue;

    protected AAMVADocumentSubfileField(Parcel in) {
        // Reads type, value, rawValue and then typeString. This is the order writeToParcel uses,
        // not the declaration order, so the two methods must be changed together.
        this.type = AAMVARecordFieldType.valueOf(in.readString());
        this.value = in.readString();
        this.rawValue = in.readString();
        this.typeString = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be non-null, since name() is called on it. On reading, valueOf throws
        // IllegalArgumentException for a name that is not in AAMVARecordFieldType.
        dest.writeString(this.type.name());
        dest.writeString(this.value);
        dest.writeString(this.rawValue);
        // typeString goes last, matching the final read in the Parcel constructor.
        dest.writeString(this.typeString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AAMVADocumentSubfileField> CREATOR = new Parcelable.Creator<AAMVADocumentSubfileField>() {
        @Override
        public AAMVADocumentSubfileField createFromParcel(Parcel source) {
            return new AAMVADocumentSubfileField(source);
        }

        @Override
        public AAMVADocumentSubfileField[] newArray(int size) {
            return new AAMVADocumentSubfileField[size];
        }
    };
}
