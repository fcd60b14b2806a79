/*
 * Holds a disability-certificate scan as a list of typed fields that can travel in an Android
 * Parcel. The no-argument constructor fixes the format tag, and writeToParcel and the Parcel
 * constructor must handle the base-class state and then the field list in the same order. CREATOR
 * is what the framework calls to rebuild the object.
 */
package io.gallero.barcodescanner.model.DisabilityCertificate;

import android.os.Parcel;
import android.os.Parcelable;

import io.gallero.barcodescanner.model.BarCodeScannerDocumentFormat;

import java.util.List;

public class DisabilityCertificateDocument extends BarCodeScannerDocumentFormat {

    public static final String DOCUMENT_FORMAT = "DisabilityCertificate";

    public List<DisabilityCertificateDocumentField> fields;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base state because the Parcel constructor calls super(in) first and
        // expects the list next. A null list is read back as null.
        dest.writeTypedList(this.fields);
    }

    public DisabilityCertificateDocument() {
        super(DOCUMENT_FORMAT);
    }

    protected DisabilityCertificateDocument(Parcel in) {
        super(in);
        // Each element is rebuilt through the field class's CREATOR, so the element type here must
        // match the one written.
        this.fields = in.createTypedArrayList(DisabilityCertificateDocumentField.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DisabilityCertificateDocument> CREATOR = new Parcelable.Creator<DisabilityCertificateDocument>() {
        @Override
        public DisabilityCertificateDocument createFromParcel(Parcel source) {
            return new DisabilityCertificateDocument(source);
        }

        @Override
        public DisabilityCertificateDocument[] newArray(int size) {
            return new DisabilityCertificateDocument[size];
        }
    };
}
