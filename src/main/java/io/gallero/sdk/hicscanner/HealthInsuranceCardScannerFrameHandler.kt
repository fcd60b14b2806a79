package io.gallero.sdk.hicscanner

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandlerResult

import kotlin.jvm.JvmStatic

import net.syvodor.snap.camera.PreviewBuffer
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.security.SapSingleton
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider

/**
 * Detects & recognized a health insurance card on the delivered live preview frame.
 * If you need to get the native recognition results, you should use the attach method.
 */
open class HealthInsuranceCardScannerFrameHandler(private val healthInsuranceCardScanner: HealthInsuranceCardScanner) : PreviewBuffer.FrameHandler {

    /**
     * A set, so adding the same handler twice registers it once. Add, remove and notify all lock
     * this set, so a change made during notification waits until the fold is done.
     */
    private val handlers = mutableSetOf<ResultHandler>()

    private val logger: Logger = LoggerProvider.getLogger()
    private val sapManager: SapManager = SapSingleton.getInstance()

    /** Handy way to disable and enable the [HealthInsuranceCardScannerFrameHandler]. */
    var isEnabled: Boolean = true

    
    /** A result handler interface that will be called after each recognized frame from the preview. */
    interface ResultHandler : BaseResultHandler<HealthInsuranceCardRecognitionResult, SdkLicenseError>


    /** Adds a result handler to listen for optional recognition results from this frame handler. */
    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }
    
    /** Removes a result handler from the list of listeners. */
    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }

    /** Delivers each frame to the [HealthInsuranceCardScanner] and notifies the [ResultHandler]s. */
    @Synchronized
    override fun handleFrame(previewFrame: PreviewBuffer.FrameHandler.Frame): Boolean {
        logger.logMethod()
        if (isEnabled) {
            // The license is checked on every frame before any scanning work is done.
            if (sapManager.checkLicenseStatus(SdkFeature.EHICRecognition)) {
        
                // A finder rectangle on the frame limits recognition to that area. Without one,
                // the whole frame is searched.
                val hicResult = if (previewFrame.finderRect == null) {
                    healthInsuranceCardScanner.detectAndRecognize(
                            image = previewFrame.frame, width = previewFrame.width, height = previewFrame.height,
                            orientation = previewFrame.frameOrientation)
                } else {
                    healthInsuranceCardScanner.detectAndRecognizeWithFinderOverlay(
                            image = previewFrame.frame, width = previewFrame.width, height = previewFrame.height,
                            orientation = previewFrame.frameOrientation, finderRect = previewFrame.finderRect!!)
                }
                // The scanner may return null. Handlers then still receive a Success carrying
                // null, and the return value is whatever they report.
                return notifyHandlers(FrameHandlerResult.Success(hicResult))
            } else {
                // A missing license is reported to the handlers, but the frame is never marked
                // consumed, whatever they return.
                notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
                return false
            }
        } else {
            // When disabled, the license is not checked and no handler is notified.
            return false
        }
    }

    fun notifyHandlers(result: FrameHandlerResult<out HealthInsuranceCardRecognitionResult, SdkLicenseError>): Boolean {
        synchronized(handlers) {
            // `or` evaluates both sides, so every handler is called even after one has consumed
            // the result. For handlers returning false, true, false, all three run and the result
            // is true. With no handlers the result is false. A copy is folded, so a handler may
            // add or remove handlers from inside handle.
            return handlers.toList().fold(false, { consumed, resultHandler -> consumed or resultHandler.handle(result) })
        }
    }

    companion object {
        /**
         * Creates a new [HealthInsuranceCardScannerFrameHandler], an instance of it is added to the given [GalleroCameraView]'s
         * preview buffer. No further setup is required.
         */
        @JvmStatic
        fun attach(cameraView: GalleroCameraView, healthInsuranceCardScanner: HealthInsuranceCardScanner)
                = HealthInsuranceCardScannerFrameHandler(healthInsuranceCardScanner).also {
            // The handler is registered right away and returned, so the caller can add result
            // handlers or toggle isEnabled.
            cameraView.previewBuffer.addFrameHandler(it)
        }
    }
}
