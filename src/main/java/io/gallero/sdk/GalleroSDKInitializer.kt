/*
 * Configures and starts the SDK through a chained builder: most setters only record options in
 * fields, while the license key, OCR blobs path and files directory are written straight to the
 * default shared preferences when they are called. initialize then consumes the recorded options
 * in a fixed order: it installs the logger, loads the native libraries, sets up the license
 * manager, marks the SDK as initialized, queues a background blob download, and finally publishes
 * settings to InjectionModule before returning the license status. Options are therefore meant to
 * be set before initialize is called. The inner PrepareBlobsTask uses the flags to decide which
 * groups of blobs to fetch.
 */
package io.gallero.sdk

import android.app.Application
import android.os.AsyncTask
import android.preference.PreferenceManager
import android.util.Log

import io.gallero.sap.IGalleroSDKLicenseErrorHandler
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.di.PageStorageModule
import io.gallero.sdk.persistence.PageStorageSettings

import java.io.File
import java.io.IOException

import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.entity.Blob
import net.syvodor.snap.injection.InjectionModule
import net.syvodor.snap.intelligence.OcrSettings
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.lib.detector.ContourDetectorSettings
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider
import net.syvodor.snap.process.draft.DocumentDraftExtractor
import net.syvodor.snap.security.SapSingleton
import net.syvodor.snap.util.log.DebugLog
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider
import net.syvodor.snap.util.log.StubLogger

class GalleroSDKInitializer {

    /**
     * Passed to the license manager in initialize only when non-null; otherwise the manager keeps
     * whatever handler it already has.
     */
    private var licenseErrorHandler: IGalleroSDKLicenseErrorHandler? = null

    /**
     * Each flag enables one blob group in PrepareBlobsTask; all default to false, so nothing is
     * fetched unless a group is enabled.
     */
    private var prepareOCRLanguagesBlobs: Boolean = false
    private var prepareMRZBlobs: Boolean = false
    private var prepareChequeBlobs: Boolean = false
    private var preparePayFormBlobs: Boolean = false
    private var prepareBarcodeScannerBlobs: Boolean = false
    private var prepareBlurEstimatorBlobs: Boolean = false
    /**
     * This flag and prepareDcBlobs are not passed to the task constructor; the inner task reads
     * them from this instance when it runs.
     */
    private var prepareFilterPredictionBlobs: Boolean = false
    private var prepareDcBlobs: Boolean = false

    /**
     * ML_BASED additionally makes the background task require the document detector model blobs.
     */
    private var contourDetectorType: ContourDetector.Type = ContourDetector.Type.EDGE_BASED

    /**
     * Set only by license(); when it is still false, initialize erases any license key stored by
     * an earlier run.
     */
    private var licenseSet = false

    private var unreferencedSourcesProvider: UnreferencedSourcesProvider? = null

    private var ocrSettings: OcrSettings = OcrSettings.Builder().build()
    private var documentDraftExtractor: DocumentDraftExtractor? = null

    /**
     * Takes precedence over useLog in initialize; withLogging(false) also overwrites it with a
     * StubLogger.
     */
    protected var logger: Logger? = null
    protected var useLog = false

    companion object {

        /**
         * Process-wide flag; nothing shown resets it, so it stays true after the first initialize
         * that gets past license manager setup.
         */
        private var initialized = false

        @JvmStatic
        val isInitialized: Boolean get() = initialized
    }

    /**
     * An UnsatisfiedLinkError from any of these propagates out of initialize before the
     * initialized flag is set.
     */
    private fun loadNativeLibraries() {
        System.loadLibrary("jpgt")
        System.loadLibrary("lept")
        System.loadLibrary("tess")
        System.loadLibrary("tflite")
        System.loadLibrary("scanbotsdk")
    }

    private fun prepareBlobs(application: Application) {
        // Six flags go through the constructor. SERIAL_EXECUTOR runs AsyncTasks one at a time in
        // submission order, and initialize does not wait for this task to finish.
        PrepareBlobsTask(application, prepareOCRLanguagesBlobs, prepareMRZBlobs, prepareChequeBlobs, preparePayFormBlobs, prepareBarcodeScannerBlobs, prepareBlurEstimatorBlobs).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    fun contourDetectorType(type: ContourDetector.Type): GalleroSDKInitializer = apply {
        this.contourDetectorType = type
    }

    fun documentDraftExtractor(extractor: DocumentDraftExtractor): GalleroSDKInitializer = apply {
        this.documentDraftExtractor = extractor
    }

    fun initialize(application: Application): SdkLicenseInfo {

        // The logger is chosen by precedence: an explicit logger() wins, then DebugLog when
        // withLogging(true) was set, and otherwise StubLogger.
        val logger = this.logger ?: if (useLog) DebugLog(application) else StubLogger()
        LoggerProvider.setLogger(logger)

        // Remove a previously stored license key if no license was set.
        if (!licenseSet) {
            // apply() writes asynchronously, but the removal is visible in memory at once; to keep
            // a key, license() must be called on this builder before initialize.
            PreferenceManager.getDefaultSharedPreferences(application).edit()
                    .remove("GALLERO_SDK_LICENSE_KEY")
                    .apply()
        }

        // Load native libraries using System.loadLibrary:
        loadNativeLibraries()

        // Initialize SapSingleton
        SapSingleton.initializeSapManager(application)

        // Must follow initializeSapManager, because getInstance returns the manager created by
        // that call.
        val sapManager = SapSingleton.getInstance()

        val licenseErrorHandlerLocal = licenseErrorHandler
        if (licenseErrorHandlerLocal != null) {
            sapManager.setLicenceErrorHandler(licenseErrorHandlerLocal)
        }
        // Set before the blob download and before the license status is read, so isInitialized
        // reports true even when the license turns out to be invalid.
        initialized = true

        // Download Blobs
        prepareBlobs(application)

        // Obtain the license status:
        val licenseStatus = sapManager.licenseStatus
        // Uses the provider logger installed at the top of this method.
        LoggerProvider.getLogger().i("GalleroSDKInitializer", "GalleroSDK license status : ${licenseStatus.status.name}")

        //injections
        InjectionModule.documentDraftExtractor = documentDraftExtractor
        InjectionModule.unreferencedSourcesProvider = unreferencedSourcesProvider
        InjectionModule.ocrSettings = ocrSettings
        // The contour settings are built here from the current type, so calling
        // contourDetectorType() after initialize does not change InjectionModule.
        InjectionModule.contourDetectorSettings = ContourDetectorSettings.Builder().useType(contourDetectorType).build()

        return licenseStatus
    }

    /**
     * Only stored; it takes effect when initialize hands it to the license manager.
     */
    fun licenceErrorHandler(licenseErrorHandler: IGalleroSDKLicenseErrorHandler): GalleroSDKInitializer = apply {
        this.licenseErrorHandler = licenseErrorHandler
    }

    /**
     * Persists the key at once, so it survives restarts; setting licenseSet stops initialize from
     * deleting it.
     */
    fun license(application: Application, license: String): GalleroSDKInitializer {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString("GALLERO_SDK_LICENSE_KEY", license)
                .apply()
        licenseSet = true
        return this
    }

    fun logger(logger: Logger): GalleroSDKInitializer = apply {
        this.logger = logger
    }

    /**
     * Written when this is called; initialize itself never reads or clears this preference.
     */
    fun ocrBlobsPath(application: Application, ocrBlobsPath: String): GalleroSDKInitializer {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString("GALLERO_SDK_OCR_BLOBS_PATH", ocrBlobsPath)
                .apply()
        return this
    }

    fun prepareBarcodeScannerBlobs(prepareBarcodeScannerBlobs: Boolean): GalleroSDKInitializer = apply {
        this.prepareBarcodeScannerBlobs = prepareBarcodeScannerBlobs
    }

    fun prepareBlurEstimatorBlobs(prepareBlurEstimatorBlobs: Boolean): GalleroSDKInitializer = apply {
        this.prepareBlurEstimatorBlobs = prepareBlurEstimatorBlobs
    }

    fun prepareChequeBlobs(prepareChequeBlobs: Boolean): GalleroSDKInitializer = apply {
        this.prepareChequeBlobs = prepareChequeBlobs
    }

    fun prepareDcBlobs(prepareDcBlobs: Boolean): GalleroSDKInitializer = apply {
        this.prepareDcBlobs = prepareDcBlobs
    }

    fun prepareFilterPredictionBlobs(prepareFilterPredictionBlobs: Boolean): GalleroSDKInitializer = apply {
        this.prepareFilterPredictionBlobs = prepareFilterPredictionBlobs
    }

    fun prepareMRZBlobs(prepareMRZBlobs: Boolean): GalleroSDKInitializer = apply {
        this.prepareMRZBlobs = prepareMRZBlobs
    }

    fun prepareOCRLanguagesBlobs(prepareOCRLanguagesBlobs: Boolean): GalleroSDKInitializer = apply {
        this.prepareOCRLanguagesBlobs = prepareOCRLanguagesBlobs
    }

    fun preparePayFormBlobs(preparePayFormBlobs: Boolean): GalleroSDKInitializer = apply {
        this.preparePayFormBlobs = preparePayFormBlobs
    }

    /**
     * Stores only the path string of the File; nothing here creates or checks the directory.
     */
    fun sdkFilesDirectory(application: Application, sdkFilesDirectory: File): GalleroSDKInitializer {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString("CUSTOM_SDK_FILES_PATH", sdkFilesDirectory.path)
                .apply()
        return this
    }

    fun unreferencedSourcesProvider(provider: UnreferencedSourcesProvider): GalleroSDKInitializer = apply {
        this.unreferencedSourcesProvider = provider
    }

    fun useOcrSettings(ocrSettings: OcrSettings): GalleroSDKInitializer = apply {
        this.ocrSettings = ocrSettings
    }

    /**
     * Applied to PageStorageModule immediately rather than deferred to initialize.
     */
    fun usePageStorageSettings(pageStorageSettings: PageStorageSettings): GalleroSDKInitializer = apply {
        PageStorageModule.configure(pageStorageSettings)
    }

    /**
     * Order matters: withLogging(false) replaces a logger set earlier with a StubLogger, while a
     * logger() call made afterwards overrides it again.
     */
    fun withLogging(useLog: Boolean): GalleroSDKInitializer = apply {
        if (useLog) {
            Log.w("Gallero SDK", "Logging enabled in non-debug build, consider switching it off")
        }
        this.useLog = useLog
        if (!useLog) {
            logger = StubLogger()
        }
    }

    /**
     * Declared as an inner class, so it can read the outer builder's fields, including flags and
     * the detector type that are not passed to the constructor.
     */
    inner class PrepareBlobsTask(val application: Application,
                                 val prepareOCRLanguagesBlobs: Boolean,
                                 val prepareMRZBlobs: Boolean,
                                 val prepareChequeBlobs: Boolean,
                                 val preparePayFormBlobs: Boolean,
                                 val prepareBarcodeScannerBlobs: Boolean,
                                 val prepareBlurEstimatorBlobs: Boolean) : AsyncTask<Void, Void, Void>() {

        /**
         * Skips blobs that are already available. An IOException is logged for that blob only and
         * the loop continues, so one failed download does not stop the rest.
         */
        private fun fetchBlobs(blobs: Collection<Blob>, blobManager: BlobManager) {
            val logger = LoggerProvider.getLogger()
            blobs.forEach {
                if (!blobManager.isBlobAvailable(it)) {
                    try {
                        blobManager.fetch(it)
                    } catch (e: IOException) {
                        logger.logException(e)
                        logger.e("PrepareBlobsTask", "Could not fetch blob! /n Blob local path: ${it.localPath} /n Blob remote path: ${it.remotePath}")
                    }
                }
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {

            // A fresh GalleroSDK is created on the worker thread to obtain the blob manager and
            // blob factory.
            val galleroSDK = GalleroSDK(application)
            val blobManager = galleroSDK.blobManager()
            val blobFactory = galleroSDK.blobFactory()
            val logger = LoggerProvider.getLogger()

            // Each group follows the same pattern: collect the blob descriptions, log a factory
            // IOException, then fetch whatever was collected, so a factory failure leaves an empty
            // or partial list.
            if (prepareOCRLanguagesBlobs) {
                val blobs = mutableListOf<Blob>()
                try {
                    blobs += blobFactory.ocrLanguageBlobs()
                } catch (e: IOException) {
                    logger.logException(e)
                    logger.e("PrepareBlobsTask", "Could not fetch OCR blobs!")
                }
                fetchBlobs(blobs, blobManager)
            }
            if (prepareMRZBlobs) {
                val blobs = mutableListOf<Blob>()
                try {
                    // If mrzCascadeBlob throws, the trained data blob already added stays in the
                    // list and is still fetched, giving one blob instead of two.
                    blobs += blobFactory.mrzTraineddataBlob()
                    blobs += blobFactory.mrzCascadeBlob()
                } catch (e: IOException) {
                    logger.logException(e)
                    logger.e("PrepareBlobsTask", "Could not fetch MRZ scanner blobs!")
                }
                fetchBlobs(blobs, blobManager)
            }
            if (prepareChequeBlobs) {
                val blobs = mutableListOf<Blob>()
                try {
                    blobs += blobFactory.chequeDigitRecognitionModelBlob()
                } catch (e: IOException) {
                    logger.logException(e)
                    logger.e("PrepareBlobsTask", "Could not fetch Cheque Digit Recognition Model blob!")
                }
                fetchBlobs(blobs, blobManager)
            }
            if (preparePayFormBlobs) {
                val blobs = mutableListOf<Blob>()
                try {
                    blobs += blobFactory.bankDataBlob()
                } catch (e: IOException) {
                    logger.logException(e)
                    logger.e("PrepareBlobsTask", "Could not fetch Pay Form Bank Data blob!")
                }
                fetchBlobs(blobs, blobManager)
            }
            if (prepareBarcodeScannerBlobs) {
                val blobs = mutableListOf<Blob>()
                try {
                    blobs += blobFactory.barcodeScannerModelBlob()
                } catch (e: IOException) {
                    logger.logException(e)
                    logger.e("PrepareBlobsTask", "Could not fetch Barcode Scanner Model blob!")
                }
                fetchBlobs(blobs, blobManager)
            }
            if (prepareBlurEstimatorBlobs) {
                val blobs = mutableListOf<Blob>()
                try {
                    blobs += blobFactory.prepareBlurEstimatorBlob()
                } catch (e: IOException) {
                    logger.logException(e)
                    logger.e("PrepareBlobsTask", "Could not fetch Blur Estimator blob!")
                }
                fetchBlobs(blobs, blobManager)
            }
            if (prepareFilterPredictionBlobs) {
                val blobs = mutableListOf<Blob>()
                try {
                    blobs += blobFactory.filterPredictionModelBlob()
                } catch (e: IOException) {
                    logger.logException(e)
                    logger.e("PrepareBlobsTask", "Could not fetch Filter Prediction Model blob!")
                }
                fetchBlobs(blobs, blobManager)
            }
            if (prepareDcBlobs) {
                val blobs = mutableListOf<Blob>()
                try {
                    blobs += blobFactory.dcFormModelsBlobs()
                } catch (e: IOException) {
                    logger.logException(e)
                    logger.e("PrepareBlobsTask", "Could not fetch DC Model blobs!")
                }
                fetchBlobs(blobs, blobManager)
            }
            // Reads the outer field when the task runs. The RuntimeException is thrown on the
            // executor thread when the detector models are absent, so the caller of initialize
            // never receives it.
            if (contourDetectorType == ContourDetector.Type.ML_BASED) {
                //For ML based document detection
                if (!blobFactory.docDetectorModelsAvailable()) {
                    throw RuntimeException("Could not fetch document detector Model blobs! Please, check that you added dependency on io.gallero:sdk-ml-docdetector:VERSION")
                } else {
                    val blobs = mutableListOf<Blob>()
                    try {
                        blobs += blobFactory.docDetectorModelsBlobs()
                    } catch (e: IOException) {
                        logger.logException(e)
                        logger.e("PrepareBlobsTask", "Could not fetch document detector Model blobs!")
                    }
                    fetchBlobs(blobs, blobManager)
                }
            }

            // Void tasks have no result, so null is the only value to return.
            return null
        }
    }
}
