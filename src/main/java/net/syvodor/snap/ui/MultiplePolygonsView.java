/*
 * Draws the outlines, and optionally fills, of several detected polygons. Detector results reach
 * multipleObjectDetectorHandler, which uses the polygonUpdating flag so at most one update is
 * pending, and posts updatePolygon to the UI thread. updatePolygon converts each polygon into line
 * points through polygonHelper, whose layout onSizeChanged keeps at the view size, and rebuilds
 * the fill path; when detections vanish it fades the stroke out instead. dispatchDraw then paints
 * the stored points with the OK or normal paints chosen by lastResult.
 */
package net.syvodor.snap.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import io.gallero.multipleobjectsscanner.model.Polygon;
import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.multipleobjects.MultipleObjectsFrameHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.syvodor.snap.R;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.util.snap.PolygonHelper;

public class MultiplePolygonsView extends View {

	// duration of the polygon fade-out animation
	private static final int POLYGON_FADE_OUT_DURATION_MS = 250;

	// property to animate stroke transparency instead of view alpha
	private static final Property<Paint, Integer> PAINT_ALPHA_PROPERTY = Property.of(Paint.class, Integer.TYPE, "alpha");

	private PolygonHelper polygonHelper;

	private Paint fillPaint;
	private Paint fillPaintOK;
	private Paint strokePaint;
	private Paint strokePaintOK;

	private Path path;

	/**
	 * Each entry holds 16 floats from polygonToLinePoints; Canvas.drawLines reads them in groups
	 * of four (x0, y0, x1, y1), so one polygon is drawn as four segments.
	 */
	private List<float[]> listOfPoints = new ArrayList<>();
	private boolean useFill = false;
	private boolean useFillOK = false;

	private DetectionResult lastResult = DetectionResult.ERROR_NOTHING_DETECTED;
	/**
	 * Raised when a result posts an update and lowered by updatePolygon or by the fade's end and
	 * cancel; while raised, new results are dropped.
	 */
	protected AtomicBoolean polygonUpdating = new AtomicBoolean(false);

	public  MultipleObjectsFrameHandler.ResultHandler multipleObjectDetectorHandler = new MultipleObjectsFrameHandler.ResultHandler() {
		@Override
		public boolean handle(final FrameHandlerResult<? extends MultipleObjectsFrameHandler.DetectedData, ? extends SdkLicenseError> result) {
			if (result instanceof FrameHandlerResult.Success) {
				final MultipleObjectsFrameHandler.DetectedData detectedData = (MultipleObjectsFrameHandler.DetectedData) ((FrameHandlerResult.Success) result).getValue();
				// A result is skipped only when it and the drawn set are both empty, since nothing
				// would change on screen.
				if (!detectedData.getDetectedPolygons().isEmpty() || !listOfPoints.isEmpty()) {
					if (polygonUpdating.getAndSet(true)) {
						return false;
					}
					// View.post moves the work to the UI thread, where dispatchDraw reads the
					// paints, path and list.
					post(new Runnable() {
						@Override
						public void run() {
							updatePolygon(detectedData.getDetectedPolygons());
						}
					});
				}
			}
			return false;
		}
	};

	private ObjectAnimator polygonAlphaAnimator;

	public MultiplePolygonsView(Context context) {
		super(context);
		initView(context, null);
	}

	public MultiplePolygonsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * Fades only strokePaint's alpha to 0. updatePolygon restores it to 255. Both end and cancel
	 * clear polygonUpdating; the end (which also follows a cancel) clears the faded polygons.
	 */
	private void animatePolygonFadeOut() {
		polygonAlphaAnimator = ObjectAnimator.ofInt(strokePaint, PAINT_ALPHA_PROPERTY, 0);
		polygonAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});
		polygonAlphaAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				polygonUpdating.set(false);
				super.onAnimationCancel(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				polygonUpdating.set(false);
				listOfPoints.clear();
				// Clearing the field lets the next empty result start a new fade and keeps
				// updatePolygon from cancelling a finished animator.
				polygonAlphaAnimator = null;
				invalidate();
				super.onAnimationEnd(animation);
			}
		});
		polygonAlphaAnimator.setDuration(POLYGON_FADE_OUT_DURATION_MS);
		polygonAlphaAnimator.start();
	}


	/**
	 * Defaults are square-capped white strokes at the polygon_stroke_width dimension and green
	 * fills; the fill flags stay false, so nothing is filled until a non-zero fill colour is set.
	 */
	private void initView(Context context, AttributeSet attrs) {
		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.polygon_stroke_width));
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeCap(Cap.SQUARE);

		fillPaint = new Paint();
		fillPaint.setColor(Color.GREEN);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaintOK = new Paint();
		strokePaintOK.setColor(Color.WHITE);
		strokePaintOK.setStyle(Paint.Style.STROKE);
		strokePaintOK.setStrokeWidth(getResources().getDimension(R.dimen.polygon_stroke_width));
		strokePaintOK.setAntiAlias(true);
		strokePaintOK.setStrokeCap(Cap.SQUARE);

		fillPaintOK = new Paint();
		fillPaintOK.setColor(Color.GREEN);
		fillPaintOK.setStyle(Paint.Style.FILL);

		polygonHelper = new PolygonHelper();

		path = new Path();

		if (attrs != null) {
			loadAttributes(context, attrs);
		}
	}

	/**
	 * OK colours fall back to the normal ones, so setting only polygonFillColor gives both states
	 * the same fill; a fill colour of 0, the default, disables filling. The TypedArray is recycled
	 * in finally even if a lookup throws.
	 */
	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PolygonView);
		try {

			int fillColor = a.getColor(R.styleable.PolygonView_polygonFillColor, 0);
			useFill = fillColor != 0;
			fillPaint.setColor(fillColor);

			int strokeColor = a.getColor(R.styleable.PolygonView_polygonStrokeColor, Color.WHITE);
			strokePaint.setColor(strokeColor);

			int fillColorOK = a.getColor(R.styleable.PolygonView_polygonFillColorOK, fillColor);
			useFillOK = fillColorOK != 0;
			fillPaintOK.setColor(fillColorOK);

			int strokeColorOK = a.getColor(R.styleable.PolygonView_polygonStrokeColorOK, strokeColor);
			strokePaintOK.setColor(strokeColorOK);

			float strokeWidth = a.getDimension(R.styleable.PolygonView_polygonStrokeWidth, getResources().getDimension(R.dimen.polygon_stroke_width));
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaintOK.setStrokeWidth(strokeWidth);

		} finally {
			a.recycle();
		}
	}

	/**
	 * Builds one open subpath per polygon from its coordinate pairs; with 16 floats, moveTo takes
	 * pair 0 and lineTo takes pairs 1 to 7. The path serves only the fill, since strokes come from
	 * drawLines.
	 */
	private void updatePath() {
		path.rewind();
		for (float[] points : listOfPoints) {
			path.moveTo(points[0], points[1]);
			for (int i = 2; i < points.length; i += 2) {
				path.lineTo(points[i], points[i + 1]);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);

		// The OK paints and fill flag apply only while lastResult is OK; the local useFill shadows
		// the field.
		Paint fill = lastResult == DetectionResult.OK ? fillPaintOK : fillPaint;
		Paint stroke = lastResult == DetectionResult.OK ? strokePaintOK : strokePaint;
		boolean useFill = lastResult == DetectionResult.OK ? this.useFillOK : this.useFill;

		if (!listOfPoints.isEmpty()) {
			if (useFill) {
				canvas.drawPath(path, fill);
			}
			for (float[] points : listOfPoints) {
				canvas.drawLines(points, stroke);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// updatePolygon's conversions use the layout set here.
		polygonHelper.setLayout(0, 0, w, h);
	}

	/**
	 * A colour of 0 turns the fill off instead of drawing it transparent.
	 */
	public void setFillColor(int color) {
		useFill = (color != 0);
		fillPaint.setColor(color);
		invalidate();
	}

	public void setFillColorOK(int color) {
		useFillOK = (color != 0);
		fillPaintOK.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	public void setStrokeColorOK(int color) {
		strokePaintOK.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
		strokePaintOK.setStrokeWidth(width);
		invalidate();
	}

	/**
	 * Non-empty polygons stop a running fade and replace the drawn set. An empty result while
	 * polygons are shown starts the fade, which clears them at its end. An empty result while
	 * nothing is shown just resets.
	 */
	protected void updatePolygon(List<Polygon> polygons) {

		if (!polygons.isEmpty() && polygonAlphaAnimator != null) {
			polygonAlphaAnimator.cancel();
		}
		if (!polygons.isEmpty() || listOfPoints.isEmpty()) {

			// Restores full stroke opacity after an earlier fade.
			strokePaint.setAlpha(255);
			listOfPoints.clear();

			for (Polygon polygonObject: polygons) {

				// A fresh array per polygon, since the list keeps every one.
				float[] linePoints = new float[16];
				polygonHelper.polygonToLinePoints(polygonObject.getPolygonF(), linePoints);

				listOfPoints.add(linePoints);

				if (useFill || useFillOK) {
					// updatePath rebuilds from the whole list each pass, so with three polygons it
					// runs three times and the last run covers all of them.
					updatePath();
				}
			}
		} else if (polygonAlphaAnimator == null) {
			// The polygons stay drawn while their stroke fades; a fade already running goes on.
			animatePolygonFadeOut();
		}

		// Lowering the flag here lets the next result through; a fade started above lowers it
		// again when it ends or is cancelled.
		polygonUpdating.set(false);

		invalidate();
	}
}
