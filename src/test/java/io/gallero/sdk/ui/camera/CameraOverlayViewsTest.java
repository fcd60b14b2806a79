/*
 * Drives the camera overlay views in a Robolectric activity and checks their layout, pixels and
 * animation state. The helpers measure and lay views out at exact sizes, draw them into bitmaps,
 * and advance the main looper's clock so that posted updates and animations run. The finder test
 * works through the window geometry for a letterboxed preview, first for the required ratio and
 * then for a detected page. The shutter test switches between manual and auto modes and watches
 * visibility and the ring animators.
 */
package io.gallero.sdk.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import io.gallero.sdk.camera.FrameHandlerResult;

import java.time.Duration;
import java.util.List;

import net.syvodor.snap.camera.CameraPreviewMode;
import net.syvodor.snap.camera.ContourDetectorFrameHandler;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.lib.detector.PageAspectRatio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraOverlayViewsTest {

    /**
     * A new activity is built and set up for each test, and each test puts its views into it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Advances the main looper's fake clock by ms, running the posts and animation frames that
     * fall due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Uses the view's current size, so the view must be laid out first; a width or height of 0
     * makes createBitmap throw.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Measures with EXACTLY specs, then lays the view out at the origin, so its size is fixed
     * whatever its layout parameters say.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void finderOverlayDimsAroundAWindowThatFollowsTheClosestPageRatio() {
        FinderOverlayView finder = new FinderOverlayView(activity, Robolectric.buildAttributeSet().build());
        FrameLayout container = new FrameLayout(activity);
        // The sibling with the finder_description id is the view the finder positions through its
        // bottom margin.
        View description = new View(activity);
        description.setId(io.gallero.sdk.base.R.id.finder_description);
        container.addView(description, new FrameLayout.LayoutParams(10, 10));
        container.addView(finder);
        activity.setContentView(container);
        // This first layout gives the finder a size before it has any camera parameters.
        layout(finder, 320, 470);

        // a 4:3 preview letterboxed (FIT_IN) into the 320x470 window is 320x240; the window keeps 20 px
        // padding to it and takes the first required ratio, 1:1: 200x200
        finder.setRequiredAspectRatios(List.of(new PageAspectRatio(1, 1), new PageAspectRatio(1, 2)));
        finder.setCameraParameters(640, 480, CameraPreviewMode.FIT_IN);
        // The padding update is posted, so the looper is idled and the view laid out again before
        // the padding is read.
        idle(10);
        layout(finder, 320, 470);
        // Left padding is (320 - 200) / 2 = 60, and top padding is (470 - 200) / 2 = 135.
        assertEquals(60, finder.getPaddingLeft());
        assertEquals(135, finder.getPaddingTop());
        Bitmap drawn = draw(finder);
        // Above the window, at y 100 < 135, the dimming is half-transparent black.
        assertEquals(0x80000000, drawn.getPixel(160, 100));
        // The stroke sits on the window's top edge, just inside the top padding.
        assertEquals(Color.WHITE, drawn.getPixel(160, 136));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(160, 240));
        finder.setStrokeColor(Color.RED);
        assertEquals("a new stroke colour shows on the next draw", Color.RED, draw(finder).getPixel(160, 136));
        // The description is placed so that its bottom margin equals the window's top padding
        // minus its own measured height.
        assertEquals(135 - description.getMeasuredHeight(), ((FrameLayout.LayoutParams) description.getLayoutParams()).bottomMargin);

        // a detected tall page (1:3 in the 640x480 frame) moves the window to the closest ratio,
        // 1:2, in an animation; a frame without required ratios of its own must not stop it
        List<PointF> tall = List.of(new PointF(0.4f, 0.1f), new PointF(0.6f, 0.1f), new PointF(0.6f, 0.9f), new PointF(0.4f, 0.9f));
        // The polygon is 0.2 * 640 = 128 px wide and 0.8 * 480 = 384 px tall, which is 1:3, so of
        // the required ratios 1:1 and 1:2 the closer one is 1:2.
        finder.getContourDetectorFrameHandler().handle(new FrameHandlerResult.Success<>(
                new ContourDetectorFrameHandler.DetectedFrame(DetectionResult.OK, tall, 0, 640, 480, 80.0, null, null)));
        // 400 ms lets the animation finish. The 1:2 window keeps its 200 px height and becomes 100
        // px wide, so the left padding is (320 - 100) / 2 = 110.
        idle(400);
        assertEquals(135, finder.getPaddingTop());
        assertEquals(110, finder.getPaddingLeft());
    }

    @Test
    public void shutterButtonShowsTheModeItIsIn() {
        // The attributes start the button in manual mode and set the manual outer colour to red.
        ShutterButton button = new ShutterButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(net.syvodor.snap.R.attr.shutterButtonDefaultMode, "manual")
                .addAttribute(net.syvodor.snap.R.attr.shutterButtonManualOuterColor, "#FFFF0000")
                .build());
        activity.setContentView(button);
        layout(button, 100, 100);
        // These ids are looked up inside the button's own hierarchy, so they must stay in the
        // layout it inflates.
        View manual = button.findViewById(net.syvodor.snap.R.id.takePictureManualBtn);
        View auto = button.findViewById(net.syvodor.snap.R.id.takePictureAutoBtn);
        View innerRing = button.findViewById(net.syvodor.snap.R.id.take_picture_auto_inner);
        assertEquals(View.VISIBLE, manual.getVisibility());
        assertEquals(View.GONE, auto.getVisibility());
        // the disc's rim, outside the image's 8 dp padding, has the outer colour
        assertEquals(Color.RED, draw(button).getPixel(50, 3));

        // Switching to auto must swap which of the two buttons is visible.
        button.showAutoButton();
        assertEquals(View.GONE, manual.getVisibility());
        assertEquals(View.VISIBLE, auto.getVisibility());
        // Reads private fields by name, so renaming innerAnimator or outerAnimator breaks this
        // test.
        ValueAnimator inner = ReflectionHelpers.getField(button, "innerAnimator");
        ValueAnimator outer = ReflectionHelpers.getField(button, "outerAnimator");
        // (Robolectric ends infinite animations, so the turning rings are checked as started)
        assertTrue(inner.isStarted() && outer.isStarted());
        idle(10);
        // After 10 ms of frames, the inner ring must have turned away from 0.
        assertNotEquals(0f, innerRing.getRotation());
        button.showManualButton();
        // Going back to manual must stop both ring animators.
        assertFalse(inner.isStarted() || outer.isStarted());
    }
}
