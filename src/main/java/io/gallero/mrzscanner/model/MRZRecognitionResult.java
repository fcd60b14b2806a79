/*
 * Gathers one MRZ recognition: a list of named fields, the valid and total check-digit counts, the
 * document type, a success flag, the recognized text lines and the individual check digits. Named
 * lookups all go through fieldByName, which searches fields in order and returns an empty
 * placeholder when there is no match. The deprecated String members are filled in one of three
 * ways: from the field list in the main constructor, directly in the deprecated constructor (whose
 * field list is empty), or as null in the empty-result constructor. writeToParcel and the Parcel
 * constructor go through every member in one fixed order, writing the legacy strings separately
 * from the field list.
 */
package io.gallero.mrzscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MRZRecognitionResult implements Parcelable {

    /**
     * Lookups take the first entry with a matching name, so any later duplicates are never
     * returned by the accessors.
     */
    public final List<MRZField> fields;

    /**
     * @deprecated use {@link #documentCodeField()}
     */
    @Deprecated
    public final String documentCode;

    /**
     * @deprecated use {@link #firstNameField()}
     */
    @Deprecated
    public final String firstName;

    /**
     * @deprecated use {@link #lastNameField()}
     */
    @Deprecated
    public final String lastName;

    /**
     * @deprecated use {@link #issuingStateOrOrganizationField()}
     */
    @Deprecated
    public final String issuingStateOrOrganization;

    /**
     * @deprecated use {@link #departmentOfIssuanceField()}
     */
    @Deprecated
    public final String departmentOfIssuance;

    /**
     * @deprecated use {@link #nationalityField()}
     */
    @Deprecated
    public final String nationality;

    /**
     * @deprecated use {@link #dateOfBirthField()}
     */
    @Deprecated
    public final String dateOfBirth;

    /**
     * @deprecated use {@link #genderField()}
     */
    @Deprecated
    public final String gender;

    /**
     * @deprecated use {@link #dateOfExpiryField()}
     */
    @Deprecated
    public final String dateOfExpiry;

    /**
     * @deprecated use {@link #personalNumberField()}
     */
    @Deprecated
    public final String personalNumber;

    /**
     * @deprecated use {@link #optional1Field()}
     */
    @Deprecated
    public final String optional1;

    /**
     * @deprecated use {@link #optional2Field()}
     */
    @Deprecated
    public final String optional2;

    /**
     * @deprecated use {@link #discreetIssuingStateOrOrganizationField()}
     */
    @Deprecated
    public final String discreetIssuingStateOrOrganization;

    /**
     * Both counts are stored as the caller gives them and are not computed from checkDigits, so
     * they need not agree with that list.
     */
    public final int validCheckDigitsCount;

    public final int checkDigitsCount;

    /**
     * Set from an int code by docTypeFromInt, or to Undefined for an empty result, so every
     * constructor leaves it non-null, which writeToParcel relies on.
     */
    public final MRZDocumentType travelDocType;

    public final boolean recognitionSuccessful;

    public final List<MRZTextRecognitionResult> recognizedMRZLines;

    public final List<MRZCheckDigit> checkDigits;

    /**
     * Reads exactly in the order writeToParcel writes: flag, fields, the thirteen legacy strings,
     * the two counts, lines, document type and check digits.
     */
    protected MRZRecognitionResult(Parcel in) {
        // The flag was written as byte 1 or 0, and any non-zero byte reads as true.
        recognitionSuccessful = in.readByte() != 0;
        fields = in.createTypedArrayList(MRZField.CREATOR);
        documentCode = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        issuingStateOrOrganization = in.readString();
        departmentOfIssuance = in.readString();
        nationality = in.readString();
        dateOfBirth = in.readString();
        gender = in.readString();
        dateOfExpiry = in.readString();
        personalNumber = in.readString();
        optional1 = in.readString();
        optional2 = in.readString();
        discreetIssuingStateOrOrganization = in.readString();
        validCheckDigitsCount = in.readInt();
        checkDigitsCount = in.readInt();
        recognizedMRZLines = in.createTypedArrayList(MRZTextRecognitionResult.CREATOR);
        // The type was written with name(), so valueOf gets a real constant name here.
        travelDocType = MRZDocumentType.valueOf(in.readString());
        checkDigits = in.createTypedArrayList(MRZCheckDigit.CREATOR);
    }

    public static final Creator<MRZRecognitionResult> CREATOR = new Creator<MRZRecognitionResult>() {
        @Override
        public MRZRecognitionResult createFromParcel(Parcel in) {
            return new MRZRecognitionResult(in);
        }

        @Override
        public MRZRecognitionResult[] newArray(int size) {
            return new MRZRecognitionResult[size];
        }
    };

    /**
     * fields must be assigned before the legacy strings, because each *Field() accessor iterates
     * this.fields. If the assignment came later, the loop would run over a null list and throw
     * NullPointerException.
     */
    public MRZRecognitionResult(List<MRZField> fields,
                                int validCheckDigitsCount,
                                int checkDigitsCount,
                                int travelDocType,
                                boolean recognitionSuccessful,
                                List<MRZTextRecognitionResult> recognizedMRZLines,
                                List<MRZCheckDigit> checkDigits
    ) {
        this.fields = fields;
        // When no matching field is present, the placeholder's value "" is stored. For example, a
        // list without a FirstName entry leaves firstName as "".
        this.documentCode = documentCodeField().value;
        this.firstName = firstNameField().value;
        this.lastName = lastNameField().value;
        this.issuingStateOrOrganization = issuingStateOrOrganizationField().value;
        this.departmentOfIssuance = departmentOfIssuanceField().value;
        this.nationality = nationalityField().value;
        this.dateOfBirth = dateOfBirthField().value;
        this.gender = genderField().value;
        this.dateOfExpiry = dateOfExpiryField().value;
        this.personalNumber = personalNumberField().value;
        this.optional1 = optional1Field().value;
        this.optional2 = optional2Field().value;
        this.discreetIssuingStateOrOrganization = discreetIssuingStateOrOrganizationField().value;
        this.validCheckDigitsCount = validCheckDigitsCount;
        this.checkDigitsCount = checkDigitsCount;
        // For example, 4 gives IDCard, while 0 or 9 gives Undefined.
        this.travelDocType = docTypeFromInt(travelDocType);
        this.recognitionSuccessful = recognitionSuccessful;
        this.recognizedMRZLines = recognizedMRZLines;
        this.checkDigits = checkDigits;
    }

    /**
     * Takes the legacy strings directly and leaves fields empty. On such an object, every *Field()
     * accessor returns an empty placeholder even when the matching string holds a value.
     */
    @Deprecated
    public MRZRecognitionResult(
            String documentCode,
            String firstName,
            String lastName,
            String issuingStateOrOrganization,
            String departmentOfIssuance,
            String nationality,
            String dateOfBirth,
            String gender,
            String dateOfExpiry,
            String personalNumber,
            String optional1,
            String optional2,
            String discreetIssuingStateOrOrganization,
            int validCheckDigitsCount,
            int checkDigitsCount,
            int travelDocType,
            boolean recognitionSuccessful,
            List<MRZTextRecognitionResult> recognizedMRZLines,
            List<MRZCheckDigit> checkDigits
    ) {
        // An empty list the object can still add to, unlike the immutable empty lists used by the
        // empty-result constructor.
        this.fields = new ArrayList<>();
        this.documentCode = documentCode;
        this.firstName = firstName;
        this.lastName = lastName;
        this.issuingStateOrOrganization = issuingStateOrOrganization;
        this.departmentOfIssuance = departmentOfIssuance;
        this.nationality = nationality;
        this.dateOfBirth = dateOfBirth;
        this.gender = gender;
        this.dateOfExpiry = dateOfExpiry;
        this.personalNumber = personalNumber;
        this.optional1 = optional1;
        this.optional2 = optional2;
        this.discreetIssuingStateOrOrganization = discreetIssuingStateOrOrganization;
        this.validCheckDigitsCount = validCheckDigitsCount;
        this.checkDigitsCount = checkDigitsCount;
        this.travelDocType = docTypeFromInt(travelDocType);
        this.recognitionSuccessful = recognitionSuccessful;
        this.recognizedMRZLines = recognizedMRZLines;
        this.checkDigits = checkDigits;
    }

    /**
     * Creates an empty, unsuccessful result. The argument is not used.
     */
    public MRZRecognitionResult(int ignored) {
        // Collections.emptyList is immutable. Here the legacy strings are null, whereas the main
        // constructor stores "" for fields that are missing.
        this.fields = Collections.emptyList();
        this.documentCode = null;
        this.firstName = null;
        this.lastName = null;
        this.issuingStateOrOrganization = null;
        this.departmentOfIssuance = null;
        this.nationality = null;
        this.dateOfBirth = null;
        this.gender = null;
        this.dateOfExpiry = null;
        this.personalNumber = null;
        this.optional1 = null;
        this.optional2 = null;
        this.discreetIssuingStateOrOrganization = null;
        this.validCheckDigitsCount = 0;
        this.checkDigitsCount = 0;
        this.travelDocType = MRZDocumentType.Undefined;
        this.recognitionSuccessful = false;
        this.recognizedMRZLines = Collections.emptyList();
        this.checkDigits = Collections.emptyList();
    }

    /**
     * Codes 1–5 map to document types, and anything else gives Undefined.
     */
    private MRZDocumentType docTypeFromInt(int travelDocType) {
        switch (travelDocType) {
            case 1:
                return MRZDocumentType.Passport;
            case 2:
                return MRZDocumentType.TravelDocument;
            case 3:
                return MRZDocumentType.Visa;
            case 4:
                return MRZDocumentType.IDCard;
            case 5:
                return MRZDocumentType.SwissDriverLicense;
            default:
                return MRZDocumentType.Undefined;
        }
    }

    /**
     * Compares by identity, which is valid for enum constants. On a miss it builds a new
     * placeholder on each call and does not add it to fields, so repeated calls give different but
     * equal-looking objects.
     */
    public MRZField fieldByName(MRZFieldName name) {
        for (MRZField field : fields) {
            if (field.name == name) {
                return field;
            }
        }

        return new MRZField(name);
    }

    public MRZField documentCodeField() {
        return fieldByName(MRZFieldName.DocumentCode);
    }

    public MRZField issuingStateOrOrganizationField() {
        return fieldByName(MRZFieldName.IssuingStateOrOrganization);
    }

    public MRZField departmentOfIssuanceField() {
        return fieldByName(MRZFieldName.DepartmentOfIssuance);
    }

    public MRZField firstNameField() {
        return fieldByName(MRZFieldName.FirstName);
    }

    public MRZField lastNameField() {
        return fieldByName(MRZFieldName.LastName);
    }

    public MRZField nationalityField() {
        return fieldByName(MRZFieldName.Nationality);
    }

    public MRZField dateOfBirthField() {
        return fieldByName(MRZFieldName.DateOfBirth);
    }

    public MRZField genderField() {
        return fieldByName(MRZFieldName.Gender);
    }

    public MRZField dateOfExpiryField() {
        return fieldByName(MRZFieldName.DateOfExpiry);
    }

    public MRZField personalNumberField() {
        return fieldByName(MRZFieldName.PersonalNumber);
    }

    /**
     * Returns the field named TravelDocType from the list. It is separate from the travelDocType
     * member, which comes from the constructor's int code.
     */
    public MRZField travelDocTypeField() {
        return fieldByName(MRZFieldName.TravelDocType);
    }

    public MRZField optional1Field() {
        return fieldByName(MRZFieldName.Optional1);
    }

    public MRZField optional2Field() {
        return fieldByName(MRZFieldName.Optional2);
    }

    public MRZField discreetIssuingStateOrOrganizationField() {
        return fieldByName(MRZFieldName.DiscreetIssuingStateOrOrganization);
    }

    /**
     * MRZField's int constructor never produces this name or the three below, so these accessors
     * find a match only for fields named some other way, such as by the Parcel constructor.
     * Otherwise they return the empty placeholder.
     */
    public MRZField kindOfDocumentField() {
        return fieldByName(MRZFieldName.KindOfDocument);
    }

    public MRZField PINCodeField() {
        return fieldByName(MRZFieldName.PINCode);
    }

    public MRZField languageCodeField() {
        return fieldByName(MRZFieldName.LanguageCode);
    }

    public MRZField versionNumberField() {
        return fieldByName(MRZFieldName.VersionNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a byte, 1 or 0, to pair with the readByte() != 0 in the Parcel constructor.
        dest.writeByte((byte) (recognitionSuccessful ? 1 : 0));
        dest.writeTypedList(fields);
        // The legacy strings are written apart from the field list, so after a round trip they
        // keep their own values even where they differ from fields, as happens with the deprecated
        // constructor.
        dest.writeString(documentCode);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(issuingStateOrOrganization);
        dest.writeString(departmentOfIssuance);
        dest.writeString(nationality);
        dest.writeString(dateOfBirth);
        dest.writeString(gender);
        dest.writeString(dateOfExpiry);
        dest.writeString(personalNumber);
        dest.writeString(optional1);
        dest.writeString(optional2);
        dest.writeString(discreetIssuingStateOrOrganization);
        dest.writeInt(validCheckDigitsCount);
        dest.writeInt(checkDigitsCount);
        dest.writeTypedList(recognizedMRZLines);
        // name() needs a non-null type, which the constructors guarantee.
        dest.writeString(travelDocType.name());
        dest.writeTypedList(checkDigits);
    }
}
