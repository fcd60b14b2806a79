/*
 * Holds one recognized MRZ text line and its confidence. Parcel writing puts the string first and
 * then the double, and the Parcel constructor reads them back in that order.
 */
package io.gallero.mrzscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MRZTextRecognitionResult implements Parcelable {

    /**
     * Stored exactly as the caller supplies it, with no range check here.
     */
    public final double confidenceValue;
    public final String recognizedString;

    public MRZTextRecognitionResult(String recognizedString, double confidenceValue) {
        this.recognizedString = recognizedString;
        this.confidenceValue = confidenceValue;
    }

    /**
     * Must read the string first and then the double, matching writeToParcel. Swapping the order
     * would misread the bytes.
     */
    protected MRZTextRecognitionResult(Parcel in) {
        recognizedString = in.readString();
        confidenceValue = in.readDouble();
    }

    public static final Creator<MRZTextRecognitionResult> CREATOR = new Creator<MRZTextRecognitionResult>() {
        @Override
        public MRZTextRecognitionResult createFromParcel(Parcel in) {
            return new MRZTextRecognitionResult(in);
        }

        @Override
        public MRZTextRecognitionResult[] newArray(int size) {
            return new MRZTextRecognitionResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recognizedString);
        dest.writeDouble(confidenceValue);
    }

}
