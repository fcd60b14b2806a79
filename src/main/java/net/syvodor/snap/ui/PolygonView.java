/*
 * Draws a single detected contour as a closed four-corner path with rounded corners, stroked and
 * optionally filled. contourDetectorResultHandler posts updatePolygon to the UI thread only when
 * the detected polygon differs from the one drawn, and the polygonUpdating flag keeps at most one
 * such update pending. updatePolygon records the detection result and orientation, converts the
 * polygon into points through polygonHelper, whose layout onSizeChanged sets from the view size,
 * and rebuilds the path. dispatchDraw then uses the OK or normal paints depending on lastResult.
 */
package net.syvodor.snap.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.camera.FrameHandlerResult;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.syvodor.snap.R;
import net.syvodor.snap.camera.ContourDetectorFrameHandler;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.util.snap.PolygonHelper;

public class PolygonView extends View {

	private PolygonHelper polygonHelper;

	private Paint fillPaint;
	private Paint fillPaintOK;
	private Paint strokePaint;
	private Paint strokePaintOK;

	private Path path;

	/**
	 * Four x,y pairs written by polygonToPoints; the length of 8 fixes the path at four corners.
	 */
	private float[] points;
	private boolean useFill = false;
	private boolean useFillOK = false;

	private DetectionResult lastResult = DetectionResult.ERROR_NOTHING_DETECTED;
	protected AtomicBoolean polygonUpdating = new AtomicBoolean(false);
	/**
	 * Last polygon drawn; it starts empty so nothing is drawn and the handler has a list to
	 * compare against.
	 */
	protected List<PointF> polygon;

	public ContourDetectorFrameHandler.ResultHandler contourDetectorResultHandler = new ContourDetectorFrameHandler.ResultHandler() {
		@Override
		public boolean handle(
			final FrameHandlerResult<? extends ContourDetectorFrameHandler.DetectedFrame, ? extends SdkLicenseError> result
		) {
			if (result instanceof FrameHandlerResult.Success) {
				final ContourDetectorFrameHandler.DetectedFrame detectedFrame = (ContourDetectorFrameHandler.DetectedFrame) ((FrameHandlerResult.Success) result).getValue();
				// Frames whose polygon equals the drawn one by List.equals, or where both are
				// null, are skipped; a change in detectionResult alone therefore does not update
				// the view.
				if ((polygon != null || detectedFrame.polygon != null) && ((polygon == null) || !polygon.equals(detectedFrame.polygon))) {
					if (polygonUpdating.getAndSet(true)) {
						return false;
					}
					// The flag is raised here, so frames arriving before the update runs are
					// dropped.
					post(new Runnable() {
						@Override
						public void run() {
							updatePolygon(detectedFrame.detectionResult, detectedFrame.frameOrientation, detectedFrame.polygon);
						}
					});
				}
			}
			return false;
		}
	};

	public PolygonView(Context context) {
		super(context);
		initView(context, null);
	}

	public PolygonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		// One corner effect shared by both stroke paints and fillPaintOK.
		CornerPathEffect cornerPathEffect = new CornerPathEffect(getResources().getDimension(R.dimen.polygon_stroke_radius));

		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.polygon_stroke_width));
		strokePaint.setAntiAlias(true);
		strokePaint.setPathEffect(cornerPathEffect);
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
		strokePaintOK.setPathEffect(cornerPathEffect);

		fillPaintOK = new Paint();
		fillPaintOK.setColor(Color.GREEN);
		fillPaintOK.setStyle(Paint.Style.FILL);
		fillPaintOK.setPathEffect(cornerPathEffect);

		points = new float[8];

		polygonHelper = new PolygonHelper();

		polygon = Collections.emptyList();

		path = new Path();

		if (attrs != null) {
			loadAttributes(context, attrs);
		}
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PolygonView);
		try {

			int fillColor = a.getColor(R.styleable.PolygonView_polygonFillColor, 0);
			useFill = fillColor != 0;
			fillPaint.setColor(fillColor);

			int strokeColor = a.getColor(R.styleable.PolygonView_polygonStrokeColor, Color.WHITE);
			strokePaint.setColor(strokeColor);

			// OK colours fall back to the normal ones; a fill colour of 0, the default, turns
			// filling off.
			int fillColorOK = a.getColor(R.styleable.PolygonView_polygonFillColorOK, fillColor);
			useFillOK = fillColorOK != 0;
			fillPaintOK.setColor(fillColorOK);

			int strokeColorOK = a.getColor(R.styleable.PolygonView_polygonStrokeColorOK, strokeColor);
			strokePaintOK.setColor(strokeColorOK);

			// Replaces initView's corner effect on the same three paints, using the attribute
			// radius or the same dimension default.
			float cornerRadius = a.getDimension(R.styleable.PolygonView_polygonRoundedCornersRadius, getResources().getDimension(R.dimen.polygon_stroke_radius));
			CornerPathEffect cornerPathEffect = new CornerPathEffect(cornerRadius);

			strokePaintOK.setPathEffect(cornerPathEffect);
			fillPaintOK.setPathEffect(cornerPathEffect);
			strokePaint.setPathEffect(cornerPathEffect);

			float strokeWidth = a.getDimension(R.styleable.PolygonView_polygonStrokeWidth, getResources().getDimension(R.dimen.polygon_stroke_width));
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaintOK.setStrokeWidth(strokeWidth);

		} finally {
			a.recycle();
		}
	}

	/**
	 * Rebuilds a closed path: moveTo takes pair 0, lineTo takes pairs 1 to 3, then close returns
	 * to pair 0, so fill and stroke share one outline.
	 */
	private void updatePath() {
		path.rewind();

		path.moveTo(points[0], points[1]);
		for (int i = 2; i < points.length; i += 2) {
			path.lineTo(points[i], points[i + 1]);
		}

		path.close();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);

		Paint fill = lastResult == DetectionResult.OK ? fillPaintOK : fillPaint;
		Paint stroke = lastResult == DetectionResult.OK ? strokePaintOK : strokePaint;
		boolean useFill = lastResult == DetectionResult.OK ? this.useFillOK : this.useFill;


		// Nothing is drawn while the polygon is empty; the stroke goes after the fill so it stays
		// on top.
		if (!polygon.isEmpty()) {
			if (useFill) {
				canvas.drawPath(path, fill);
			}
			canvas.drawPath(path, stroke);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Gives polygonHelper the view bounds that updatePolygon's conversion uses.
		polygonHelper.setLayout(0, 0, w, h);
	}

	/**
	 * Swaps the effect on the same three paints; fillPaint keeps none.
	 */
	public void setCornerRadius(float radius) {
		CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
		strokePaintOK.setPathEffect(cornerPathEffect);
		fillPaintOK.setPathEffect(cornerPathEffect);
		strokePaint.setPathEffect(cornerPathEffect);
		invalidate();
	}

	/**
	 * A colour of 0 turns the fill off rather than drawing it transparent.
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
	 * The handler posts this to the UI thread. Rotation is set before polygonToPoints fills
	 * points, the path is rebuilt from them, and the polygon is stored for the handler's next
	 * comparison. Lowering polygonUpdating then lets the next changed frame be posted.
	 */
	protected void updatePolygon(DetectionResult result, int orientation, List<PointF> polygon) {

		lastResult = result;
		polygonHelper.setRotation(orientation);

		polygonHelper.polygonToPoints(polygon, points);

		updatePath();

		this.polygon = polygon;
		polygonUpdating.set(false);

		invalidate();
	}

}
