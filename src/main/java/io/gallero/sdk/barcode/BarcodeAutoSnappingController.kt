package io.gallero.sdk.barcode

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.FrameHandlerResult
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import net.syvodor.snap.camera.CameraStateCallback
import net.syvodor.snap.camera.CameraTakePictureCallback
import net.syvodor.snap.camera.PictureCallback
import net.syvodor.snap.camera.PreviewBuffer
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider

/**
 * Default interval in milliseconds for capturing images in autosnapping.
 *
 *
 * Defines the interval when in case of multiple barcode detections one will be image will be captured.
 * For example duration between frames where barcode detected.
 */
private var DEFAULT_CAPTURE_INTERVAL_MS: Long = 1000

/**
 * Maximum interval in milliseconds for capturing images in autosnapping.
 * See [DEFAULT_CAPTURE_INTERVAL_MS]
 */
private var MAXIMUM_CAPTURE_INTERVAL: Long = 3000

/**
 * Controller class that performs barcode-autosnapping while the camera preview is running.
 */
open class BarcodeAutoSnappingController {

    var isEnabled = true

    /**
     * Atomic because setSensitivity writes it while DetectionHandler reads it.
     */
    protected val captureInterval: AtomicLong = AtomicLong(DEFAULT_CAPTURE_INTERVAL_MS)
    /**
     * 0 means no detection has been timed since creation or the last pause.
     */
    protected var lastCapture: Long = 0

    protected val cameraView: GalleroCameraView

    private var autoSnappingCallback: AutoSnappingCallback = AutoSnappingCallback.NULL
    /**
     * Set when a shoot is posted, so at most one shoot is pending. Cleared on picture taken,
     * picture cancelled, pause, or when the shoot runs while disabled or is cancelled by the callback.
     */
    private val isAutosnappingShooting = AtomicBoolean()
    protected val logger: Logger = LoggerProvider.getLogger()
    protected val mainThreadHandler = Handler(Looper.getMainLooper())

    /**
     * True only between onResume and onPause; detections outside that window are ignored.
     */
    protected var capturing = AtomicBoolean(false)

    protected constructor(cameraView: GalleroCameraView,
                          frameHandler: PreviewBuffer.FrameHandler) {
        this.cameraView = cameraView

        this.cameraView.previewBuffer.addFrameHandler(frameHandler)
        this.cameraView.addPictureCallback(PictureCallbackImpl())
        this.cameraView.addCameraStateCallback(CameraStateCallbackImpl())
        this.cameraView.addTakePictureCallback(CameraTakePictureCallbackImpl())
    }


    constructor(cameraView: GalleroCameraView,
                barcodeDetectorFrameHandler: BarcodeDetectorFrameHandler) : this(cameraView, barcodeDetectorFrameHandler as PreviewBuffer.FrameHandler) {
        barcodeDetectorFrameHandler.addResultHandler(DetectionHandler())
    }

    companion object {

        /**
         * Attaches this BarcodeAutoSnappingController to a [GalleroCameraView].
         *
         * @param barcodeDetector a new BarcodeDetectorFrameHandler is created internally for this detector
         */
        @JvmStatic
        fun attach(cameraView: GalleroCameraView, barcodeDetector: GalleroBarcodeDetector): BarcodeAutoSnappingController {
            val handler = BarcodeDetectorFrameHandler(barcodeDetector)
            return attach(cameraView, handler)
        }

        /**
         * Attaches this BarcodeAutoSnappingController to a [GalleroCameraView].
         *
         * @param barcodeDetectorFrameHandler frame handler whose detection results trigger auto-snapping
         */
        @JvmStatic
        fun attach(cameraView: GalleroCameraView, barcodeDetectorFrameHandler: BarcodeDetectorFrameHandler): BarcodeAutoSnappingController {
            return BarcodeAutoSnappingController(cameraView, barcodeDetectorFrameHandler)
        }
    }

    /**
     * Only called through the main thread handler, so this check-then-set is not raced by other
     * callers.
     */
    protected fun barcodesDetected() {
        if (!isAutosnappingShooting.get()) {
            isAutosnappingShooting.set(true)
            mainThreadHandler.post(autosnappingShoot)
        }
    }

    /**
     * Sets the auto-snapping sensitivity, clamped to the range 0..1.
     * Higher values shorten the minimum interval between two detections that lead to a snap.
     */
    fun setSensitivity(sensitivity: Float) {
        logger.logMethod()
        val coerced = clamp(sensitivity)
        val invert = 1.0f - coerced
        val intervalInMillis = (invert * MAXIMUM_CAPTURE_INTERVAL).toLong()
        captureInterval.set(intervalInMillis)
    }

    private fun clamp(value: Float): Float {
        return when {
            value < 0f -> 0f
            value > 1f -> 1f
            else -> value
        }
    }

    /**
     * Callback which can be used to provide a decision that an auto-snap should
     * not be made/called.
     */
    fun setAutoSnappingCallback(callback: AutoSnappingCallback?) {
        logger.logMethod()
        // The NULL callback never cancels a snap.
        autoSnappingCallback = if (callback == null) AutoSnappingCallback.NULL else callback
    }

    private val autosnappingShoot = object : Runnable {
        override fun run() {
            // While disabled the flag is released, so a later detection can post a new shoot.
            if (isEnabled) {
                val cancelled = autoSnappingCallback.onAutoSnapping()
                if (!cancelled) {
                    // The takePicture argument depends only on whether the API level is 24 or
                    // higher.
                    if (Build.VERSION.SDK_INT >= 24) {
                        cameraView.takePicture(false)
                    } else {
                        cameraView.takePicture(true)
                    }
                } else {
                    // A cancelled snap takes no picture, so the flag is released here.
                    isAutosnappingShooting.set(false)
                }
            } else {
                isAutosnappingShooting.set(false)
            }
        }

    }

    private inner class CameraStateCallbackImpl : CameraStateCallback {
        /**
         * Resetting lastCapture means the first detection after resume only restarts timing and
         * does not snap.
         */
        override fun onPause() {
            isAutosnappingShooting.set(false)
            capturing.set(false)
            lastCapture = 0
        }

        override fun onResume() {
            capturing.set(true)
        }
    }

    private inner class CameraTakePictureCallbackImpl : CameraTakePictureCallback {
        override fun onTakePictureCancelled() {
            // Passing null removes every pending post on this handler, including queued detections
            // and shoots.
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
        }

        override fun onTakePictureRequested() {

        }
    }

    private inner class PictureCallbackImpl : PictureCallback {
        override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
        }
    }

    protected inner class DetectionHandler : BarcodeDetectorFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>): Boolean {
            logger.logMethod()
            (result as? FrameHandlerResult.Success)?.let {
                val scanningResult = it.value
                // Failure results, such as license errors, and results without barcodes never lead
                // to a snap.
                if (capturing.get() && scanningResult != null && scanningResult.barcodeItems.isNotEmpty()) {
                    // wait some time until we perform one (and only one) autoshot. Prevents multiple autoshot before camera view lock occur.
                    if (SystemClock.elapsedRealtime() - lastCapture > captureInterval.get()) {
                        // The first detection only records a timestamp. A snap needs a second
                        // detection more than captureInterval after the last recorded one.
                        if (lastCapture != 0L) {
                            postBarcodesDetected()
                        }

                        // Updated only after the interval has elapsed, so a barcode held in view
                        // posts at most once per interval.
                        lastCapture = SystemClock.elapsedRealtime()
                    }
                }
            }

            return false
        }

        private fun postBarcodesDetected() {
            // Posted so that barcodesDetected and its flag check run on the main thread.
            mainThreadHandler.post(object : Runnable {
                override fun run() {
                    barcodesDetected()
                }
            })
        }
    }

    interface AutoSnappingCallback {
        /**
         * Callback to be notified just before the barcode autosnapper tries to make a snap.
         * @return true if a snap should *not* be made
         */
        fun onAutoSnapping(): Boolean

        companion object {
            val NULL = object : AutoSnappingCallback {
                override fun onAutoSnapping(): Boolean {
                    return false
                }
            }
        }
    }
}
