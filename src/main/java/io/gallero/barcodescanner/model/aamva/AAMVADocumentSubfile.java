package io.gallero.barcodescanner.model.aamva;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Data for an AAMVA driver's license contains subfiles.
 * After the data header, a subfile designator, starting with the characters DL or ID,  tells the reader if the encoded data refers
 * to a driver's license, or an identification card, depending on the context.
 * This component is mandatory.
 * Following the 2 character ASCII subfile type is a four-digit subfile length.
 */
public class AAMVADocumentSubfile implements Parcelable {

    /**
     * Subfile type (2 ASCII characters)
     */
    public String subFileType;

    /**
     * Subfile raw header
     */
    public String subFileRawHeader;

    /**
     * Decoded fields of this subfile, each keeping both its value and its raw value.
     */
    public List<AAMVADocumentSubfileField> fields;

    /**
     * The read order is type, raw header, then fields. It must match writeToParcel.
     */
    protected AAMVADocumentSubfile(Parcel in) {
        this.subFileType = in.readString();
        this.subFileRawHeader = in.readString();
        // A null field list comes back as null.
        this.fields = in.createTypedArrayList(AAMVADocumentSubfileField.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subFileType);
        dest.writeString(this.subFileRawHeader);
        dest.writeTypedList(this.fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AAMVADocumentSubfile> CREATOR = new Parcelable.Creator<AAMVADocumentSubfile>() {
        @Override
        public AAMVADocumentSubfile createFromParcel(Parcel source) {
            return new AAMVADocumentSubfile(source);
        }

        @Override
        public AAMVADocumentSubfile[] newArray(int size) {
            return new AAMVADocumentSubfile[size];
        }
    };
}
