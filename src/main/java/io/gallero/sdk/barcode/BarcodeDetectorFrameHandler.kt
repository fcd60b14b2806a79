/*
 * Decodes barcodes from camera preview frames and passes each outcome to registered result
 * handlers. The camera view's preview buffer, after attach registers a new handler with it, calls
 * handleFrame for each frame. handleFrame checks the enabled flag, the pause gate and the Barcode
 * license, decodes the frame and sends a Success or a license Failure through notifyHandlers. The
 * handler set is guarded by its own lock, separate from the instance lock that handleFrame holds,
 * so handlers can be added or removed while a frame is being decoded.
 */
package io.gallero.sdk.barcode

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandlerResult

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

import net.syvodor.snap.camera.PreviewBuffer
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.security.SapSingleton
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider

class BarcodeDetectorFrameHandler(internal val barcodeDetector: GalleroBarcodeDetector) : PreviewBuffer.FrameHandler {

    private val handlers: MutableSet<ResultHandler> = mutableSetOf()

    internal val sapManager: SapManager = SapSingleton.getInstance()

    private val log: Logger

    /**
     * When false, handleFrame returns false for every frame without checking the license or
     * decoding.
     */
    var isEnabled: Boolean = true

    /**
     * Atomic because the Timer thread sets it back to true outside the instance lock that
     * handleFrame holds.
     */
    internal val intervalEnabled: AtomicBoolean = AtomicBoolean(true)

    /**
     * Pause after a detected barcode before the next detection, in milliseconds.
     */
    private var detectionIntervalInMs = DEFAULT_BARCODE_DETECTION_INTERVAL_IN_MS.toLong()

    interface ResultHandler : BaseResultHandler<BarcodeScanningResult, SdkLicenseError>

    companion object {

        private const val DEFAULT_BARCODE_DETECTION_INTERVAL_IN_MS = 10_000

        @JvmStatic
        fun attach(
                cameraView: GalleroCameraView,
                barcodeDetector: GalleroBarcodeDetector
        ): BarcodeDetectorFrameHandler {
            val handler = BarcodeDetectorFrameHandler(barcodeDetector)
            cameraView.previewBuffer.addFrameHandler(handler)
            return handler
        }
    }

    init {
        this.log = LoggerProvider.getLogger()
    }

    @Synchronized
    override fun handleFrame(previewFrame: PreviewBuffer.FrameHandler.Frame): Boolean {
        log.logMethod()

        if (isEnabled && intervalEnabled.get()) {
            // A failed license check sends a Failure to the handlers but returns false whatever
            // they return, so the frame is never reported as consumed.
            if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
                notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
                return false
            }
            // The overload is chosen by whether the frame carries a finder rectangle, which is
            // passed on only when it is non-null.
            val result: BarcodeScanningResult? = if (previewFrame.finderRect == null) {
                barcodeDetector.decodeWithState(previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation)
            } else {
                barcodeDetector.decodeWithState(
                        previewFrame.frame,
                        previewFrame.width,
                        previewFrame.height,
                        previewFrame.frameOrientation,
                        previewFrame.finderRect
                )
            }
            if (result != null) {
                // A non-null result pauses detection for detectionIntervalInMs (10,000 ms by
                // default), and a new Timer re-enables it afterwards and then ends its thread.
                // Frames arriving during the pause return false without decoding.
                intervalEnabled.set(false)
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        intervalEnabled.set(true)
                        timer.cancel()
                    }
                }, detectionIntervalInMs)
            }
            // A null result is still sent as a Success, so handlers also hear about frames with no
            // barcode.
            return notifyHandlers(FrameHandlerResult.Success(result))
        } else {
            return false
        }
    }

    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }

    /**
     * Sets intervalEnabled at once, so a pause in progress ends early. A timer already scheduled
     * still fires later and sets it true again. The new length applies only to pauses started
     * after this call.
     */
    fun setDetectionInterval(detectionIntervalInMs: Long) {
        this.detectionIntervalInMs = detectionIntervalInMs
        this.intervalEnabled.set(true)
    }

    fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) {
        this.barcodeDetector.saveCameraPreviewFrame(saveCameraPreviewFrame)
    }

    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        this.barcodeDetector.setBarcodeFormatsFilter(barcodeFormats)
    }

    /**
     * Returns true if at least one handler returned true. With no handlers it returns false.
     */
    internal fun notifyHandlers(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>): Boolean {
        synchronized(handlers) {
            var consumed = false
            handlers.toList().forEach {
                // The non-short-circuit `or` makes every handler receive the result, even after an
                // earlier one has returned true. A copy is walked, so a handler may add or remove
                // handlers from inside handle.
                consumed = consumed or it.handle(result)
            }
            return consumed
        }
    }

}
