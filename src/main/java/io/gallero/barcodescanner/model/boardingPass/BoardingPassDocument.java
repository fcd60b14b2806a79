/*
 * Holds a decoded boarding pass: passenger name, an electronic-ticket flag, security data and a
 * list of legs. It moves that data across Android Parcels. The base class's fields are written and
 * read first, then this class's fields in one fixed order. Each leg is flattened and rebuilt
 * through its own CREATOR.
 */
package io.gallero.barcodescanner.model.boardingPass;

import android.os.Parcel;
import android.os.Parcelable;

import io.gallero.barcodescanner.model.BarCodeScannerDocumentFormat;

import java.util.List;

public class BoardingPassDocument extends BarCodeScannerDocumentFormat implements Parcelable {

    public static final String DOCUMENT_FORMAT = "BoardingPass";

    /**
     * Must read exactly the order writeToParcel wrote, after super(in) has consumed the base-class
     * fields. numberOfLegs is read on its own and is not derived from legs.size().
     */
    protected BoardingPassDocument(Parcel in) {
        super(in);
        numberOfLegs = in.readInt();
        name = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        electronicTicket = in.readByte() != 0;
        securityData = in.readString();
        legs = in.createTypedArrayList(BoardingPassLeg.CREATOR);
    }

    public BoardingPassDocument() {
        super(DOCUMENT_FORMAT);
    }

    public int numberOfLegs;

    public String name;

    public boolean electronicTicket;

    public String securityData;

    public List<BoardingPassLeg> legs;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(numberOfLegs);
        dest.writeString(name);
        dest.writeByte((byte) (electronicTicket ? 1 : 0));
        dest.writeString(securityData);
        dest.writeTypedList(legs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BoardingPassDocument> CREATOR = new Creator<BoardingPassDocument>() {
        @Override
        public BoardingPassDocument createFromParcel(Parcel in) {
            return new BoardingPassDocument(in);
        }

        @Override
        public BoardingPassDocument[] newArray(int size) {
            return new BoardingPassDocument[size];
        }
    };
}
