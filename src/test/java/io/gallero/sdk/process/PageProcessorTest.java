/*
 * Checks that the page processor turns stored page images into cut, rotated and filtered files,
 * running under Robolectric. Each test writes bitmaps into page file storage under its own id and
 * runs a processor call on a Page with that id. It then reads the stored files back by type and
 * checks their sizes and pixel colours. The processor, storage and image processor all come from
 * one SDK instance, so they work on the same files. The helpers draw synthetic images with one
 * coloured rectangle, then test pixels against colour thresholds or read the green channel as a
 * grey level.
 */
package io.gallero.sdk.process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.persistence.Page;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageFileStorage.PageFileType;
import io.gallero.sdk.utils.PolygonHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.syvodor.snap.lib.detector.ContourDetectorTest;
import net.syvodor.snap.lib.detector.DetectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageProcessorTest {

    /**
     * A new SDK is built for each test instance, and the three fields below are all taken from it,
     * so anything the processor writes is what the storage field reads back.
     */
    private final GalleroSDK sdk = new GalleroSDK(RuntimeEnvironment.getApplication());
    private final PageProcessor processor = sdk.pageProcessor();
    private final PageFileStorage files = sdk.pageFileStorage();
    private final ImageProcessor imageProcessor = sdk.imageProcessor();
    // a red mark at x 40..120, y 30..90 of a white 400x300 image
    private static final List<PointF> MARK = Arrays.asList(new PointF(0.1f, 0.1f), new PointF(0.3f, 0.1f),
            new PointF(0.3f, 0.3f), new PointF(0.1f, 0.3f));

    /**
     * Fills an ARGB_8888 bitmap with the background colour and draws one filled rectangle at the
     * given pixel bounds. For example, image(400, 300, WHITE, RED, 40, 30, 120, 90) gives the
     * 80x60 red mark that MARK describes as fractions 0.1 to 0.3 of each side.
     */
    public static Bitmap image(int width, int height, int background, int colour, float left, float top, float right, float bottom) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint();
        paint.setColor(colour);
        canvas.drawRect(left, top, right, bottom, paint);
        return bitmap;
    }

    /**
     * Decodes the file of the given type from the path of its storage URI; BitmapFactory returns
     * null when the file is missing or can't be decoded, so a later getPixel or getWidth then
     * fails with a NullPointerException.
     */
    private Bitmap stored(String id, PageFileType type) {
        return BitmapFactory.decodeFile(files.getImageURI(id, type).getPath());
    }

    /**
     * Uses tolerant thresholds instead of an exact RED match, so pixels whose channels have
     * drifted a little after scaling, rotation or storage still count as red.
     */
    private static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    /**
     * Reads only the green channel; grey pixels have three equal channels, so this serves as the
     * grey level, from 0 for black to 255 for white.
     */
    private static int grey(Bitmap bitmap, int x, int y) {
        return Color.green(bitmap.getPixel(x, y));
    }

    /** The mark, cut from the image with the polygon, fills the whole cut. */
    private void assertMarkAt(Bitmap image, List<PointF> polygon) {
        // Samples three points: 3 px in from the top-left corner, the centre, and 4 px in from the
        // bottom-right corner. A polygon that is off by a pixel or two still passes, but one that
        // misses the mark by more fails.
        Bitmap cut = imageProcessor.process(image, Collections.singletonList(new CropOperation(polygon)));
        assertTrue(red(cut.getPixel(3, 3)) && red(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2))
                && red(cut.getPixel(cut.getWidth() - 4, cut.getHeight() - 4)));
    }

    /**
     * The sheet spans a quarter to three quarters of each side, and the page starts with
     * ERROR_NOTHING_DETECTED, so a pass shows that detection replaces both the status and the
     * empty polygon.
     */
    @Test
    public void detectDocumentCutsTheSheetAndKeepsAnUnfilteredCopy() throws Exception {
        // white 200x150 sheet on dark grey, with a small grey square in its middle
        Bitmap photo = image(400, 300, 0xff303030, Color.WHITE, 100, 75, 300, 225);
        // The grey square covers 195..205 by 145..155 in the photo; in the 200x150 cut it lands at
        // 95..105 by 70..80, so pixel (100, 75) lies inside it.
        Paint grey = new Paint();
        grey.setColor(0xff808080);
        new Canvas(photo).drawRect(195, 145, 205, 155, grey);
        files.setImageForId(photo, "detected", PageFileType.ORIGINAL);
        Page page = new Page("detected", Collections.<PointF>emptyList(), DetectionResult.ERROR_NOTHING_DETECTED,
                ImageFilterType.DEEP_BINARIZATION);

        // The returned page carries the new status and polygon; DOCUMENT is stored with the page's
        // DEEP_BINARIZATION filter applied, while UNFILTERED_DOCUMENT keeps the plain cut.
        Page result = processor.detectDocument(page);
        assertEquals(DetectionResult.OK, result.getDetectionStatus());
        ContourDetectorTest.assertPolygon(result.getPolygon(), 0.25f, 0.25f, 0.75f, 0.75f);
        Bitmap document = stored("detected", PageFileType.DOCUMENT);
        // A tolerance of 3 px allows for the detected edges landing a little off the drawn sheet.
        assertEquals(200, document.getWidth(), 3);
        // In the unfiltered copy the square keeps its 0x80 grey, which is 128.
        assertEquals(128, grey(stored("detected", PageFileType.UNFILTERED_DOCUMENT), 100, 75), 20);
        assertEquals(0, grey(document, 100, 75), 30);  // binarized: the square turns black,
        assertEquals(255, grey(document, 20, 20), 30);  // the paper white

        // A fresh Page has no stored original, so detectDocument must throw IOException; returning
        // normally reaches fail().
        try {
            processor.detectDocument(new Page());
            fail("a page without an original");
        } catch (IOException expected) {
        }
    }

    @Test
    public void rotationsTurnImagesAndPolygonTogether() throws Exception {
        // The red rectangle at 40..120 by 30..90 is exactly the area that MARK describes.
        Bitmap photo = image(400, 300, Color.WHITE, Color.RED, 40, 30, 120, 90);
        files.setImageForId(photo, "turned", PageFileType.ORIGINAL);
        files.setImageForId(photo, "turned", PageFileType.DOCUMENT);
        files.generateAndSetFilteredPreviewForId(photo, "turned", ImageFilterType.DEEP_BINARIZATION);
        // The preview file is looked up before rotating, so the test can then check that rotation
        // removed it.
        File filteredPreview = sdk.getSdkComponent().providePageStorage().getFilteredPreviewImage("turned", ImageFilterType.DEEP_BINARIZATION);
        Page page = new Page("turned", MARK, DetectionResult.OK);

        // one count is a quarter turn counter-clockwise
        Page turned = processor.rotate(page, 1);
        // A counter-clockwise quarter turn maps (x, y) to (y, 400 - x), so the 400x300 original
        // becomes 300x400 and the mark moves to x 30..90, y 280..360; (60, 320) lies inside it.
        Bitmap original = stored("turned", PageFileType.ORIGINAL);
        assertEquals(300, original.getWidth());
        assertEquals(400, stored("turned", PageFileType.DOCUMENT).getHeight());
        assertTrue(red(original.getPixel(60, 320)));
        assertMarkAt(original, turned.getPolygon());
        // Rotating is expected to delete the filtered preview that was stored for the page.
        assertFalse(filteredPreview.exists());

        // cut the mark (in the turned original's terms) and turn back: the mark is 80x60 again
        Page cut = processor.cropAndRotate(turned, -1, turned.getPolygon());
        Bitmap unfiltered = stored("turned", PageFileType.UNFILTERED_DOCUMENT);
        assertEquals(80, unfiltered.getWidth(), 2);
        assertEquals(60, stored("turned", PageFileType.DOCUMENT).getHeight(), 2);
        assertTrue(red(unfiltered.getPixel(40, 30)));
        assertEquals(400, stored("turned", PageFileType.ORIGINAL).getWidth());
        assertMarkAt(stored("turned", PageFileType.ORIGINAL), cut.getPolygon());
    }

    @Test
    public void polygonRotationFollowsTheImageRotation() {
        Bitmap photo = image(400, 300, Color.WHITE, Color.RED, 40, 30, 120, 90);
        // Covers 0 and 360 as well as the quarter turns, so the identity and the full turn must
        // give the same polygon.
        for (int degrees : new int[]{0, 90, 180, 270, 360}) {
            Bitmap turned = imageProcessor.process(photo, Collections.singletonList(new RotateOperation(degrees)));
            List<PointF> polygon = PolygonHelper.rotatePolygon(MARK, degrees);
            assertMarkAt(turned, polygon);
            // the first point stays the top-left one
            assertTrue(polygon.get(0).x < polygon.get(2).x && polygon.get(0).y < polygon.get(2).y);
        }
    }

    @Test
    public void filtersAndTunesApplyInFilterOrderOnTheUnfilteredDocument() throws Exception {
        // A white 200x150 scan with a 10x10 mid-grey (128) square at 95..105 by 70..80, covering
        // pixel (100, 75).
        Bitmap scan = image(200, 150, Color.WHITE, 0xff808080, 95, 70, 105, 80);
        files.setImageForId(scan, "filtered", PageFileType.UNFILTERED_DOCUMENT);
        File unfilteredFile = new File(files.getImageURI("filtered", PageFileType.UNFILTERED_DOCUMENT).getPath());
        // The raw bytes are kept so the end of the test can prove that filtering never rewrites
        // the unfiltered file.
        byte[] unfilteredBytes = Files.readAllBytes(unfilteredFile.toPath());
        List<TuneOperation> darker = Collections.singletonList(new TuneOperation(ImageFilterTuneType.BRIGHTNESS, -0.5f));
        Page page = new Page("filtered", Collections.<PointF>emptyList(), DetectionResult.OK);

        // filterOrder 0: binarize, then darken; 1: darken, then binarize
        assertEquals(new TreeSet<>(Arrays.asList(0, 128)),
                greys(processor.generateFilteredPreview(page, ImageFilterType.DEEP_BINARIZATION, darker, 0)));
        // With order 0, binarizing gives 0 and 255, and darkening by -0.5 then takes white to 128.
        // With order 1, both levels are darkened first, and binarizing afterwards still leaves
        // only 0 and 255.
        assertEquals(new TreeSet<>(Arrays.asList(0, 255)),
                greys(processor.generateFilteredPreview(page, ImageFilterType.DEEP_BINARIZATION, darker, 1)));
        // Generating a preview also stores it as the page's filtered preview file.
        assertTrue(sdk.getSdkComponent().providePageStorage().getFilteredPreviewImage("filtered", ImageFilterType.DEEP_BINARIZATION).exists());

        // The returned page records the filter, tunes and order. DOCUMENT is rewritten from the
        // unfiltered image, so the grey square reads black.
        Page filtered = processor.applyFilterTunes(page, ImageFilterType.DEEP_BINARIZATION, darker, 1);
        assertEquals(ImageFilterType.DEEP_BINARIZATION, filtered.getFilter());
        assertEquals(darker, filtered.getTunes());
        assertEquals(1, filtered.getFilterOrder());
        assertEquals(0, grey(stored("filtered", PageFileType.DOCUMENT), 100, 75), 30);
        // The unfiltered file must match the earlier bytes exactly.
        assertArrayEquals(unfilteredBytes, Files.readAllBytes(unfilteredFile.toPath()));

        // a new filter replaces the old one: NONE with no tunes gives back the unfiltered image
        processor.applyFilter(page, ImageFilterType.NONE);
        // applyFilter is called on the original page, and DOCUMENT goes back to the square's
        // unfiltered grey of about 128.
        assertEquals(128, grey(stored("filtered", PageFileType.DOCUMENT), 100, 75), 20);
    }

    /**
     * Samples every third pixel along both axes, which is enough to hit the 10x10 square, and
     * collects the distinct grey levels into a sorted set.
     */
    private static Set<Integer> greys(Bitmap bitmap) {
        Set<Integer> values = new TreeSet<>();
        for (int y = 0; y < bitmap.getHeight(); y += 3) {
            for (int x = 0; x < bitmap.getWidth(); x += 3) {
                values.add(grey(bitmap, x, y));
            }
        }
        return values;
    }
}
