/*
 * Holds an AAMVA document: header strings, an entry count, and a list of subfiles that each carry
 * their own fields. The public constructor sets the format tag and starts the document as not
 * parsed successfully, and the header values and subfiles are filled in later. The Parcel round
 * trip writes the base state, then the five header strings, the count and the subfile list, and
 * reads them back in exactly that order.
 */
package io.gallero.barcodescanner.model.aamva;

import android.os.Parcel;
import android.os.Parcelable;

import io.gallero.barcodescanner.model.BarCodeScannerDocumentFormat;

import java.util.List;

public class AAMVADocument extends BarCodeScannerDocumentFormat implements Parcelable {

    public static final String DOCUMENT_FORMAT = "AAMVA";

    // Header
    public String headerRawString;
    public String fileType;
    public String issuerIdentificationNumber;
    public String AAMVAVersionNumber;
    public String jurisdictionVersionNumber;
    /**
     * Stored as given, independent of the subfiles list, and not checked against its size.
     */
    public int numberOfEntries;

    /**
     * Subfiles
     */
    public List<AAMVADocumentSubfile> subfiles;

    public AAMVADocument() {
        super(DOCUMENT_FORMAT);
        // The inherited parsedSuccessful flag starts out false until the document is marked as
        // parsed.
        this.parsedSuccessful = false;
    }

    protected AAMVADocument(Parcel in) {
        super(in);
        this.headerRawString = in.readString();
        this.fileType = in.readString();
        this.issuerIdentificationNumber = in.readString();
        this.AAMVAVersionNumber = in.readString();
        this.jurisdictionVersionNumber = in.readString();
        // Read with readInt, which must sit between the last header string and the subfile list,
        // matching writeInt in writeToParcel.
        this.numberOfEntries = in.readInt();
        // The subfiles are rebuilt through AAMVADocumentSubfile.CREATOR, which reads each
        // subfile's type, raw header and fields in turn. A null list comes back as null.
        this.subfiles = in.createTypedArrayList(AAMVADocumentSubfile.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.headerRawString);
        dest.writeString(this.fileType);
        dest.writeString(this.issuerIdentificationNumber);
        dest.writeString(this.AAMVAVersionNumber);
        dest.writeString(this.jurisdictionVersionNumber);
        dest.writeInt(this.numberOfEntries);
        // Last in the stream, so further fields added here must also be read after the subfiles in
        // the Parcel constructor.
        dest.writeTypedList(this.subfiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AAMVADocument> CREATOR = new Parcelable.Creator<AAMVADocument>() {
        @Override
        public AAMVADocument createFromParcel(Parcel source) {
            return new AAMVADocument(source);
        }

        @Override
        public AAMVADocument[] newArray(int size) {
            return new AAMVADocument[size];
        }
    };
}
