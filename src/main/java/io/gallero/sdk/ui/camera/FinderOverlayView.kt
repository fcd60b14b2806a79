/*
 * Converts page aspect ratios into symmetric view padding that sizes a centered finder frame over
 * the camera preview, and animates that padding as detections arrive. setRequiredAspectRatios
 * stores the ratios and posts setInitialFinderViewSize, which lays the frame out from the first
 * ratio. Detection results come in through contourDetectorFrameHandler; handleDetectionResult
 * picks the stored ratio closest to the detected polygon and posts animatePaddingChanges.
 * requiredPageAspectRatios and finderAnimation are the shared state, and no new target is computed
 * while an animation runs. A fixed finder size from the base class centers that size and stops
 * detection-driven resizing.
 */
package io.gallero.sdk.ui.camera

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet

import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.utils.PolygonHelper

import kotlin.math.abs

import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.ContourDetectorFrameHandler
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * Finder overlay whose finder frame is sized and animated according to the required page aspect ratios.
 */
open class FinderOverlayView(context: Context, attr: AttributeSet) : BaseFinderOverlayView(context, attr) {

    /**
     * Null until a list is stored; layout uses only its first entry, while detection picks
     * whichever entry is closest to the polygon.
     */
    private var requiredPageAspectRatios: List<PageAspectRatio>? = null
    /**
     * Replaced by a fresh set on every animated change; its isRunning flag gates
     * handleDetectionResult.
     */
    private var finderAnimation = AnimatorSet()

    /**
     * Only Success results are forwarded, with the stored ratios passed as the list argument; the
     * handler always returns false.
     */
    val contourDetectorFrameHandler: ContourDetectorFrameHandler.ResultHandler = ContourDetectorFrameHandler.ResultHandler { result ->
        if (result is FrameHandlerResult.Success) {
            result.value.apply {
                handleDetectionResult(requiredPageAspectRatios, detectionResult, frameWidth, frameHeight, frameOrientation, polygon)
            }
        }
        false
    }

    fun setRequiredAspectRatios(requiredAspectRatios: List<PageAspectRatio>) {
        this.requiredPageAspectRatios = requiredAspectRatios
        // Deferred through the view's message queue, since the computation reads measuredWidth and
        // measuredHeight.
        post { setInitialFinderViewSize() }
    }

    override fun setInitialFinderViewSize() {
        val paddingTopBottom: Int
        val paddingLeftRight: Int
        val fixedFinderWidth = fixedFinderWidthInPx
        val fixedFinderHeight = fixedFinderHeightInPx

        // A fixed frame is simply centered: view height 1000 and fixed height 600 give 200 px top
        // and bottom; a frame larger than the view gives negative padding.
        if (fixedFinderWidth > 0 && fixedFinderHeight > 0) {
            paddingTopBottom = (measuredHeight - fixedFinderHeight) / 2
            paddingLeftRight = (measuredWidth - fixedFinderWidth) / 2
        } else {
            val appliedPreviewWidth: Int
            val appliedPreviewHeight: Int

            if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
                // If either initial preview dimension is zero, the view size is used, so
                // previewRatio equals viewRatio and the preview fills the view.
                val previewWidth: Double = if (initialPreviewWidth == 0 || initialPreviewHeight == 0)
                    measuredWidth.toDouble()
                else
                    initialPreviewWidth.toDouble()
                val previewHeight: Double = if (initialPreviewWidth == 0 || initialPreviewHeight == 0)
                    measuredHeight.toDouble()
                else
                    initialPreviewHeight.toDouble()
                val previewRatio = previewWidth / previewHeight
                val viewRatio = measuredWidth.toDouble() / measuredHeight.toDouble()

                // Example: view 1080x1920 (0.5625) with a 0.75 preview takes this branch, giving
                // 1080x1440 and 240 px bars above and below.
                if (viewRatio < previewRatio) {
                    // black bars at top & bottom
                    appliedPreviewWidth = measuredWidth
                    appliedPreviewHeight = (measuredWidth / previewRatio).toInt()
                } else {
                    // black bars at left & right
                    appliedPreviewHeight = measuredHeight
                    appliedPreviewWidth = (measuredHeight * previewRatio).toInt()
                }
            } else {
                appliedPreviewWidth = measuredWidth
                appliedPreviewHeight = measuredHeight
            }

            // The frame may use the applied preview minus minFinderPadding on every side.
            val availableWidth = appliedPreviewWidth - minFinderPadding * 2
            val availableHeight = appliedPreviewHeight - minFinderPadding * 2
            val aspectRatio: Double = availableWidth.toDouble() / availableHeight.toDouble()
            // Without a usable ratio, pageRatio equals aspectRatio and the else branch makes the
            // frame fill the available area.
            val pageRatio = requiredPageAspectRatios?.let { pageAspectRatios ->
                if (pageAspectRatios.isNotEmpty()) {
                    pageAspectRatios[0].width / pageAspectRatios[0].height.toDouble()
                } else aspectRatio
            } ?: aspectRatio

            // Example: applied 1080x1440 inside 1080x1920, minFinderPadding 40, available
            // 1000x1360 (≈0.735), pageRatio 0.5: top/bottom = 40 + 240 = 280, left/right = (1080 −
            // 680) / 2 = 200, a 680x1360 frame. The (measured − applied) / 2 terms add the
            // letterbox bars.
            if (pageRatio < aspectRatio) {
                paddingTopBottom =
                    minFinderPadding + (measuredHeight - appliedPreviewHeight) / 2
                paddingLeftRight =
                    ((appliedPreviewWidth - availableHeight * pageRatio) / 2).toInt() + (measuredWidth - appliedPreviewWidth) / 2
            } else {
                paddingTopBottom =
                    ((appliedPreviewHeight - availableWidth / pageRatio) / 2).toInt() + (measuredHeight - appliedPreviewHeight) / 2
                paddingLeftRight = minFinderPadding + (measuredWidth - appliedPreviewWidth) / 2
            }
        }
        // Equal opposite paddings keep the frame centered in the view.
        setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom)
        adjustDescriptionPosition(paddingTopBottom)
        invalidate()
    }

    /**
     * Recomputes padding from the live frame size instead of the initial preview size, so the
     * frame follows the camera's actual output.
     */
    protected fun handleDetectionResult(
        requiredAspectRatios: List<PageAspectRatio>?,
        detectionResult: DetectionResult,
        frameWidth: Int,
        frameHeight: Int,
        frameOrientation: Int,
        polygon: List<PointF>
    ) {
        // Do not calculate or animate new padding if current finder frame (set by user) is fixed
        if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) return

        // A null or empty list keeps the previously stored ratios instead of clearing them.
        if (!requiredAspectRatios.isNullOrEmpty()) {
            requiredPageAspectRatios = requiredAspectRatios
        }
        // Any failed check leaves the padding untouched: stored ratios, no running animation, a
        // non-empty polygon and one of the listed OK variants are all required.
        if (!requiredPageAspectRatios.isNullOrEmpty()
            && !finderAnimation.isRunning
            && polygon.isNotEmpty()
            && (detectionResult == DetectionResult.OK || detectionResult == DetectionResult.OK_BUT_BAD_ANGLES
                || detectionResult == DetectionResult.OK_BUT_BAD_ASPECT_RATIO || detectionResult == DetectionResult.OK_BUT_TOO_SMALL
                || detectionResult == DetectionResult.OK_OFF_CENTER)
        ) {
            val appliedPreviewWidth: Int
            val appliedPreviewHeight: Int
            if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
                // For 90 or 270 degrees the frame's sides are swapped to match the view, so a
                // 1440x1080 frame at 90 becomes a 1080x1440 preview.
                val previewWidth = if (frameOrientation % 180 == 0) frameWidth else frameHeight
                val previewHeight = if (frameOrientation % 180 == 0) frameHeight else frameWidth
                val previewRatio = previewWidth.toDouble() / previewHeight.toDouble()
                val viewRatio = measuredWidth.toDouble() / measuredHeight.toDouble()

                if (viewRatio < previewRatio) {
                    // black bars at top & bottom
                    appliedPreviewWidth = measuredWidth
                    appliedPreviewHeight = (measuredWidth / previewRatio).toInt()
                } else {
                    // black bars at left & right
                    appliedPreviewHeight = measuredHeight
                    appliedPreviewWidth = (measuredHeight * previewRatio).toInt()
                }
            } else {
                appliedPreviewWidth = measuredWidth
                appliedPreviewHeight = measuredHeight
            }

            val availableWidth = appliedPreviewWidth - minFinderPadding * 2
            val availableHeight = appliedPreviewHeight - minFinderPadding * 2
            // Fallback ratio when no page ratio is chosen, leading to a frame that fills the
            // available area.
            val viewAspectRatio = availableWidth / availableHeight.toDouble()
            // Pick the required aspect ratio closest to the detected polygon's aspect ratio
            val detectedAspect = PolygonHelper.approximatePolygonAspectRatio(
                polygon,
                frameWidth,
                frameHeight,
                frameOrientation
            )
            // Linear search: the first ratio is the starting choice and a later one replaces it
            // only on a strictly smaller difference, so ties keep the earlier entry. Example:
            // detected 0.7 with ratios 0.5 and 0.75 gives differences 0.2 and 0.05, choosing 0.75.
            // A single ratio is chosen without comparison.
            var closestAspectRatio: PageAspectRatio? = null
            if (requiredPageAspectRatios != null) {
                val i = requiredPageAspectRatios!!.iterator()
                if (i.hasNext()) {
                    closestAspectRatio = i.next()
                    if (i.hasNext()) {
                        var minRatioDiff =
                            abs(detectedAspect - closestAspectRatio.width / closestAspectRatio.height.toDouble())
                        do {
                            val ratio = i.next()
                            val ratioDiff = abs(detectedAspect - ratio.width / ratio.height.toDouble())
                            if (minRatioDiff.compareTo(ratioDiff) > 0) {
                                closestAspectRatio = ratio
                                minRatioDiff = ratioDiff
                            }
                        } while (i.hasNext())
                    }
                }
            }

            // closestAspectRatio is null only for an empty list, which the earlier check excludes,
            // so the fallback is not reached here.
            val pageRatio = closestAspectRatio?.let {
                it.width / it.height.toDouble()
            } ?: viewAspectRatio

            val paddingTopBottom: Int
            val paddingLeftRight: Int
            // Same padding formula as the initial layout, fed with the live preview size and the
            // closest ratio.
            if (pageRatio < viewAspectRatio) {
                paddingTopBottom =
                    minFinderPadding + (measuredHeight - appliedPreviewHeight) / 2
                paddingLeftRight =
                    ((appliedPreviewWidth - availableHeight * pageRatio) / 2).toInt() + (measuredWidth - appliedPreviewWidth) / 2
            } else {
                paddingTopBottom =
                    ((appliedPreviewHeight - availableWidth / pageRatio) / 2).toInt() + (measuredHeight - appliedPreviewHeight) / 2
                paddingLeftRight = minFinderPadding + (measuredWidth - appliedPreviewWidth) / 2
            }

            // Posted through the view's message queue so the animators are built and started
            // there.
            post { animatePaddingChanges(paddingLeftRight, paddingTopBottom) }
        }
    }

    private fun animatePaddingChanges(paddingLeftRight: Int, paddingTopBottom: Int) {
        // Unchanged padding returns early, so the current animation is not restarted.
        if (paddingRight == paddingLeftRight && paddingLeft == paddingLeftRight && paddingTop == paddingTopBottom && paddingBottom == paddingTopBottom) {
            // No change required, the old and the new padding are equal
            return
        }
        // Each animator drives one side and reads the other sides' current padding, so the four
        // animators running together combine into one frame per update.
        val paddingRightAnimator = ValueAnimator.ofInt(paddingRight, paddingLeftRight)
        paddingRightAnimator.addUpdateListener { valueAnimator -> setPadding(paddingLeft, paddingTop, valueAnimator.animatedValue as Int, paddingBottom) }
        val paddingLeftAnimator = ValueAnimator.ofInt(paddingLeft, paddingLeftRight)
        paddingLeftAnimator.addUpdateListener { valueAnimator -> setPadding(valueAnimator.animatedValue as Int, paddingTop, paddingRight, paddingBottom) }
        val paddingTopAnimator = ValueAnimator.ofInt(paddingTop, paddingTopBottom)
        paddingTopAnimator.addUpdateListener { valueAnimator ->
            setPadding(paddingLeft, valueAnimator.animatedValue as Int, paddingRight, paddingBottom)
        }
        val paddingBottomAnimator = ValueAnimator.ofInt(paddingBottom, paddingTopBottom)
        // Only the bottom animator moves the description and invalidates; its value is passed as
        // the description offset.
        paddingBottomAnimator.addUpdateListener { valueAnimator ->
            setPadding(paddingLeft, paddingTop, paddingRight, valueAnimator.animatedValue as Int)
            adjustDescriptionPosition(valueAnimator.animatedValue as Int)
            invalidate()
        }
        // The previous set is ended, which in Android jumps its animators to their final values,
        // before being replaced.
        finderAnimation.end()
        finderAnimation.cancel()
        finderAnimation = AnimatorSet()
        finderAnimation.playTogether(paddingRightAnimator, paddingLeftAnimator, paddingTopAnimator, paddingBottomAnimator)
        // 200 ms, shared by all four animators.
        finderAnimation.duration = 200
        finderAnimation.start()
    }

}
