/*
 * Covers where and how page images are stored. PageFileStorage writes every image type with scaled
 * previews and filtered previews, and PageStorageModule picks custom or internal storage from the
 * configured SDK folder. DraftPagesRepository turns a camera shot into a page with its detected
 * polygon and cropped document, PageStorageProcessor writes bytes and erases a page folder, and
 * BarcodeFileStorage empties its folder. sheet() draws the test pictures, size() reads a file's
 * pixel size without decoding its pixels, and jpeg() turns a bitmap into the encoded bytes the
 * storage calls take.
 */
package io.gallero.sdk.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.GalleroSDKInitializer;
import io.gallero.sdk.di.PageStorageModule;
import io.gallero.sdk.persistence.PageFileStorage.PageFileType;
import io.gallero.sdk.process.ImageFilterType;
import io.gallero.sdk.process.PageProcessorTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

import net.syvodor.snap.injection.SdkComponent;
import net.syvodor.snap.lib.detector.ContourDetectorTest;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.lib.detector.PageAspectRatio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageStorageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so each test gets its own SDK component.
     */
    private final SdkComponent component = new GalleroSDK(app).getSdkComponent();

    static Bitmap sheet(int width, int height, float left, float top, float right, float bottom) {
        // Delegates to PageProcessorTest.image with white, black and the given rectangle; a
        // zero-size rectangle gives a picture with nothing to detect, as the blank shot below
        // shows.
        return PageProcessorTest.image(width, height, Color.WHITE, Color.BLACK, left, top, right, bottom);
    }

    private static int[] size(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // bitmap, so no pixel memory is spent.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The storage and draft calls below take encoded bytes rather than bitmaps, so each
        // picture passes through JPEG at quality 95.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void pageFileStorageStoresEachTypeWithPreviewAndDropsFilteredPreviews() throws Exception {
        PageFileStorage files = new GalleroSDK(app).pageFileStorage();
        PageStorage storage = component.providePageStorage();
        String id = "stored-page";
        File original = new File(files.getImageURI(id, PageFileType.ORIGINAL).getPath());
        assertEquals("file", files.getImageURI(id, PageFileType.DOCUMENT).getScheme());
        // getImageURI only computes a location; nothing exists there until an image is set.
        assertFalse(original.exists());

        Bitmap image = sheet(1200, 600, 0, 0, 10, 10);
        for (PageFileType type : PageFileType.values()) {
            // Every PageFileType is written from the same bitmap, which must stay usable
            // afterwards: the storage does not recycle the caller's bitmap.
            files.setImageForId(image, id, type);
        }
        assertFalse(image.isRecycled());
        assertEquals(storage.getOriginalImage(id), original);
        assertTrue(original.getPath().endsWith("snapping_pages/stored-page/original.jpg"));
        for (File file : new File[]{original, storage.getDocumentImage(id), storage.getUnfilteredDocumentImage(id)}) {
            // Full-size files keep the source's 1200-pixel width.
            assertEquals(1200, size(file)[0]);
        }
        for (File preview : new File[]{storage.getOriginalImagePreview(id), storage.getDocumentImagePreview(id),
                storage.getUnfilteredDocumentImagePreview(id)}) {
            // Previews are scaled to a longer side of 1000, so 1200x600 becomes 1000x500 and keeps
            // its 2:1 ratio.
            assertArrayEquals(new int[]{1000, 500}, size(preview));
        }

        // The filtered preview comes back at preview size, 1000 wide, and is also written as a
        // file for its filter type.
        Bitmap filtered = files.generateAndSetFilteredPreviewForId(image, id, ImageFilterType.DEEP_BINARIZATION);
        assertEquals(1000, filtered.getWidth());
        File filteredFile = storage.getFilteredPreviewImage(id, ImageFilterType.DEEP_BINARIZATION);
        assertTrue(filteredFile.exists());
        // removeFilteredPreviewImages deletes only the filtered previews; the original is still
        // there afterwards.
        files.removeFilteredPreviewImages(id);
        assertFalse(filteredFile.exists());
        assertTrue(original.exists());
    }

    @Test
    public void customStorageFollowsSdkFilesDirectoryAndWithoutOnePagesAreInternal() throws Exception {
        File custom = new File(app.getCacheDir(), "custom-sdk");
        // Removing CUSTOM_SDK_FILES_PATH from the default shared preferences later switches
        // storage back to internal, so that key holds the folder set here.
        new GalleroSDKInitializer().sdkFilesDirectory(app, custom);
        PageStorageSettings png = new PageStorageSettings.Builder().imageFormat(CameraImageFormat.PNG).build();
        // With PNG as the image format, file names end in .png.
        PageStorage storage = new PageStorageModule(app).createPageStorage(png);
        assertTrue(storage instanceof CustomPageStorage);
        assertEquals(new File(custom, "snapping_pages/p1/document.png"), storage.getDocumentImage("p1"));
        // Creating the storage also creates its snapping_pages folder.
        assertTrue(new File(custom, "snapping_pages").isDirectory());
        // Barcode images follow the same custom folder.
        assertEquals(new File(custom, "barcode_images"), new BarcodeFileStorage(app).getBarcodeImagesDirectory());

        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("CUSTOM_SDK_FILES_PATH").commit();
        // With addImageFileFormatExtension(false), file names get no extension, as
        // original_preview below shows.
        PageStorageSettings bare = new PageStorageSettings.Builder().addImageFileFormatExtension(false).build();
        storage = new PageStorageModule(app).createPageStorage(bare);
        // Without the stored path, the module falls back to internal storage in gallero-sdk under
        // the app's files directory.
        assertTrue(storage instanceof InternalPageStorage);
        assertEquals(new File(app.getFilesDir(), "gallero-sdk/snapping_pages/p1/original_preview"),
                storage.getOriginalImagePreview("p1"));
    }

    @Test
    public void draftPagesRepositoryTurnsAShotIntoAPageWithItsDetectedDocument() throws Exception {
        DraftPagesRepository drafts = component.draftPagesRepository();
        PageStorage storage = component.providePageStorage();
        // 200x150 sheet off centre in 400x300; turned 90 degrees and halved it lies at x 0.4..0.9, y 0.1..0.6 of 150x200
        byte[] shot = jpeg(sheet(400, 300, 40, 30, 240, 180));
        // Rotation 90 and scale 0.5 turn the 400x300 shot into 150x200, and Size(50,50) bounds the
        // document images.
        Page page = drafts.addTakenPicture(shot, 90, 0.5f, Collections.singletonList(new PageAspectRatio(3, 4)),
                new RectF(0, 0, 1, 1), new PageStorageProcessor.Configuration.Size(50, 50));
        assertEquals(DetectionResult.OK, page.getDetectionStatus());
        ContourDetectorTest.assertPolygon(page.getPolygon(), 0.4f, 0.1f, 0.9f, 0.6f);
        // The stored original is the rotated and scaled shot, 150x200.
        assertArrayEquals(new int[]{150, 200}, size(storage.getOriginalImage(page.getPageId())));
        // the 75x100 crop shrunk to fit 50x50
        assertEquals(38, size(storage.getDocumentImage(page.getPageId()))[0], 1);
        // Fitting 75x100 into 50x50 scales it by 0.5 to 37.5x50, so the width above is checked to
        // within 1, and the unfiltered image is exactly 50 high too.
        assertEquals(50, size(storage.getUnfilteredDocumentImage(page.getPageId()))[1]);
        assertTrue(storage.getDocumentImagePreview(page.getPageId()).exists());

        // nothing to detect: the full polygon is kept and the document is the whole image
        Page blank = drafts.addTakenPicture(jpeg(sheet(400, 300, 0, 0, 0, 0)), 0, 1f, Collections.<PageAspectRatio>emptyList(),
                new RectF(0, 0, 1, 1), new PageStorageProcessor.Configuration.Size());
        // A shot with nothing detected still becomes a stored page.
        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, blank.getDetectionStatus());
        // Point 2 of the kept polygon has x 1, the right edge of the whole image.
        assertEquals(1f, blank.getPolygon().get(2).x, 0f);
        // With rotation 0 and scale 1, the document keeps the shot's 400-pixel width.
        assertEquals(400, size(storage.getDocumentImage(blank.getPageId()))[0]);
    }

    @Test
    public void pageStorageProcessorWritesBytesAndPreviewsAndErasesAPage() throws Exception {
        PageStorage storage = component.providePageStorage();
        PageStorageProcessor processor = new PageStorageProcessor(component.contourDetector(), storage,
                component.providePageStorageSettings());
        // The page exists only as an id here, and its folder is created by hand below.
        Page page = new Page("erased-page", Collections.<PointF>emptyList(), DetectionResult.OK);
        File dir = storage.getPageDir("erased-page");
        dir.mkdirs();
        byte[] bytes = jpeg(sheet(300, 600, 0, 0, 10, 10));
        // saveBitmapTo writes the given bytes to the file, which keeps the 300-pixel width.
        processor.saveBitmapTo(storage.getOriginalImage("erased-page"), bytes);
        assertEquals(300, size(storage.getOriginalImage("erased-page"))[0]);
        // createPreviewTo writes a preview and returns its bitmap: 300x600 becomes 500x1000, so
        // previews are scaled up as well as down until the longer side is 1000.
        assertEquals(500, processor.createPreviewTo(storage.getOriginalImagePreview("erased-page"), bytes).getWidth());
        assertEquals(1000, size(storage.getOriginalImagePreview("erased-page"))[1]);

        // erasePageData removes the whole page folder created above, along with the files in it.
        processor.erasePageData(page);
        assertFalse(dir.exists());
    }

    @Test
    public void barcodeImagesFolderIsEmptiedButKept() throws Exception {
        BarcodeFileStorage barcodes = new GalleroSDK(app).barcodeFileStorage();
        File dir = barcodes.getBarcodeImagesDirectory();
        assertTrue(dir.getPath().endsWith("gallero-sdk/barcode_images"));
        assertTrue(new File(dir, "sub").mkdirs());
        assertTrue(new File(dir, "code.jpg").createNewFile());
        // The cleanup deletes files and subfolders alike but keeps the folder itself.
        barcodes.cleanupBarcodeImagesDirectory();
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
    }
}
