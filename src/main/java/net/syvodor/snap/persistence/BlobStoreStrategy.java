/*
 * Works out blob file paths from two inputs: a preference that may name a custom SDK files folder,
 * and the app's own files folder as fallback. Every getter calls getBinariesDir() afresh and adds
 * one fixed file or folder name, so the location follows the preference whenever it changes. Only
 * the binaries folder passes through FileUtils; the returned file or folder itself is neither
 * created nor checked for existence.
 */
package net.syvodor.snap.persistence;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

import net.syvodor.snap.util.FileUtils;

/**
 * Where blobs live on the device: under "binaries" in the SDK files folder, OCR data in its
 * "tessdata" subfolder (the folder the app downloads languages into), every other blob beside it.
 */
public class BlobStoreStrategy {

    /**
     * Public so other code can build the same paths.
     */
    public static final String BINARIES_DIR_NAME = "binaries";
    public static final String OCR_DATA_DIR_NAME = "tessdata";

    private final Application context;
    private final SharedPreferences preferences;

    public BlobStoreStrategy(final Application context, final SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Path is <sdk>/binaries, where <sdk> is the preference value, or the "gallero-sdk" app files
     * folder when the preference is missing or empty; IOException from FileUtils reaches every
     * public getter.
     */
    private File getBinariesDir() throws IOException {
        // Read on every call, like PageStoreStrategy, so a change of CUSTOM_SDK_FILES_PATH applies.
        String sdkFilesDir = preferences.getString("CUSTOM_SDK_FILES_PATH", "");
        if (sdkFilesDir.isEmpty()) {
            sdkFilesDir = FileUtils.getAppFilesDirOrShowError(context, "gallero-sdk").getPath();
        }
        return FileUtils.getFilesDirOrShowError(sdkFilesDir, BINARIES_DIR_NAME);
    }

    /**
     * For example <sdk>/binaries/tessdata; this is a folder, while most other getters name single
     * files.
     */
    public File getOCRDataDirectory() throws IOException {
        return new File(getBinariesDir(), OCR_DATA_DIR_NAME);
    }

    public File getBanksDataFile() throws IOException {
        return new File(getBinariesDir(), "banks.csv");
    }

    public File getMRZTraindataFile() throws IOException {
        return new File(getBinariesDir(), "ocrb.traineddata");
    }

    public File getMRZCascadeFile() throws IOException {
        return new File(getBinariesDir(), "mrz.xml");
    }

    public File getChequeDigitRecognitionModelFile() throws IOException {
        return new File(getBinariesDir(), "ChequeDigitRecognizerModel.tflite");
    }

    public File getBarcodeScannerModelFile() throws IOException {
        return new File(getBinariesDir(), "barcode_detector.tflite");
    }

    public File getBlurEstimatorModelFile() throws IOException {
        return new File(getBinariesDir(), "blur_estimator_model.tflite");
    }

    public File getFilterPredictionModelFile() throws IOException {
        return new File(getBinariesDir(), "FilterPrediction.tflite");
    }

    /**
     * Named like a folder of models rather than a single file, even though the method says File.
     */
    public File getDcFormModelsFile() throws IOException {
        return new File(getBinariesDir(), "dc_forms_models");
    }

    public File getDocumentDetectorFile() throws IOException {
        return new File(getBinariesDir(), "docdetector_models");
    }
}
