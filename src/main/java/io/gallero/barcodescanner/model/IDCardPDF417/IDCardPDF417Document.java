/*
 * Holds a PDF417 ID-card scan as a list of typed fields that can travel in an Android Parcel. The
 * public constructor sets the format tag. Serialization writes the base state first and then the
 * field list, and the Parcel constructor reads them back in that same order through super(in).
 */
package io.gallero.barcodescanner.model.IDCardPDF417;

import android.os.Parcel;
import android.os.Parcelable;

import io.gallero.barcodescanner.model.BarCodeScannerDocumentFormat;

import java.util.List;

public class IDCardPDF417Document extends BarCodeScannerDocumentFormat {

    public static final String DOCUMENT_FORMAT = "IDCardPDF417";

    public List<IDCardPDF417DocumentField> fields;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel to mirror the read order in the Parcel constructor.
        dest.writeTypedList(this.fields);
    }

    public IDCardPDF417Document() {
        super(DOCUMENT_FORMAT);
    }

    protected IDCardPDF417Document(Parcel in) {
        super(in);
        // The list is rebuilt with the field class's CREATOR. A list written as null comes back as
        // null.
        this.fields = in.createTypedArrayList(IDCardPDF417DocumentField.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IDCardPDF417Document> CREATOR = new Parcelable.Creator<IDCardPDF417Document>() {
        @Override
        public IDCardPDF417Document createFromParcel(Parcel source) {
            return new IDCardPDF417Document(source);
        }

        @Override
        public IDCardPDF417Document[] newArray(int size) {
            return new IDCardPDF417Document[size];
        }
    };
}
