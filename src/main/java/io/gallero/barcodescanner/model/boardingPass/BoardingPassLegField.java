/*
 * Pairs a field type with its text value for one boarding-pass leg and parcels both as two
 * strings.
 */
package io.gallero.barcodescanner.model.boardingPass;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardingPassLegField implements Parcelable {

    protected BoardingPassLegField(Parcel in) {
        // The enum travels by name: writeToParcel writes type.name() and this reads it back with
        // valueOf. valueOf throws IllegalArgumentException when the name matches no constant, so
        // renaming a constant breaks reading parcels written under the old name.
        type = BoardingPassDocumentFieldType.valueOf(in.readString());
        value = in.readString();
    }

    public BoardingPassDocumentFieldType type;

    public String value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(value);
    }

    public static final Creator<BoardingPassLegField> CREATOR = new Creator<BoardingPassLegField>() {
        @Override
        public BoardingPassLegField createFromParcel(Parcel in) {
            return new BoardingPassLegField(in);
        }

        @Override
        public BoardingPassLegField[] newArray(int size) {
            return new BoardingPassLegField[size];
        }
    };
}
