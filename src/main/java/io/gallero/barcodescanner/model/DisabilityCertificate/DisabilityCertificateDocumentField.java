/*
 * A single typed value inside a disability-certificate document, Parcelable so that the document's
 * typed list can carry it. The enum type is stored by its constant name and the value as a string,
 * and both are read back in the order written.
 */
package io.gallero.barcodescanner.model.DisabilityCertificate;

import android.os.Parcel;
import android.os.Parcelable;

public class DisabilityCertificateDocumentField implements Parcelable {

    public DisabilityCertificateDocumentFieldType type;
    public String value;

    protected DisabilityCertificateDocumentField(Parcel in) {
        // valueOf throws IllegalArgumentException when the stored name is not a constant of the
        // enum, so renaming a constant breaks parcels that hold the old name.
        this.type = DisabilityCertificateDocumentFieldType.valueOf(in.readString());
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be non-null here, or name() throws a NullPointerException.
        dest.writeString(this.type.name());
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisabilityCertificateDocumentField> CREATOR = new Creator<DisabilityCertificateDocumentField>() {
        @Override
        public DisabilityCertificateDocumentField createFromParcel(Parcel source) {
            return new DisabilityCertificateDocumentField(source);
        }

        @Override
        public DisabilityCertificateDocumentField[] newArray(int size) {
            return new DisabilityCertificateDocumentField[size];
        }
    };
}
