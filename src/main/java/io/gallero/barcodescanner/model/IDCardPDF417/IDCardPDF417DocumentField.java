/*
 * One typed value of a PDF417 ID-card document. The enum type is stored by its constant name,
 * followed by the value string, and the Parcel constructor reads them in the same order.
 */
package io.gallero.barcodescanner.model.IDCardPDF417;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCardPDF417DocumentField implements Parcelable {

    public IDCardPDF417DocumentFieldType type;
    public String value;

    protected IDCardPDF417DocumentField(Parcel in) {
        // Throws IllegalArgumentException if the stored name matches no constant of
        // IDCardPDF417DocumentFieldType.
        this.type = IDCardPDF417DocumentFieldType.valueOf(in.readString());
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type fails here with a NullPointerException, so every field needs a type before
        // it is parcelled.
        dest.writeString(this.type.name());
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IDCardPDF417DocumentField> CREATOR = new Creator<IDCardPDF417DocumentField>() {
        @Override
        public IDCardPDF417DocumentField createFromParcel(Parcel source) {
            return new IDCardPDF417DocumentField(source);
        }

        @Override
        public IDCardPDF417DocumentField[] newArray(int size) {
            return new IDCardPDF417DocumentField[size];
        }
    };
}
