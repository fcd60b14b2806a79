/*
 * Draws PolygonView and MultiplePolygonsView into a 320×480 bitmap after their frame handlers are
 * fed a detection, then samples pixels on the polygon's edges, inside it and outside it. Each view
 * is first attached to a Robolectric activity. After every handle call, the main looper is idled
 * so that work the view posts there has run before drawing. PAGE is a square in relative
 * coordinates from 0.25 to 0.75 on each axis, so in the 320-wide view its edges fall at x = 80 and
 * x = 240 and its inside at x = 160; y = 240 is the middle of the 480-high view.
 */
package net.syvodor.snap.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;

import io.gallero.multipleobjectsscanner.model.Polygon;
import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.multipleobjects.MultipleObjectsFrameHandler;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import net.syvodor.snap.camera.ContourDetectorFrameHandler;
import net.syvodor.snap.lib.detector.DetectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolygonViewsTest {

    private static final List<PointF> PAGE = List.of(new PointF(0.25f, 0.25f), new PointF(0.75f, 0.25f),
            new PointF(0.75f, 0.75f), new PointF(0.25f, 0.75f));

    /**
     * Puts the view into the content of a fully set-up activity and returns it, so a test can
     * create and attach in one expression.
     */
    private static <V extends View> V attached(V view) {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        return view;
    }

    /**
     * Exact measure specs and layout fix the size at 320×480, so relative coordinates map to fixed
     * pixels: 0.25 of the width is 80 and 0.5 of the height is 240. A new ARGB_8888 bitmap starts
     * fully transparent, so any pixel the view does not paint reads as Color.TRANSPARENT.
     */
    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Moves every corner of PAGE down by dy of the height; 0.01 of 480 pixels is 4.8, so the left
     * edge at x = 80 still crosses y = 240.
     */
    private static List<PointF> shifted(float dy) {
        List<PointF> polygon = new java.util.ArrayList<>();
        for (PointF point : PAGE) {
            polygon.add(new PointF(point.x, point.y + dy));
        }
        return polygon;
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void polygonViewDrawsTheDetectedPageInTheColoursOfItsResult() {
        PolygonView view = attached(new PolygonView(RuntimeEnvironment.getApplication()));
        view.setStrokeColor(Color.RED);
        view.setStrokeColorOK(Color.GREEN);
        view.setFillColorOK(Color.BLUE);
        // This first draw gives the view its 320×480 size before any result is handled.
        draw(view);
        for (DetectionResult result : new DetectionResult[]{DetectionResult.OK_BUT_TOO_SMALL, DetectionResult.OK}) {
            view.contourDetectorResultHandler.handle(new FrameHandlerResult.Success<>(
                    new ContourDetectorFrameHandler.DetectedFrame(result, shifted(result == DetectionResult.OK ? 0.01f : 0f), 0, 640, 480, 80.0, null, null)));
            idle(10);
            Bitmap drawn = draw(view);
            boolean ok = result == DetectionResult.OK;
            // left edge at x = 80, in the middle of the view's height; inside filled only when OK
            assertEquals(ok ? Color.GREEN : Color.RED, drawn.getPixel(80, 240));
            assertEquals(ok ? Color.BLUE : Color.TRANSPARENT, drawn.getPixel(160, 240));
            // x = 40 lies left of the polygon, so nothing is painted there in either case.
            assertEquals(Color.TRANSPARENT, drawn.getPixel(40, 240));
        }
    }

    @Test
    public void multiplePolygonsViewDrawsEachObjectAndFadesThemOut() {
        MultiplePolygonsView view = attached(new MultiplePolygonsView(RuntimeEnvironment.getApplication()));
        view.setStrokeColor(Color.RED);
        draw(view);
        Polygon object = new Polygon(DetectionResult.OK, Collections.emptyList(), PAGE);
        view.multipleObjectDetectorHandler.handle(new FrameHandlerResult.Success<>(
                new MultipleObjectsFrameHandler.DetectedData(0, 640, 480, List.of(object))));
        idle(10);
        Bitmap drawn = draw(view);
        assertEquals(Color.RED, drawn.getPixel(80, 240));
        // The right edge, at x = 240 from the 0.75 corners, is stroked too.
        assertEquals(Color.RED, drawn.getPixel(240, 240));
        // No fill colour is set, so the inside of the object stays transparent.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(160, 240));

        // no objects any more: the polygons stay while the stroke fades out, then nothing is drawn
        view.multipleObjectDetectorHandler.handle(new FrameHandlerResult.Success<>(
                new MultipleObjectsFrameHandler.DetectedData(0, 640, 480, Collections.emptyList())));
        // Runs only the next queued task without moving the clock on, so the fade has not advanced
        // and the edge still reads fully red.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Color.RED, draw(view).getPixel(80, 240));
        // After 300 ms on the looper clock the fade has ended, and the edge pixel is transparent.
        idle(300);
        assertEquals(Color.TRANSPARENT, draw(view).getPixel(80, 240));
    }
}
