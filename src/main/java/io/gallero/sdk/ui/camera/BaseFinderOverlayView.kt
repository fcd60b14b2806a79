/*
 * Dims everything outside a rounded, outlined window bounded by the view's padding, and sizes that
 * window from the camera preview. Styled attributes supply colours, stroke, corner radius and
 * sizing, with resource defaults when absent. dispatchDraw paints a cached bitmap built by
 * createWindowFrame, and onLayout and the colour and stroke setters drop that cache.
 * setCameraParameters posts setInitialFinderViewSize, which turns the preview into symmetric
 * padding and shifts a finder_description view in the parent.
 */
package io.gallero.sdk.ui.camera

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import io.gallero.sdk.base.R
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.IFinderView

open class BaseFinderOverlayView(context: Context?, attr: AttributeSet?) : FrameLayout(context, attr), IFinderView {

    private var overlayColor: Int
    private var strokeColor: Int

    /**
     * Stroke width in px; createWindowFrame insets the window by half of it so the centred
     * stroke's outer edge lies on the padding line.
     */
    private var strokeWidth: Float

    private var cornerRadius: Float

    protected var minFinderPadding: Int

    /**
     * -1 means unset; the fixed size is used only when both width and height are positive.
     */
    protected var fixedFinderWidthInPx: Int = -1
    protected var fixedFinderHeightInPx: Int = -1

    /**
     * Cached overlay rendering; null forces dispatchDraw to rebuild it at the current size.
     */
    private var bitmap: Bitmap? = null

    /**
     * Saved by setCameraParameters for the posted sizing pass; with either dimension 0, FIT_IN
     * falls back to the view's own aspect ratio.
     */
    protected var initialPreviewWidth: Int = 0
    protected var initialPreviewHeight: Int = 0
    protected var initialPreviewMode: CameraPreviewMode = CameraPreviewMode.FILL_IN

    init {
        // Without a context no attributes or resources can be read, so the else branch assigns
        // placeholders and no layout transition is installed.
        if (context != null) {
            val a = context.theme.obtainStyledAttributes(attr, R.styleable.FinderOverlayView, 0, 0)
            try {
                // -1 marks an unset attribute, which is replaced by the resource default; the
                // following attributes repeat this pattern.
                val lOverlayColor = a.getColor(R.styleable.FinderOverlayView_overlay_color, -1)
                overlayColor = if (lOverlayColor == -1) {
                    ContextCompat.getColor(context, R.color.default_finder_overlay_color)
                } else {
                    lOverlayColor
                }
                val lStrokeColor = a.getColor(R.styleable.FinderOverlayView_overlay_stroke_color, -1)
                strokeColor = if (lStrokeColor == -1) {
                    ContextCompat.getColor(context, R.color.default_finder_overlay_stroke_color)
                } else {
                    lStrokeColor
                }
                val lStrokeWidth = a.getDimensionPixelSize(R.styleable.FinderOverlayView_stroke_width, -1)
                strokeWidth = if (lStrokeWidth == -1) {
                    resources.getDimensionPixelSize(R.dimen.default_finder_stroke_width)
                } else {
                    lStrokeWidth
                }.toFloat()
                val lCornerRadius = a.getDimensionPixelSize(R.styleable.FinderOverlayView_corner_radius, -1)
                cornerRadius = if (lCornerRadius == -1) {
                    resources.getDimensionPixelSize(R.dimen.default_finder_corner_radius)
                } else {
                    lCornerRadius
                }.toFloat()
                val lMinPaddingPx = a.getDimensionPixelSize(R.styleable.FinderOverlayView_min_padding, -1)
                minFinderPadding = if (lMinPaddingPx == -1) {
                    resources.getDimensionPixelSize(R.dimen.default_min_finder_padding)
                } else {
                    lMinPaddingPx
                }
                val lFixedWidth = a.getDimensionPixelSize(R.styleable.FinderOverlayView_fixed_width, -1)
                fixedFinderWidthInPx = if (lFixedWidth == -1) {
                    fixedFinderWidthInPx
                } else {
                    lFixedWidth
                }
                val lFixedHeight = a.getDimensionPixelSize(R.styleable.FinderOverlayView_fixed_height, -1)
                fixedFinderHeightInPx = if (lFixedHeight == -1) {
                    fixedFinderHeightInPx
                } else {
                    lFixedHeight
                }
            } finally {
                a.recycle()
            }

            // CHANGING animates children whose bounds shift without additions or removals, as
            // after padding updates.
            val layoutTransition = LayoutTransition()
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            this.layoutTransition = layoutTransition
        } else {
            overlayColor = -1
            strokeColor = -1
            strokeWidth = -1f
            cornerRadius = 0f
            minFinderPadding = 0
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the overlay bitmap is painted over them.
        super.dispatchDraw(canvas)

        // The frame bitmap is built once per layout or colour/width change and reused on every
        // later draw.
        if (bitmap == null) {
            createWindowFrame()
        }
        canvas.drawBitmap(bitmap!!, 0f, 0f, null)
    }

    /**
     * Bitmap.createBitmap rejects a zero width or height, so this needs a laid-out, non-empty
     * view. Example: padding 40 and stroke 4 put the window edge at 42, and the stroke covers 40
     * to 44.
     */
    private fun createWindowFrame() {
        val paddingStrokeLeft = paddingLeft + strokeWidth / 2
        val paddingStrokeRight = paddingRight + strokeWidth / 2
        val paddingStrokeTop = paddingTop + strokeWidth / 2
        val paddingStrokeBottom = paddingBottom + strokeWidth / 2

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val osCanvas = Canvas(bitmap!!)

        val outerRectangle = RectF(0f, 0f, width.toFloat(), height.toFloat())

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = overlayColor
        osCanvas.drawRect(outerRectangle, paint)

        // SRC_OUT writes source alpha times inverse destination alpha; with a transparent source
        // that is zero, so the rounded rect clears the overlay pixels and opens the window.
        paint.color = Color.TRANSPARENT
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        val innerRectangle = RectF(paddingStrokeLeft, paddingStrokeTop, width - paddingStrokeRight, height - paddingStrokeBottom)
        osCanvas.drawRoundRect(innerRectangle, cornerRadius, cornerRadius, paint)

        // A fresh paint without the xfermode, so the border is drawn normally over the cleared
        // window edge.
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.color = strokeColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeWidth = strokeWidth
        osCanvas.drawRoundRect((RectF(paddingStrokeLeft, paddingStrokeTop, width - paddingStrokeRight, height - paddingStrokeBottom)), cornerRadius, cornerRadius, strokePaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        bitmap = null
    }

    fun setOverlayColor(overlayColor: Int) {
        this.overlayColor = overlayColor
        bitmap = null
        invalidate()
    }

    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
        bitmap = null
        invalidate()
    }

    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth.toFloat()
        bitmap = null
        invalidate()
    }

    /**
     * Only setInitialFinderViewSize reads this, so the window changes on its next run, not on this
     * redraw.
     */
    fun setFixedFinderWidth(fixedFinderWidth: Int) {
        this.fixedFinderWidthInPx = fixedFinderWidth
        invalidate()
    }

    fun setFixedFinderHeight(fixedFinderHeight: Int) {
        this.fixedFinderHeightInPx = fixedFinderHeight
        invalidate()
    }

    override fun isInEditMode(): Boolean {
        return true
    }

    override fun setCameraParameters(previewWidth: Int, previewHeight: Int, cameraPreviewMode: CameraPreviewMode) {
        this.initialPreviewWidth = previewWidth
        this.initialPreviewHeight = previewHeight
        this.initialPreviewMode = cameraPreviewMode
        // The sizing runs later on the UI thread rather than inline, and reads measuredWidth and
        // measuredHeight at that time.
        post {
            setInitialFinderViewSize()
        }
    }

    open fun setInitialFinderViewSize() {
        val horizontalPadding: Int
        val verticalPadding: Int
        // A fixed size is centred: view 1080x1920 with 800x400 gives horizontal padding 140 and
        // vertical padding 760; a window larger than the view gives negative padding.
        if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) {
            verticalPadding = (measuredHeight - fixedFinderHeightInPx) / 2
            horizontalPadding = (measuredWidth - fixedFinderWidthInPx) / 2
        } else {
            val previewWidth: Int
            val previewHeight: Int
            // FIT_IN fits the preview inside the view by aspect ratio. Example: view 1080x1920 and
            // preview 1920x1080 give ratio 1.78, which exceeds 0.56, so the preview is 1080x607.
            if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
                val ratio: Double =
                        if (initialPreviewWidth != 0 && initialPreviewHeight != 0) initialPreviewWidth.toDouble() / initialPreviewHeight
                        else measuredWidth.toDouble() / measuredHeight
                val finderViewRatio = measuredWidth.toDouble() / measuredHeight
                if (finderViewRatio < ratio) {
                    previewWidth = measuredWidth
                    previewHeight = (measuredWidth / ratio).toInt()
                } else {
                    previewWidth = (measuredHeight * ratio).toInt()
                    previewHeight = measuredHeight
                }
            } else {
                previewWidth = measuredWidth
                previewHeight = measuredHeight
            }
            val minPadding = minFinderPadding * 2
            val windowWidth = previewWidth - minPadding
            val windowHeight = previewHeight - minPadding

            val windowRatio = windowWidth.toDouble() / windowHeight

            val windowRatio0 = windowRatio

            if (windowRatio < windowRatio0) {
                verticalPadding = minFinderPadding + (measuredHeight - previewHeight) / 2
                horizontalPadding = ((previewWidth - windowHeight * windowRatio0) / 2).toInt() + (measuredWidth - previewWidth) / 2
            } else {
                // Continuing the example with minFinderPadding 48: the window is 984x511, so
                // vertical padding is (607 - 511) / 2 + (1920 - 607) / 2 = 48 + 656 = 704 and
                // horizontal padding is 48.
                verticalPadding = ((previewHeight - windowWidth / windowRatio0) / 2).toInt() + (measuredHeight - previewHeight) / 2
                horizontalPadding = minFinderPadding + (measuredWidth - previewWidth) / 2
            }
        }
        // setPadding requests a new layout, so onLayout drops the cached frame and the next draw
        // cuts the window at this padding.
        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        adjustDescriptionPosition(verticalPadding)
        invalidate()
    }

    /**
     * Sets the description's bottom margin to the padding minus its measured height and top
     * margin, e.g. 704 - 60 - 10 = 634; does nothing without a parent or description view.
     */
    protected fun adjustDescriptionPosition(finderPadding: Int) {
        val finderContainer = this.parent as ViewGroup?
        finderContainer?.let { container ->
            container.findViewById<View?>(R.id.finder_description)?.let { descriptionView ->
                val adjust = finderPadding - descriptionView.measuredHeight
                val params = descriptionView.layoutParams as? ViewGroup.MarginLayoutParams
                val newBottomMargin = adjust - (params?.topMargin ?: 0)
                // The layout params must be MarginLayoutParams; this cast throws otherwise.
                val layoutParams = (descriptionView.layoutParams as ViewGroup.MarginLayoutParams)
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, newBottomMargin)
                descriptionView.layoutParams = layoutParams
                descriptionView.invalidate()
            }
        }
    }
}
