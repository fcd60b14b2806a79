/*
 * Holds a SEPA scan as a list of typed fields. The public constructor sets the format tag, and the
 * Parcel round trip writes and reads the base state first and then the typed field list, in the
 * same order.
 */
package io.gallero.barcodescanner.model.SEPA;

import android.os.Parcel;
import android.os.Parcelable;

import io.gallero.barcodescanner.model.BarCodeScannerDocumentFormat;

import java.util.List;

public class SEPADocument extends BarCodeScannerDocumentFormat {

    public static final String DOCUMENT_FORMAT = "SEPA";

    public List<SEPADocumentField> fields;

    public SEPADocument() {
        super(DOCUMENT_FORMAT);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Parcel constructor depends on this list following the base state directly. Inserting
        // a write between the two would shift every later read.
        dest.writeTypedList(this.fields);
    }

    protected SEPADocument(Parcel in) {
        super(in);
        // The CREATOR of SEPADocumentField rebuilds each element, and a null list is read back as
        // null.
        this.fields = in.createTypedArrayList(SEPADocumentField.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SEPADocument> CREATOR = new Parcelable.Creator<SEPADocument>() {
        @Override
        public SEPADocument createFromParcel(Parcel source) {
            return new SEPADocument(source);
        }

        @Override
        public SEPADocument[] newArray(int size) {
            return new SEPADocument[size];
        }
    };
}
