/*
 * Shared parcel base for barcode documents. The Parcel constructor and writeToParcel handle the
 * same two values in the same order, so a change to either side must be made to both, and
 * subclasses must call both in step.
 */
package io.gallero.barcodescanner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the documents parsed from a barcode's content. Subclasses parcel this state first
 * (documentFormat, then parsedSuccessful) and their own fields after it.
 */
public abstract class BarCodeScannerDocumentFormat implements Parcelable {

    /**
     * The subclass's DOCUMENT_FORMAT, e.g. "AAMVA".
     */
    public final String documentFormat;

    public boolean parsedSuccessful;

    protected BarCodeScannerDocumentFormat(String documentFormat) {
        this.documentFormat = documentFormat;
    }

    protected BarCodeScannerDocumentFormat(Parcel in) {
        this.documentFormat = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false. Any non-zero byte reads back as
        // true.
        this.parsedSuccessful = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentFormat);
        dest.writeByte((byte) (parsedSuccessful ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
