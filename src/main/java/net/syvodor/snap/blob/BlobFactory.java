/*
 * Builds Blob descriptors that pair a file location on the device, taken from the
 * BlobStoreStrategy, with the path of a bundled asset, so that BlobManager.fetch can copy a
 * missing asset into place. Single-file blobs (banks data, MRZ data and the TensorFlow Lite
 * models) map one asset name at the assets root to one strategy file. The OCR, DC-form and
 * document-detector sets are built by listing an asset folder at call time. No field changes after
 * construction, and each method only reads the three injected collaborators.
 */
package net.syvodor.snap.blob;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.syvodor.snap.connectivity.BlobsStorage;
import net.syvodor.snap.entity.Blob;
import net.syvodor.snap.persistence.BlobStoreStrategy;

public class BlobFactory {
    /**
     * Asset names relative to the assets root. The single-file methods pair one of these with a
     * local file, while the two folder names are passed to AssetManager.list.
     */
    private static final String BANKS_DATA_FILENAME = "banks.csv";
    private static final String MRZ_TRAINEDDATA_FILENAME = "ocrb.traineddata";
    private static final String MRZ_CASCADE_FILENAME = "mrz.xml";
    private static final String FILTER_PREDICTION_MODEL_FILENAME = "FilterPrediction.tflite";
    private static final String CHEQUE_DIGIT_RECOGNITION_MODEL_FILENAME = "ChequeDigitRecognizerModel.tflite";
    private static final String DC_FORM_MODELS_FOLDER = "dc_forms_models";
    private static final String DOC_DETECTOR_MODELS_FOLDER = "docdetector_models";
    private static final String PDF_FONT = "pdf.ttf";
    private static final String BARCODE_SCANNER_MODEL_FILENAME = "barcode_detector.tflite";
    private static final String BLUR_ESTIMATOR_MODEL_FILENAME = "blur_estimator_model.tflite";

    private final BlobStoreStrategy blobStoreStrategy;
    private final BlobsStorage blobsStorage;
    private final AssetManager assetManager;

    public BlobFactory(final BlobStoreStrategy blobStoreStrategy, BlobsStorage blobsStorage, AssetManager assetManager) {
        this.blobStoreStrategy = blobStoreStrategy;
        this.blobsStorage = blobsStorage;
        this.assetManager = assetManager;
    }

    /**
     * The OCR asset folder comes from BlobsStorage rather than a constant. AssetManager.list
     * yields entry names, so each name is joined to the folder to form the asset path, and the
     * bare name is reused under the local OCR directory. For example, entry a.traineddata in
     * folder ocr maps asset ocr/a.traineddata to the local file a.traineddata in the OCR
     * directory. A null listing leaves only the font blob.
     */
    public Collection<Blob> ocrLanguageBlobs() throws IOException {
        Set<Blob> blobs = new HashSet<>();
        File localDirectory = blobStoreStrategy.getOCRDataDirectory();
        String assetsPath = blobsStorage.ocrBlobsPath().toString();
        String[] fullBlobPaths = assetManager.list(assetsPath);
        if (fullBlobPaths != null) {
            for (String fullBlobPath : fullBlobPaths) {
                File file = new File(assetsPath, fullBlobPath);
                blobs.add(new Blob(new File(localDirectory, file.getName()).getPath(), file.getPath()));
            }
        }
        // bundle pdf.ttf font with the OCR blobs:
        blobs.add(new Blob(new File(localDirectory, PDF_FONT).getPath(), PDF_FONT));
        return blobs;
    }

    /**
     * As in the other single-file methods below, the local path is whatever the strategy returns
     * and is not derived from the asset name, so the two names may differ.
     */
    public Blob bankDataBlob() throws IOException {
        File file = blobStoreStrategy.getBanksDataFile();
        return new Blob(file.getPath(), BANKS_DATA_FILENAME);
    }

    public Blob mrzTraineddataBlob() throws IOException {
        File file = blobStoreStrategy.getMRZTraindataFile();
        return new Blob(file.getPath(), MRZ_TRAINEDDATA_FILENAME);
    }

    public Blob mrzCascadeBlob() throws IOException {
        File file = blobStoreStrategy.getMRZCascadeFile();
        return new Blob(file.getPath(), MRZ_CASCADE_FILENAME);
    }

    public Blob chequeDigitRecognitionModelBlob() throws IOException {
        File file = blobStoreStrategy.getChequeDigitRecognitionModelFile();
        return new Blob(file.getPath(), CHEQUE_DIGIT_RECOGNITION_MODEL_FILENAME);
    }

    public Blob barcodeScannerModelBlob() throws IOException {
        File file = blobStoreStrategy.getBarcodeScannerModelFile();
        return new Blob(file.getPath(), BARCODE_SCANNER_MODEL_FILENAME);
    }

    public Blob prepareBlurEstimatorBlob() throws IOException {
        File file = blobStoreStrategy.getBlurEstimatorModelFile();
        return new Blob(file.getPath(), BLUR_ESTIMATOR_MODEL_FILENAME);
    }

    public Blob filterPredictionModelBlob() throws IOException {
        File file = blobStoreStrategy.getFilterPredictionModelFile();
        return new Blob(file.getPath(), FILTER_PREDICTION_MODEL_FILENAME);
    }

    /**
     * Uses the same listing scheme as ocrLanguageBlobs, but over the fixed dc_forms_models asset
     * folder. The strategy's DC-form file is the parent directory, and no font entry is added.
     */
    public Collection<Blob> dcFormModelsBlobs() throws IOException {
        Set<Blob> blobs = new HashSet<>();
        File localDirectory = blobStoreStrategy.getDcFormModelsFile();
        String assetsPath = DC_FORM_MODELS_FOLDER;
        String[] fullBlobPaths = assetManager.list(assetsPath);
        if (fullBlobPaths != null) {
            for (String fullBlobPath : fullBlobPaths) {
                File file = new File(assetsPath, fullBlobPath);
                blobs.add(new Blob(new File(localDirectory, file.getName()).getPath(), file.getPath()));
            }
        }
        return blobs;
    }

    public Collection<Blob> docDetectorModelsBlobs() throws IOException {
        Set<Blob> blobs = new HashSet<>();
        File localDirectory = blobStoreStrategy.getDocumentDetectorFile();
        String assetsPath = DOC_DETECTOR_MODELS_FOLDER;
        String[] fullBlobPaths = assetManager.list(assetsPath);
        if (fullBlobPaths != null) {
            for (String fullBlobPath : fullBlobPaths) {
                File file = new File(assetsPath, fullBlobPath);
                blobs.add(new Blob(new File(localDirectory, file.getName()).getPath(), file.getPath()));
            }
        }
        return blobs;
    }

    /**
     * Returns false both when the listing is null or empty and when AssetManager.list throws,
     * because the IOException is swallowed rather than propagated.
     */
    public boolean docDetectorModelsAvailable() {
        boolean exists = false;
        try {
            String[] files = assetManager.list(DOC_DETECTOR_MODELS_FOLDER);
            exists = files != null && files.length > 0;
        } catch (IOException ignored) {
        }
        return exists;
    }
}
