/*
 * Represents one leg of a boarding pass as a list of typed field values. The list is parcelled
 * with BoardingPassLegField.CREATOR, so each element is rebuilt as that class.
 */
package io.gallero.barcodescanner.model.boardingPass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BoardingPassLeg implements Parcelable {

    protected BoardingPassLeg(Parcel in) {
        // createTypedArrayList returns an ArrayList, and a null list written by writeTypedList
        // reads back as null.
        fields = in.createTypedArrayList(BoardingPassLegField.CREATOR);
    }

    public List<BoardingPassLegField> fields;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fields);
    }

    public static final Creator<BoardingPassLeg> CREATOR = new Creator<BoardingPassLeg>() {
        @Override
        public BoardingPassLeg createFromParcel(Parcel in) {
            return new BoardingPassLeg(in);
        }

        @Override
        public BoardingPassLeg[] newArray(int size) {
            return new BoardingPassLeg[size];
        }
    };
}
