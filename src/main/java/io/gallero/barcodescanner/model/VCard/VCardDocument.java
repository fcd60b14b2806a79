/*
 * Holds a vCard scan as a list of typed fields. The public constructor sets the format tag, and
 * the Parcel round trip handles the base state first and then the field list, in the same order.
 */
package io.gallero.barcodescanner.model.VCard;

import android.os.Parcel;
import android.os.Parcelable;

import io.gallero.barcodescanner.model.BarCodeScannerDocumentFormat;

import java.util.List;

public class VCardDocument extends BarCodeScannerDocumentFormat {

    public static final String DOCUMENT_FORMAT = "VCard";

    public List<VCardDocumentField> fields;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Placed after super.writeToParcel so that the Parcel constructor, which reads the base
        // state through super(in), finds the list next.
        dest.writeTypedList(this.fields);
    }

    public VCardDocument() {
        super(DOCUMENT_FORMAT);
    }

    protected VCardDocument(Parcel in) {
        super(in);
        // The elements are rebuilt through VCardDocumentField.CREATOR, and a null list comes back
        // as null.
        this.fields = in.createTypedArrayList(VCardDocumentField.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VCardDocument> CREATOR = new Parcelable.Creator<VCardDocument>() {
        @Override
        public VCardDocument createFromParcel(Parcel source) {
            return new VCardDocument(source);
        }

        @Override
        public VCardDocument[] newArray(int size) {
            return new VCardDocument[size];
        }
    };
}
