/*
 * One vCard entry: an enum type, lists of type modifiers and values, and the raw text. All four
 * are written to the Parcel and read back in the same order: type name, modifiers, values, raw
 * text.
 */
package io.gallero.barcodescanner.model.VCard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VCardDocumentField implements Parcelable {

    /**
     * Starting value that the Parcel constructor overwrites with the stored type.
     */
    public VCardDocumentFieldType type = VCardDocumentFieldType.Custom;

    public String rawText;

    public List<String> typeModifiers;

    public List<String> values;

    protected VCardDocumentField(Parcel in) {
        // valueOf throws IllegalArgumentException if the stored name is not a
        // VCardDocumentFieldType constant.
        this.type = VCardDocumentFieldType.valueOf(in.readString());
        this.typeModifiers = in.createStringArrayList();
        this.values = in.createStringArrayList();
        this.rawText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type.name());
        // writeStringList and createStringArrayList pair up, so a null list is read back as null
        // and an empty list as empty. Moving either list call would put the values into
        // typeModifiers.
        dest.writeStringList(this.typeModifiers);
        dest.writeStringList(this.values);
        dest.writeString(this.rawText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VCardDocumentField> CREATOR = new Creator<VCardDocumentField>() {
        @Override
        public VCardDocumentField createFromParcel(Parcel source) {
            return new VCardDocumentField(source);
        }

        @Override
        public VCardDocumentField[] newArray(int size) {
            return new VCardDocumentField[size];
        }
    };
}
