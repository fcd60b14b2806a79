/*
 * Helpers for view animations: saving and restoring a view's transform and alpha through its tag,
 * computing a scale that fits an image inside a view's padded area, and running a task once before
 * the next draw. It also provides animator listeners that act only once per end and that switch
 * the layer type for the length of an animation. restoreViewState depends on an earlier
 * saveViewState for the same view.
 */
package io.gallero.sdk.view

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import kotlin.math.min

object ViewAnimationHelper {

    @Throws(IllegalStateException::class)
    fun restoreViewState(view: View) {
        // A null tag leaves the view unchanged. Any other tag that is not a FloatArray throws, so
        // the tag must not be used for anything else.
        view.tag?.let { tag ->
            val savedState = (tag as? FloatArray) ?: throw IllegalStateException()
            with(view) {
                this.translationX = savedState[TRANSLATION_X_INDEX]
                this.translationY = savedState[TRANSLATION_Y_INDEX]
                this.scaleX = savedState[SCALE_X_INDEX]
                this.scaleY = savedState[SCALE_Y_INDEX]
                this.rotation = savedState[ROTATION_INDEX]
                this.alpha = savedState[ALPHA_INDEX]
            }
        }
    }

    fun runOnPreDraw(view: View, runnable: Runnable) {
        view.viewTreeObserver.addOnPreDrawListener(RunOnPreDrawListener(runnable, view))
    }

    fun saveViewState(view: View) {
        // Overwrites any existing tag, and the array order must match the index constants below.
        view.tag = with(view) {
            floatArrayOf(translationX,
                    translationY,
                    scaleX,
                    scaleY,
                    rotation,
                    alpha)
        }
    }

    fun getVisibleRect(view: View): Rect {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect
    }

    fun computeBitmapScale(bitmap: Bitmap?, view: View, rotation: Float): Float {
        return if (bitmap == null)
            fallbackScale
        else
            computeFitScale(view, rotation, RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat()))
    }

    fun computeDrawableScale(drawable: Drawable?, view: View, rotation: Float): Float {
        return if (drawable == null)
            fallbackScale
        else
            computeFitScale(view, rotation, RectF(0.0f, 0.0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()))
    }

    /**
     * This method is responsible for computing a scale so
     * that the source image fits optimally in the target view.
     */
    @JvmStatic
    fun computeFitScale(view: View, rotation: Float, imageBounds: RectF): Float {
        // The content area excludes padding; a 500x300 view with 10 px padding on every side gives
        // 480x280.
        val viewBounds = RectF(0f,
                0f,
                (view.width - view.paddingLeft - view.paddingRight).toFloat(),
                (view.height - view.paddingBottom - view.paddingTop).toFloat())
        val matrix = Matrix()
        // Rotating about the image centre and mapping the rect gives the rotated bounding box;
        // 200x100 at 90 degrees becomes 100x200.
        matrix.setRotate(rotation, imageBounds.centerX(), imageBounds.centerY())
        matrix.mapRect(imageBounds)
        matrix.reset()
        // FILL scales each axis separately, and taking the smaller factor below keeps the aspect
        // ratio with the whole image inside. For 100x200 into 480x280, sx is 4.8 and sy is 1.4, so
        // the result is 1.4.
        matrix.setRectToRect(imageBounds, viewBounds, Matrix.ScaleToFit.FILL)
        val values = FloatArray(9)
        matrix.getValues(values)
        val sx = values[Matrix.MSCALE_X]
        val sy = values[Matrix.MSCALE_Y]
        return min(sx, sy)
    }

    open class OnceAnimatorListener : Animator.AnimatorListener {

        private var ended = false

        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            // Repeated end calls are ignored until onAnimationStart resets the flag.
            if (ended) {
                return
            }
            onAnimationEndOnce(animator)
            ended = true
        }

        open fun onAnimationEndOnce(animator: Animator) {
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationStart(animator: Animator) {
            ended = false
        }
    }

    class LayerTypeAnimatorListener(private val view: View) : OnceAnimatorListener() {

        /**
         * Read at construction, so the end restores the layer type the view had when the listener
         * was created.
         */
        private val originalLayerType: Int = view.layerType

        override fun onAnimationStart(animator: Animator) {
            super.onAnimationStart(animator)
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        override fun onAnimationEndOnce(animator: Animator) {
            view.setLayerType(originalLayerType, null)
        }
    }


    class RunOnPreDrawListener internal constructor(private val runnable: Runnable, private val view: View) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            try {
                runnable.run()
            } finally {
                // The listener removes itself even if the runnable throws, so it runs at most
                // once. Returning true lets the current draw go ahead.
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
            return true
        }
    }

    val fallbackScale = 1.0f

    /**
     * Positions within the array written by saveViewState.
     */
    private val TRANSLATION_X_INDEX = 0

    private var TRANSLATION_Y_INDEX = 1

    private var SCALE_X_INDEX = 2

    private var SCALE_Y_INDEX = 3

    private var ROTATION_INDEX = 4

    private var ALPHA_INDEX = 5

    val initialRotation = 0.0f

    val initialScale = 1.0f

    val initialTranslation = 0.0f

    var actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        // Returning false here stops any action mode started with this callback from being
        // created.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }
    }
}
