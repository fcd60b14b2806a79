/*
 * Top-level result for a scanned German medical plan. It passes its format name to the base
 * document class and carries paging counters, version and language strings, the patient and doctor
 * blocks and a list of subheadings. The whole tree crosses an Android Parcel in one pass. The base
 * class writes its part first, then this class writes its scalars, the two nested Parcelables and
 * the subheading list. The Parcel constructor reads everything back in exactly that order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan;

import android.os.Parcel;
import android.os.Parcelable;

import io.gallero.barcodescanner.model.BarCodeScannerDocumentFormat;

import java.util.List;

/**
 * Entry point for "German Medical Plan"
 */

public class DEMedicalPlanDocument extends BarCodeScannerDocumentFormat implements Parcelable {

    public static final String DOCUMENT_FORMAT = "DEMedicalPlan";

    public DEMedicalPlanDocument() {
        // The base class always receives DOCUMENT_FORMAT, so every document built through this
        // constructor carries the same format name.
        super(DOCUMENT_FORMAT);
    }

    //BarCodeScannerDocumentFormat extra fields
    public int currentPage = 0;
    public int totalNumberOfPages = 0;

    //German medical plan fields
    public String GUID;
    public String documentVersionNumber;
    public String patchVersionNumber;
    public String languageCountryCode;

    //Patient information
    public DEMedicalPlanPatientInformation patient;

    //Doctor information
    public DEMedicalPlanDoctorInformation doctor;

    //Standard subheadings
    public List<DEMedicalPlanStandardSubheading> subheadings;

    //Parcelling logic
    protected DEMedicalPlanDocument(Parcel in) {
        // This must run first because it consumes the base class's share of the Parcel, mirroring
        // the super.writeToParcel call at the top of writeToParcel.
        super(in);
        GUID = in.readString();
        currentPage = in.readInt();
        totalNumberOfPages = in.readInt();
        documentVersionNumber = in.readString();
        patchVersionNumber = in.readString();
        languageCountryCode = in.readString();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        // A patient written as null reads back as null.
        patient = in.readParcelable(DEMedicalPlanPatientInformation.class.getClassLoader());
        doctor = in.readParcelable(DEMedicalPlanDoctorInformation.class.getClassLoader());
        subheadings = in.createTypedArrayList(DEMedicalPlanStandardSubheading.CREATOR);
    }

    public static final Creator<DEMedicalPlanDocument> CREATOR = new Creator<DEMedicalPlanDocument>() {
        @Override
        public DEMedicalPlanDocument createFromParcel(Parcel in) {
            return new DEMedicalPlanDocument(in);
        }

        @Override
        public DEMedicalPlanDocument[] newArray(int size) {
            return new DEMedicalPlanDocument[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to the order or number of writes below must be mirrored in the Parcel
        // constructor. Otherwise every later field is read from the wrong position.
        super.writeToParcel(dest, flags);
        dest.writeString(GUID);
        dest.writeInt(currentPage);
        dest.writeInt(totalNumberOfPages);
        dest.writeString(documentVersionNumber);
        dest.writeString(patchVersionNumber);
        dest.writeString(languageCountryCode);
        dest.writeParcelable(patient, flags);
        dest.writeParcelable(doctor, flags);
        dest.writeTypedList(subheadings);
    }
}
