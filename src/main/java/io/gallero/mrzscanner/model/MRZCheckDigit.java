/*
 * Holds the outcome of one MRZ check digit: the digit character as a byte, whether it validated,
 * its category and the string it was checked against. It is Parcelable. The category crosses the
 * Parcel as an int code from intValueFromMRZCheckDigitType, and checkDigitTypeFromInt turns it
 * back into the enum, using the same codes the public constructor accepts. writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package io.gallero.mrzscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MRZCheckDigit implements Parcelable {

    public byte checkDigitCharacter;
    public boolean successfullyValidated;
    public MRZCheckDigitType type;
    public String validatedString;

    /**
     * The int type goes through checkDigitTypeFromInt, so a code outside 1–5, such as 0 or 42,
     * becomes MRZCheckDigitTypeUndefined instead of failing.
     */
    public MRZCheckDigit(byte checkDigitCharacter, boolean successfullyValidated, int type, String validatedString) {
        this.checkDigitCharacter = checkDigitCharacter;
        this.successfullyValidated = successfullyValidated;
        this.type = checkDigitTypeFromInt(type);
        this.validatedString = validatedString;
    }

    protected MRZCheckDigit(Parcel in) {
        checkDigitCharacter = in.readByte();
        // The flag travels as an int, and only 1 reads back as true, which matches the 1/0 written
        // in writeToParcel.
        successfullyValidated = in.readInt() == 1;
        validatedString = in.readString();
        type = checkDigitTypeFromInt(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order written is byte, int, string, int, the same order the Parcel constructor reads.
        // Reordering either side mixes up the values.
        dest.writeByte(checkDigitCharacter);
        dest.writeInt(successfullyValidated ? 1 : 0);
        dest.writeString(validatedString);
        dest.writeInt(intValueFromMRZCheckDigitType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Inverse of checkDigitTypeFromInt: Undefined gives 0, DocumentNumber 1 and so on up to
     * General 5, so the type survives a Parcel round trip. type must be non-null, because
     * switching on a null enum throws NullPointerException.
     */
    protected int intValueFromMRZCheckDigitType() {
        int checkDigitTypeId = 0;
        switch (this.type) {
            case MRZCheckDigitTypeUndefined:
                checkDigitTypeId = 0;
                break;
            case MRZCheckDigitTypeDocumentNumber:
                checkDigitTypeId = 1;
                break;
            case MRZCheckDigitTypeDateOfBirth:
                checkDigitTypeId = 2;
                break;
            case MRZCheckDigitTypeExpirationDate:
                checkDigitTypeId = 3;
                break;
            case MRZCheckDigitTypePersonalNumber:
                checkDigitTypeId = 4;
                break;
            case MRZCheckDigitTypeGeneral:
                checkDigitTypeId = 5;
                break;
            default:
                break;
        }
        return checkDigitTypeId;
    }

    /**
     * Code 0 and every unlisted value fall to default and give Undefined. For example, 3 gives
     * ExpirationDate and 6 gives Undefined.
     */
    protected MRZCheckDigitType checkDigitTypeFromInt(int checkDigitTypeId) {
        switch (checkDigitTypeId) {
            case 1:
                return MRZCheckDigitType.MRZCheckDigitTypeDocumentNumber;
            case 2:
                return MRZCheckDigitType.MRZCheckDigitTypeDateOfBirth;
            case 3:
                return MRZCheckDigitType.MRZCheckDigitTypeExpirationDate;
            case 4:
                return MRZCheckDigitType.MRZCheckDigitTypePersonalNumber;
            case 5:
                return MRZCheckDigitType.MRZCheckDigitTypeGeneral;
            default:
                return MRZCheckDigitType.MRZCheckDigitTypeUndefined;
        }
    }

    /**
     * Android uses this to rebuild instances, including inside lists read with
     * createTypedArrayList.
     */
    public static final Creator<MRZCheckDigit> CREATOR = new Creator<MRZCheckDigit>() {
        @Override
        public MRZCheckDigit createFromParcel(Parcel in) {
            return new MRZCheckDigit(in);
        }

        @Override
        public MRZCheckDigit[] newArray(int size) {
            return new MRZCheckDigit[size];
        }
    };


}
