/*
 * Holds one date read from a disability certificate and moves it across Parcels. It keeps the date
 * text, its role decoded from an integer code, and separate recognition and validation confidence
 * scores.
 */
package io.gallero.dcscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DateRecord implements Parcelable {
    public final String dateString;
    public final DateRecordType type;
    /**
     * The 0 defaults are only initial values; both constructors overwrite the two confidences.
     */
    public double recognitionConfidenceValue = 0;
    public double validationConfidenceValue = 0;

    /**
     * Reads in the order writeToParcel writes: string, type code, recognition confidence,
     * validation confidence.
     */
    protected DateRecord(Parcel in) {
        dateString = in.readString();
        type = dateRecordTypeFromInt(in.readInt());
        recognitionConfidenceValue = in.readDouble();
        validationConfidenceValue = in.readDouble();
    }

    public DateRecord(String dateString, int type, double recognitionConf, double validationConf) {
        this.dateString = dateString;
        this.type = dateRecordTypeFromInt(type);
        this.recognitionConfidenceValue = recognitionConf;
        this.validationConfidenceValue = validationConf;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateString);
        // The type goes out as its enum ordinal and comes back through dateRecordTypeFromInt. The
        // position of each constant in the enum therefore decides which type the reader sees.
        dest.writeInt(type.ordinal());
        dest.writeDouble(recognitionConfidenceValue);
        dest.writeDouble(validationConfidenceValue);
    }

    public static final Creator<DateRecord> CREATOR = new Creator<DateRecord>() {
        @Override
        public DateRecord createFromParcel(Parcel in) {
            return new DateRecord(in);
        }

        @Override
        public DateRecord[] newArray(int size) {
            return new DateRecord[size];
        }
    };

    /**
     * Codes 0 to 6 map to the seven named date roles; for example, 4 gives DateRecordBirthDate.
     * Any other code, such as -1 or 7, yields DateRecordUndefined.
     */
    private DateRecordType dateRecordTypeFromInt(int type) {
        switch (type) {
            case 0:
                return DateRecordType.DateRecordIncapableOfWorkSince;
            case 1:
                return DateRecordType.DateRecordIncapableOfWorkUntil;
            case 2:
                return DateRecordType.DateRecordDiagnosedOn;
            case 3:
                return DateRecordType.DateRecordDocumentDate;
            case 4:
                return DateRecordType.DateRecordBirthDate;
            case 5:
                return DateRecordType.DateRecordChildNeedsCareFrom;
            case 6:
                return DateRecordType.DateRecordChildNeedsCareUntil;
            default:
                return DateRecordType.DateRecordUndefined;
        }
    }
}
