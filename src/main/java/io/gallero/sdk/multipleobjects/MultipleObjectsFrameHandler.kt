package io.gallero.sdk.multipleobjects

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.multipleobjectsscanner.model.Polygon
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandlerResult
import net.syvodor.snap.camera.PreviewBuffer
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.security.SapSingleton
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider
import java.util.LinkedHashSet

/**
 * @see [MultipleObjectsDetector]
 */
open class MultipleObjectsFrameHandler(
    private val multipleObjectsDetector: MultipleObjectsDetector
) : PreviewBuffer.FrameHandler {
    /**
     * Insertion order fixes the order handlers are notified in, and adding the same handler twice
     * has no effect. Every access is guarded by synchronized(handlers).
     */
    private val handlers: LinkedHashSet<ResultHandler> = LinkedHashSet()
    internal val sapManager: SapManager = SapSingleton.getInstance()
    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * When false, frames are ignored and no handler is notified, not even of a license failure.
     */
    var isEnabled: Boolean = true

    companion object {
        /**
         * Creates an instance of [MultipleObjectsFrameHandler] for the given [GalleroCameraView] and [MultipleObjectsDetector]
         * and adds it to the [GalleroCameraView]'s preview buffer.
         */
        @JvmStatic
        fun attach(cameraView: GalleroCameraView, multipleObjectsDetector: MultipleObjectsDetector): MultipleObjectsFrameHandler {
            // Each call creates a new instance, so attaching twice to the same view registers two
            // handlers that each run detection on every frame.
            val frameHandler = MultipleObjectsFrameHandler(multipleObjectsDetector)
            cameraView.previewBuffer.addFrameHandler(frameHandler)
            return frameHandler
        }
    }

    /**
     * Adds a [ResultHandler] that will handle each [Frame] processed by the [MultipleObjectsDetector]
     * of the given [GalleroCameraView].
     * Note: multiple handlers can be added per [GalleroCameraView].
     */
    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    /**
     * Locks on this instance, so frames are processed one at a time. The handler set uses its own
     * lock.
     */
    @Synchronized
    override fun handleFrame(previewFrame: PreviewBuffer.FrameHandler.Frame): Boolean {
        logger.logMethod()

        if (!isEnabled) {
            return false
        }

        // The license is checked on every frame. On failure the handlers see the error, but the
        // frame is never reported as consumed, whatever they return.
        return if (!sapManager.checkLicenseStatus(SdkFeature.MultipleObjectsDetection)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            false
        } else {
            // The preview frame is passed as NV21 data with its dimensions and orientation.
            val polygons = multipleObjectsDetector.detectOnNV21(previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation)

            val resultData = DetectedData(
                previewFrame.frameOrientation, previewFrame.width, previewFrame.height, polygons
            )
            notifyHandlers(FrameHandlerResult.Success(resultData))
        }
    }

    internal fun notifyHandlers(result: FrameHandlerResult<DetectedData, SdkLicenseError>): Boolean {
        var consumed = false
        // Handlers run while the lock is held, so add or remove calls from other threads wait
        // until notification finishes. They run over a copy, so a handler may add or remove
        // handlers from inside handle.
        synchronized(handlers) {
            for (handler in handlers.toList()) {
                // Non-short-circuit `or` makes every handler run even after one returns true. The
                // result is true if any handler consumed the frame.
                consumed = consumed or handler.handle(result)
            }
        }
        return consumed
    }

    /**
     * Removes a [ResultHandler] that was registered using [addResultHandler].
     */
    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }

    /**
     * Handles results of the [MultipleObjectsDetector] computations.
     */
    interface ResultHandler : BaseResultHandler<DetectedData, SdkLicenseError>

    @Suppress("unused")
    abstract class MultipleObjectsResultHandler : ResultHandler

    /**
     * [Polygon] detected by the [MultipleObjectsDetector] on the given [Frame]
     */
    class DetectedData(val frameOrientation: Int, val frameWidth: Int, val frameHeight: Int, val detectedPolygons: List<Polygon>)
}
