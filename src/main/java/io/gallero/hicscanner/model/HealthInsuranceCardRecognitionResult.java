/*
 * Bundles the result of one native recognition call: the list of recognized fields, a detection
 * status and an optional debug bitmap. The int status from native code is mapped to an enum in the
 * constructor. Parceling writes the field list and then the status name. The debug bitmap is not
 * written, so a result rebuilt from a parcel keeps the default null there.
 */
package io.gallero.hicscanner.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HealthInsuranceCardRecognitionResult implements Parcelable {

    /**
     * The list reference from the constructor is stored as given, without copying.
     */
    public final List<HealthInsuranceCardField> fields;
    public final HealthInsuranceCardDetectionStatus status;
    public Bitmap debugImage;

    public HealthInsuranceCardRecognitionResult(List<HealthInsuranceCardField> fields,
                                                int detectionStatus,
                                                Bitmap debugImage) {
        this.fields = fields;
        this.status = healthInsuranceCardDetectionStatusFromInt(detectionStatus);
        this.debugImage = debugImage;
    }

    // The debug image is not parceled.
    protected HealthInsuranceCardRecognitionResult(Parcel in) {
        // Reads the list with HealthInsuranceCardField.CREATOR, matching writeTypedList in
        // writeToParcel; the list must come before the status in both methods.
        fields = in.createTypedArrayList(HealthInsuranceCardField.CREATOR);
        // The status is restored by enum name; an unknown name makes valueOf throw
        // IllegalArgumentException.
        status = HealthInsuranceCardDetectionStatus.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fields);
        dest.writeString(status.name());
    }

    @SuppressWarnings("unused")
    public static final Creator<HealthInsuranceCardRecognitionResult> CREATOR = new Creator<HealthInsuranceCardRecognitionResult>() {
        @Override
        public HealthInsuranceCardRecognitionResult createFromParcel(Parcel in) {
            return new HealthInsuranceCardRecognitionResult(in);
        }

        @Override
        public HealthInsuranceCardRecognitionResult[] newArray(int size) {
            return new HealthInsuranceCardRecognitionResult[size];
        }
    };

    /**
     * Maps 0 to SUCCESS, 1 to FAILED_DETECTION and 2 to FAILED_VALIDATION. Any other code, e.g. 7
     * or -1, is treated as FAILED_DETECTION.
     */
    private HealthInsuranceCardDetectionStatus healthInsuranceCardDetectionStatusFromInt(int status) {
        switch (status) {
            case 0:
                return HealthInsuranceCardDetectionStatus.SUCCESS;
            case 1:
                return HealthInsuranceCardDetectionStatus.FAILED_DETECTION;
            case 2:
                return HealthInsuranceCardDetectionStatus.FAILED_VALIDATION;
            default:
                return HealthInsuranceCardDetectionStatus.FAILED_DETECTION;
        }
    }
}
