package net.syvodor.snap.blob;

import android.content.res.AssetManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import net.syvodor.snap.entity.Blob;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Locates blob files on the device and copies missing ones out of the app assets.
 */
public class BlobManager {
    private final Logger logger = LoggerProvider.getLogger();

    private final BlobFactory blobFactory;
    private final BlobStoreStrategy blobStoreStrategy;
    private final AssetManager assetManager;

    public BlobManager(final BlobStoreStrategy blobStoreStrategy, AssetManager assetManager, BlobFactory blobFactory) {
        this.blobStoreStrategy = blobStoreStrategy;
        this.assetManager = assetManager;
        this.blobFactory = blobFactory;
    }

    /**
     * Checks if all blobs from the collection of blobs are available on the device.
     */
    public boolean allBlobsAvailable(Collection<Blob> blobs) {
        // An empty collection counts as fully available.
        for (Blob blob : blobs) {
            if (!isBlobAvailable(blob)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if blob is available on the device.
     */
    public boolean isBlobAvailable(Blob blob) {
        // Only checks that the local file exists, not its size or content.
        return new File(blob.getLocalPath()).exists();
    }

    /**
     * A language counts when a file whose name minus extension is its ISO code sits in the OCR
     * data directory.
     */
    public Set<Language> getAllLanguagesWithAvailableOcrBlobs() throws IOException {
        Set<Language> availableLanguages = EnumSet.noneOf(Language.class);
        File[] localBlobFiles = blobStoreStrategy.getOCRDataDirectory().listFiles();
        // listFiles() returns null when the directory is missing or is not a directory.
        if (localBlobFiles == null) {
            return availableLanguages; // return an empty set;
        }
        for (File blobFile : localBlobFiles) {
            if (blobFile.isDirectory()) {
                continue;
            }
            Language lang = Language.languageByIso(FilenameUtils.removeExtension(blobFile.getName()));
            if (lang == null) {
                continue;
            }
            // This checks every OCR blob, font included, not just this language's file. One
            // missing OCR blob therefore drops every language from the result.
            if (allBlobsAvailable(blobFactory.ocrLanguageBlobs())) {
                availableLanguages.add(lang);
            }
        }
        return availableLanguages;
    }

    /**
     * Returns directory for OCR data.
     */
    public File getOCRBlobsDirectory() throws IOException {
        File localDirectory = blobStoreStrategy.getOCRDataDirectory();
        // Creates the directory on demand. It fails only if it is still missing and mkdirs()
        // returns false.
        if (!localDirectory.exists() && !localDirectory.mkdirs()) {
            throw new IOException("Can't get OCR blobs directory");
        }
        return localDirectory;
    }

    /**
     * Returns file for banks data.
     */
    public File getBanksDataFile() throws IOException {
        // These getters only look the file up; they never copy from assets. Call fetch() with the
        // matching blob first, or they throw.
        File file = blobStoreStrategy.getBanksDataFile();
        if (!file.exists()) {
            throw new IOException("Can't get banks data file");
        }
        return file;
    }

    /**
     * Returns Barcode scanner model file.
     */
    public File getBarcodeScannerModelFile() throws IOException {
        File file = blobStoreStrategy.getBarcodeScannerModelFile();
        if (!file.exists()) {
            throw new IOException("Can't get Barcode scanner model file");
        }
        return file;
    }

    /**
     * Returns Blur Estimator Tensorflow model data file.
     */
    public File getBlurEstimatorModelFile() throws IOException {
        File file = blobStoreStrategy.getBlurEstimatorModelFile();
        if (!file.exists()) {
            throw new IOException("Can't get Blur Estimator model file");
        }
        return file;
    }

    /**
     * Returns file for MRZ traineddata.
     */
    public File getMRZTraineddataFile() throws IOException {
        File file = blobStoreStrategy.getMRZTraindataFile();
        if (!file.exists()) {
            throw new IOException("Can't get MRZ traineddata file");
        }
        return file;
    }

    /**
     * Returns file for MRZ cascade data.
     */
    public File getMRZCascadeFile() throws IOException {
        File file = blobStoreStrategy.getMRZCascadeFile();
        if (!file.exists()) {
            throw new IOException("Can't get MRZ cascade file");
        }
        return file;
    }

    /**
     * Returns file for Filter prediction TensorFlow model data.
     */
    public File getFilterPredictionModelFile() throws IOException {
        File file = blobStoreStrategy.getFilterPredictionModelFile();
        if (!file.exists()) {
            throw new IOException("Can't get Filter prediction TensorFlow model file");
        }
        return file;
    }

    /**
     * Returns file for Cheque digit prediction TensorFlow model data.
     */
    public File getChequeDigitPredictionModelFile() throws IOException {
        File file = blobStoreStrategy.getChequeDigitRecognitionModelFile();
        if (!file.exists()) {
            throw new IOException("Can't get Cheque digit prediction TensorFlow model file");
        }
        return file;
    }

    /**
     * Returns a folder that keeps all DC-form TensorFlow models data.
     */
    public File getDcModelsFolderFile() throws IOException {
        File file = blobStoreStrategy.getDcFormModelsFile();
        if (!file.exists()) {
            throw new IOException("Can't get DC TensorFlow models folder");
        }
        return file;
    }

    public File getDocumentDetectorModelsFolderFile() throws IOException {
        // Unlike the other getters, this one does not check that the folder exists.
        return blobStoreStrategy.getDocumentDetectorFile();
    }

    /**
     * Copies blob from assets if it is not available on the device yet.
     */
    public long fetch(Blob blob) throws IOException {
        // Returns -1 both when the file is already present and after a successful copy. Failure is
        // reported only by IOException.
        if (isBlobAvailable(blob)) {
            return -1L; // already available
        }
        // The parent directory must exist before copying into the local path.
        ensureDirectoryCreated(blob);
        return copyFromAssets(blob, Uri.parse(blob.getRemotePath()));
    }

    /**
     * Copies data from assets to {@link Blob}'s local file.
     *
     * @return -1 if operation was successful
     * @throws IOException if error during copying was occurred.
     */
    private long copyFromAssets(Blob blob, Uri uri) throws IOException {
        // The remote path is parsed as a Uri, and only its path part is used as the asset name.
        InputStream inputStream = assetManager.open(uri.getPath());
        File destinationFile = new File(blob.getLocalPath());
        FileUtils.copyInputStreamToFile(inputStream, destinationFile);
        return -1;
    }

    /**
     * Creates destination directory for {@link Blob}'s local file if it does not exist.
     */
    private void ensureDirectoryCreated(Blob blob) throws IOException {
        File destinationFile = new File(blob.getLocalPath());
        File destinationFolder = destinationFile.getParentFile();
        if (!destinationFolder.exists()) {
            if (!destinationFolder.mkdirs()) {
                throw new IOException("Can't create destination directory");
            }
        }
    }
}
