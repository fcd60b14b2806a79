/*
 * Robolectric tests of PageFactory and PageStoreStrategy. The test's strategy is built on the same
 * application and preferences the SDK component gives PageFactory, so it resolves the files the
 * factory wrote. Building from a bitmap writes the optimized image, creates the filtered folder
 * and returns a scaled preview, while the preview file appears later. Building from a JPEG takes
 * the rotation from its EXIF tag. A factory whose page folder holds directories where the image
 * files go fails with IOException. The last test covers the strategy's own folder layout and its
 * synchronous and background erasing.
 */
package net.syvodor.snap.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.preference.PreferenceManager;

import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.process.ImageFilterType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.syvodor.snap.entity.Page;
import net.syvodor.snap.entity.RotationType;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageFactoryTest {

    private final GalleroSDK sdk = new GalleroSDK(RuntimeEnvironment.getApplication());
    // the strategy the component gives PageFactory: its application and default preferences
    private final Application app = sdk.getSdkComponent().provideApplication();
    private final PageStoreStrategy strategy = new PageStoreStrategy(app, PreferenceManager.getDefaultSharedPreferences(app));

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), then asserts the final state with the path
     * as the message.
     */
    private static void waitFor(File file, boolean exists) throws InterruptedException {
        for (int i = 0; i < 100 && file.exists() != exists; i++) {
            Thread.sleep(50);
        }
        assertEquals(file.getPath(), exists, file.exists());
    }

    @Test
    public void pageFactoryStoresImagesPreviewsAndExifRotation() throws Exception {
        PageFactory factory = sdk.pageFactory();
        // The 800x400 bitmap is scaled to fit a 200x200 box, keeping its 2:1 ratio, so the preview
        // is 200x100.
        PageFactory.Result result = factory.buildPageWithPreview(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888), 200, 200);
        String id = result.page.getId();
        assertEquals(200, result.preview.getWidth());
        assertEquals(100, result.page.getImageSize(Page.ImageType.OPTIMIZED_PREVIEW).y);
        // The optimized image is stored at full size, 800 px wide.
        assertEquals(800, BitmapFactory.decodeFile(strategy.getImageFile(id, Page.ImageType.OPTIMIZED).getPath()).getWidth());
        assertTrue(new File(strategy.getPageDir(id), PageStoreStrategy.FILTERED_FOLDER).isDirectory());
        // The preview file is written after buildPageWithPreview returns, hence the polling.
        waitFor(strategy.getImageFile(id, Page.ImageType.OPTIMIZED_PREVIEW), true);

        File shot = new File(app.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A JPEG without an orientation tag gives ROTATION_0.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Both builds use the same id, so the second writes over the first page's files.
        Page plain = factory.buildPage("same-id", shot);
        assertEquals(RotationType.ROTATION_0, plain.getRotationType());
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The orientation tag is written into the file itself, which the second build then reads.
        exif.saveAttributes();
        Page turned = factory.buildPage("same-id", shot);
        assertEquals(RotationType.ROTATION_90, turned.getRotationType());
        // The stored optimized image has exactly the shot's length.
        assertEquals(shot.length(), strategy.getImageFile("same-id", Page.ImageType.OPTIMIZED).length());
    }

    @Test
    public void anImageThatCannotBeWrittenFailsTheBuild() throws Exception {
        final File pageDir = new File(app.getCacheDir(), "blocked-page");
        // folders stand where the images go, so they can't be opened for writing
        assertTrue(new File(pageDir, Page.ImageType.ORIGINAL.getFileName()).mkdirs());
        assertTrue(new File(pageDir, Page.ImageType.OPTIMIZED.getFileName()).mkdirs());
        // The factory gets its own bitmap cache sized from the ActivityManager, and a strategy
        // whose page folder is always pageDir.
        PageFactory factory = new PageFactory(new BitmapLruCache((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)),
                new PageStoreStrategy(app, PreferenceManager.getDefaultSharedPreferences(app)) {
                    @Override
                    public File getPageDir(String id) {
                        return pageDir;
                    }
                });
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        // All three build methods must report the failed write as IOException.
        assertThrows(IOException.class, () -> factory.buildPage(bitmap, 20, 20));
        assertThrows(IOException.class, () -> factory.buildPageWithPreview(bitmap, 20, 20));
        assertThrows(IOException.class, () -> factory.buildPage(bitmap));
    }

    @Test
    public void pageStoreStrategyKeepsItsOwnFolderAndErasesByPage() throws Exception {
        File original = strategy.getImageFile("temp-page", Page.ImageType.ORIGINAL);
        // apart from the app's pages in snapping_pages, which share page ids
        assertTrue(original.getPath().endsWith("gallero-sdk/sdk_snapping_pages/temp-page/original.jpg"));
        // Each filter's preview sits in the page's filtered folder under the filter's name.
        assertEquals(new File(strategy.getPageDir("temp-page"), "filtered/deep_binarization"),
                strategy.getFilteredPreviewFile("temp-page", ImageFilterType.DEEP_BINARIZATION));
        File optimized = strategy.getImageFile("temp-page", Page.ImageType.OPTIMIZED);
        // Both files exist before erasing, so the assertions below show what each erase removed.
        assertTrue(original.getParentFile().mkdirs());
        assertTrue(original.createNewFile());
        assertTrue(optimized.createNewFile());

        // Run on a worker thread, eraseTempPageData has finished by the time join returns. It
        // removes the original image but keeps the optimized one.
        Thread worker = new Thread(() -> strategy.eraseTempPageData("temp-page"));
        worker.start();
        worker.join();
        assertFalse(original.exists());
        assertTrue(optimized.exists());

        strategy.erasePage("temp-page");  // on the main thread: in the background
        // Background erasing takes time to finish, so the test polls until the page folder is
        // gone.
        waitFor(strategy.getPageDir("temp-page"), false);
    }
}
