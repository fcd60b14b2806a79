/*
 * A round camera shutter control that shows either a manual face (a tinted image on a colored
 * circle) or an auto face (two images turning in opposite directions on their own circle). The
 * constructor inflates the layout, applies the drawable, four colors and starting mode from XML,
 * and shows the matching face. Animators are built on each attach and start there in auto mode.
 * showAutoButton and showManualButton change the mode, swap which face is visible, and start or
 * cancel the turning. On API 21 and up, onSizeChanged keeps an oval outline sized to the view.
 */
package io.gallero.sdk.ui.camera

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import net.syvodor.snap.R

class ShutterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    // the current mode of the shutter button
    private var buttonMode: Mode = defaultMode
    //Inner and outer take picture auto mode animations
    private lateinit var innerAnimator: ObjectAnimator
    private lateinit var outerAnimator: ObjectAnimator

    /**
     * Width and height are mutable so onSizeChanged can resize one provider instead of creating a
     * new one. The oval spans the whole view, so a 120 by 120 view gets a circle 120 across, while
     * a view that is not square gets an ellipse.
     */
    private inner class ShutterOutline(var width: Int, var height: Int) : ViewOutlineProvider() {

        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, width, height)
        }
    }

    init {
        // customize ShutterButton
        LayoutInflater.from(context).inflate(R.layout.shutter_button, this, true)
        // With zero for both default style attribute and default style resource, only the XML
        // attributes and the theme supply values.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ShutterButton, 0, 0
        )

        // A color of 0 means unset: getColor falls back to 0 and takeIf drops it, so fully
        // transparent black given in XML is also ignored and the layout's own colors stay.
        try {
            // shutterButtonManualImage
            typedArray.getDrawable(R.styleable.ShutterButton_shutterButtonManualImage)?.let {
                setManualButtonDrawable(it)
            }
            // set shutter button manual outer
            typedArray.getColor(R.styleable.ShutterButton_shutterButtonManualOuterColor, 0)
                .takeIf { it != 0 }?.let(::setShutterButtonManualOuterColor)
            // set shutter button manual inner
            typedArray.getColor(R.styleable.ShutterButton_shutterButtonManualInnerColor, 0)
                .takeIf { it != 0 }?.let(::setShutterButtonManualInnerColor)
            // set shutter button auto outer
            typedArray.getColor(R.styleable.ShutterButton_shutterButtonAutoOuterColor, 0)
                .takeIf { it != 0 }?.let(::setShutterButtonAutoOuterColor)
            // set shutter button auto inner
            typedArray.getColor(R.styleable.ShutterButton_shutterButtonAutoInnerColor, 0)
                .takeIf { it != 0 }?.let(::setShutterButtonAutoInnerColor)
            // set default shutter button mode
            // e.g. Manual or Auto?
            val defaultModeCode = typedArray.getInt(R.styleable.ShutterButton_shutterButtonDefaultMode, defaultMode.code)
            // An unknown code falls back to the default, so code 1 gives Manual while 7 gives
            // Auto.
            buttonMode = Mode.values().firstOrNull { it.code == defaultModeCode } ?: defaultMode
            // Only visibility changes here, because the animators do not exist until the view is
            // attached.
            updateButtonState()
        } finally {
            // Recycling in finally returns the array even when a setter throws, for example a
            // failed GradientDrawable cast.
            typedArray.recycle()
        }
    }

    /**
     * The inner image turns clockwise through 0 to 360 degrees and the outer one the other way.
     * Because 0 and 360 look alike, INFINITE with RESTART and a linear interpolator makes the
     * turning look seamless.
     */
    private fun initTakePictureAnimations() {
        innerAnimator = ObjectAnimator.ofFloat(
            findViewById<AppCompatImageView>(R.id.take_picture_auto_inner),
            "rotation",
            0f,
            360f
        )
        innerAnimator.apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            this.duration = TAKE_PICTURE_INNER_DURATION_MS.toLong()
            interpolator = LinearInterpolator()
        }

        outerAnimator = ObjectAnimator.ofFloat(
            findViewById<AppCompatImageView>(R.id.take_picture_auto_outer),
            "rotation",
            360f,
            0f
        )

        outerAnimator.repeatCount = ObjectAnimator.INFINITE
        outerAnimator.repeatMode = ObjectAnimator.RESTART
        outerAnimator.duration = TAKE_PICTURE_OUTER_DURATION_MS.toLong()
        outerAnimator.interpolator = LinearInterpolator()
    }

    private fun startAnimation() {
        innerAnimator.start()
        outerAnimator.start()
    }

    /**
     * cancel leaves each image at its current angle rather than jumping back to zero.
     */
    private fun stopAnimation() {
        innerAnimator.cancel()
        outerAnimator.cancel()
    }

    /**
     * GONE rather than INVISIBLE, so the hidden face takes no layout space.
     */
    private fun updateButtonState() {
        when (buttonMode) {
            Mode.Manual -> {
                findViewById<FrameLayout>(R.id.takePictureManualBtn).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.takePictureAutoBtn).visibility = View.GONE
            }
            Mode.Auto -> {
                findViewById<FrameLayout>(R.id.takePictureManualBtn).visibility = View.GONE
                findViewById<FrameLayout>(R.id.takePictureAutoBtn).visibility = View.VISIBLE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Animators exist only after this runs, so showAutoButton and showManualButton must not be
        // called before the view is attached. Each attach builds fresh animators, and the auto mode
        // starts turning them at once.
        initTakePictureAnimations()
        // In manual mode the animators stay idle until showAutoButton starts them.
        if (buttonMode == Mode.Auto) startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Running animators are cancelled when the view leaves the window, and the next attach
        // builds new ones.
        if (innerAnimator.isRunning) {
            innerAnimator.cancel()
        }
        if (outerAnimator.isRunning) {
            outerAnimator.cancel()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        // Any other provider, including the default background one, is replaced so the clip stays
        // oval.
        if (outlineProvider == null || outlineProvider !is ShutterOutline) {
            outlineProvider = ShutterOutline(w, h)
        }
        (outlineProvider as ShutterOutline).width = w
        (outlineProvider as ShutterOutline).height = h
    }

    fun setManualButtonDrawable(drawable: Drawable) {
        findViewById<AppCompatImageView>(R.id.take_picture_manual).setImageDrawable(drawable)
    }

    /**
     * The inner color tints both turning images, while the auto outer color paints the circle
     * behind them.
     */
    fun setShutterButtonAutoInnerColor(color: Int) {
        findViewById<AppCompatImageView>(R.id.take_picture_auto_outer).setColorFilter(color)
        findViewById<AppCompatImageView>(R.id.take_picture_auto_inner).setColorFilter(color)
    }

    /**
     * mutate keeps the color change from reaching other users of the same drawable state; the
     * background must be a GradientDrawable or the cast throws.
     */
    fun setShutterButtonAutoOuterColor(color: Int) {
        val background = findViewById<FrameLayout>(R.id.takePictureAutoBtn).background
        ((background as GradientDrawable).mutate() as GradientDrawable).setColor(color)
    }

    fun setShutterButtonManualInnerColor(color: Int) {
        findViewById<AppCompatImageView>(R.id.take_picture_manual).setColorFilter(color)
    }

    fun setShutterButtonManualOuterColor(color: Int) {
        val background = findViewById<FrameLayout>(R.id.takePictureManualBtn).background
        ((background as GradientDrawable).mutate() as GradientDrawable).setColor(color)
    }

    /**
     * Show auto shutter button.
     */
    fun showAutoButton() {
        // The mode is set first because updateButtonState reads it.
        buttonMode = Mode.Auto
        updateButtonState()
        startAnimation()
    }

    /**
     * Show manual shutter button.
     */
    fun showManualButton() {
        buttonMode = Mode.Manual
        updateButtonState()
        stopAnimation()
    }

    /**
     * Shutter button modes
     */
    private enum class Mode(val code: Int) {
        Auto(0),
        Manual(1)
    }

    private companion object {
        /**
         * One full turn takes this many milliseconds, so the outer ring turns at 100 degrees a
         * second and the inner one at 144.
         */
        const val TAKE_PICTURE_OUTER_DURATION_MS = 3600

        const val TAKE_PICTURE_INNER_DURATION_MS = 2500

        /**
         * Auto has code 0 and is used when XML gives no mode or an unknown one.
         */
        private val defaultMode = Mode.Auto
    }
}
