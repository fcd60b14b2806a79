/*
 * Robolectric test of ContourDetector on a synthetic page: a dark 200x150 rectangle on a white
 * 400x300 image, given once as a Bitmap and once as an NV21 frame. It then shows how a required
 * aspect ratio, the accepted size score and the rect of interest change the result and the
 * polygon. Last, it shows the result for a fully black image. The detector's settings persist from
 * step to step, so each one changes them from where the previous step left them.
 */
package net.syvodor.snap.lib.detector;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.process.PageProcessorTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContourDetectorTest {

    private final ContourDetector detector = new GalleroSDK(RuntimeEnvironment.getApplication()).contourDetector();

    /**
     * Corners are expected clockwise from top-left, in coordinates relative to the image. A
     * tolerance of 0.02 is 8 px across 400 px.
     */
    public static void assertPolygon(List<PointF> polygon, float left, float top, float right, float bottom) {
        float[] expected = {left, top, right, top, right, bottom, left, bottom};
        for (int i = 0; i < 4; i++) {
            assertEquals("x" + i, expected[i * 2], polygon.get(i).x, 0.02f);
            assertEquals("y" + i, expected[i * 2 + 1], polygon.get(i).y, 0.02f);
        }
    }

    @Test
    public void findsThePageInABitmapAndInAnNv21Frame() {
        // 200x150 black sheet at x 100..300, y 75..225 of a white 400x300 image: a quarter of it
        Bitmap image = PageProcessorTest.image(400, 300, Color.WHITE, Color.BLACK, 100, 75, 300, 225);

        assertEquals(DetectionResult.OK, detector.detect(image));
        assertPolygon(detector.getPolygonF(), 0.25f, 0.25f, 0.75f, 0.75f);
        assertEquals(62.5, detector.getDetectionScore(), 2.0);  // angles 100, size 25

        // 400 * 300 bytes of luma plus half that again for interleaved chroma: 180000. 128 keeps
        // the chroma neutral.
        byte[] nv21 = new byte[400 * 300 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // Luma 0 inside and 255 outside draw the same layout as the bitmap.
                nv21[y * 400 + x] = (byte) (x >= 100 && x < 300 && y >= 75 && y < 225 ? 0 : 255);
            }
        }
        assertEquals(DetectionResult.OK, detector.detect(nv21, 400, 300));
        assertPolygon(detector.getPolygonF(), 0.25f, 0.25f, 0.75f, 0.75f);

        // aspect ratios: 4:3 fits, a square does not
        detector.setRequiredAspectRatios(Collections.singletonList(new PageAspectRatio(4, 3)));
        assertEquals(DetectionResult.OK, detector.detect(image));
        detector.setRequiredAspectRatios(Collections.singletonList(new PageAspectRatio(1, 1)));
        assertEquals(DetectionResult.OK_BUT_BAD_ASPECT_RATIO, detector.detect(image));
        detector.setRequiredAspectRatios(Collections.<PageAspectRatio>emptyList());
        // The page's size score of 25 falls short of 30. Setting it back to 20 lets it pass again,
        // as the next OK shows.
        detector.setAcceptedSizeScore(30);
        assertEquals(DetectionResult.OK_BUT_TOO_SMALL, detector.detect(image));
        detector.setAcceptedSizeScore(20);

        // only the rect of interest is searched; the polygon stays relative to the whole image
        detector.setRectOfInterest(new RectF(0.5f, 0f, 1f, 1f));
        assertEquals(DetectionResult.OK, detector.detect(image));
        assertPolygon(detector.getPolygonF(), 0.5f, 0.25f, 0.75f, 0.75f);
        // The page starts at x 0.25, outside this 0..0.2 strip. With nothing found, the polygon
        // falls back to the whole image and the score to 0.
        detector.setRectOfInterest(new RectF(0f, 0f, 0.2f, 1f));
        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, detector.detect(image));
        assertPolygon(detector.getPolygonF(), 0f, 0f, 1f, 1f);
        assertEquals(0.0, detector.getDetectionScore(), 0.0);

        // The rect of interest is reset to the whole image, so the last check sees the full
        // bitmap.
        detector.setRectOfInterest(new RectF(0f, 0f, 1f, 1f));
        // A newly created ARGB_8888 bitmap has all pixels zero, which is black.
        assertEquals(DetectionResult.ERROR_TOO_DARK, detector.detect(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }
}
