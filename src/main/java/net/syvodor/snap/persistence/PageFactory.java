/*
 * Persists new pages to disk and builds their in-memory previews. Each builder asks
 * PageStoreStrategy for the page's directory, creates it and writes the full image there. The
 * preview variants then shrink the image with BitmapUtils and record the preview size on the Page.
 * They put the preview in the shared BitmapLruCache under its future file path and hand its JPEG
 * write to one background thread shared by all instances. The File-based builder copies an
 * existing file and derives the page's rotation from its EXIF orientation tag.
 */
package net.syvodor.snap.persistence;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.syvodor.snap.entity.Page;
import net.syvodor.snap.entity.RotationType;
import net.syvodor.snap.util.bitmap.BitmapLruCache;
import net.syvodor.snap.util.bitmap.BitmapUtils;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Builders return either a bare Page or a Result that also carries the preview bitmap, depending
 * on whether they make a preview.
 */
public class PageFactory {

    /**
     * Receives each preview keyed by its file path, so a lookup by that path can find the preview
     * before the background write has created the file.
     */
    private final BitmapLruCache bitmapLruCache;
    /**
     * Decides where every page directory and image file lives; the builders and the queued preview
     * writes both take their paths from it.
     */
    private final PageStoreStrategy pageStoreStrategy;
    private final Logger logger = LoggerProvider.getLogger();

    public PageFactory(final BitmapLruCache bitmapLruCache, final PageStoreStrategy pageStoreStrategy) {
        super();
        this.bitmapLruCache = bitmapLruCache;
        this.pageStoreStrategy = pageStoreStrategy;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under the ORIGINAL name, then makes a preview and
     * queues its quality-90 write under the PREVIEW name. The id comes from the no-argument Page
     * constructor.
     */
    @Deprecated
    public final Result buildPage(final Bitmap bitmap,
                                  final int targetPreviewWidth,
                                  final int targetPreviewHeight) throws IOException {
        final Page page = new Page();
        final File pagesDir = pageStoreStrategy.getPageDir(page.getId());
        FileUtils.forceMkdir(pagesDir);
        // Creates the filtered subfolder that getFilteredPreviewFile later resolves into;
        // forceMkdir does nothing if the folder already exists and throws IOException if a plain
        // file holds that name.
        FileUtils.forceMkdir(FileUtils.getFile(pagesDir, PageStoreStrategy.FILTERED_FOLDER));

        FileOutputStream stream = null;
        try {
            // If the file cannot be opened, the exception is logged and rethrown, so no page is
            // returned without its image.
            stream = new FileOutputStream(new File(pagesDir, Page.ImageType.ORIGINAL.getFileName()));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (final IOException e) {
            logger.logException(e);
            throw e;
        } finally {
            IOUtils.closeQuietly(stream);
        }

        final Bitmap preview = BitmapUtils.createPreview(bitmap, targetPreviewWidth, targetPreviewHeight);
        // The page records the actual width and height of the preview bitmap, not the requested
        // target values.
        page.setImageSize(Page.ImageType.PREVIEW, preview.getWidth(), preview.getHeight());

        final String previewPath = pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.PREVIEW).getPath();
        // The cache entry is added before the write is queued, so the preview is reachable by path
        // while its file does not exist yet.
        bitmapLruCache.put(previewPath, preview);
        // The method returns without waiting; the shared single-thread executor runs preview
        // writes from all factories one after another in submission order.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(previewPath);
                    preview.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                } catch (final IOException e) {
                    // A failed preview write is only logged; the caller already holds the Result
                    // and the cached bitmap, and no exception reaches it.
                    logger.logException(e);
                } finally {
                    IOUtils.closeQuietly(stream);
                }
            }
        });

        return new Result(page, preview);
    }

    @Deprecated
    public Result buildPage(final byte[] bytes, int targetPreviewWidth, int targetPreviewHeight) throws IOException {
        // A fresh random UUID string becomes the page id.
        return buildPage(UUID.randomUUID().toString(), bytes, targetPreviewWidth, targetPreviewHeight);
    }

    /**
     * Same flow as the Bitmap variant, but the given bytes are stored unchanged as the ORIGINAL
     * file and the preview is decoded from those bytes.
     */
    @Deprecated
    public Result buildPage(String id, final byte[] bytes, int targetPreviewWidth, int targetPreviewHeight) throws IOException {
        final Page page = new Page(id);
        final File pagesDir = pageStoreStrategy.getPageDir(page.getId());
        FileUtils.forceMkdir(pagesDir);
        FileUtils.forceMkdir(FileUtils.getFile(pagesDir, PageStoreStrategy.FILTERED_FOLDER));
        // writeByteArrayToFile replaces any existing ORIGINAL file in this directory, so reusing
        // an id overwrites that page's image.
        FileUtils.writeByteArrayToFile(new File(pagesDir, Page.ImageType.ORIGINAL.getFileName()), bytes);

        final Bitmap preview = BitmapUtils.createPreview(bytes, targetPreviewWidth, targetPreviewHeight);
        page.setImageSize(Page.ImageType.PREVIEW, preview.getWidth(), preview.getHeight());

        final String previewPath = pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.PREVIEW).getPath();
        bitmapLruCache.put(previewPath, preview);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(previewPath);
                    preview.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                } catch (final IOException e) {
                    logger.logException(e);
                } finally {
                    IOUtils.closeQuietly(stream);
                }
            }
        });

        return new Result(page, preview);
    }

    /**
     * Counterpart of the deprecated Bitmap builder that stores the image under the OPTIMIZED name
     * and the preview under OPTIMIZED_PREVIEW, with the same cache and background-write steps.
     */
    public final Result buildPageWithPreview(final Bitmap bitmap,
                                             final int targetPreviewWidth,
                                             final int targetPreviewHeight) throws IOException {
        final Page page = new Page();
        final File pagesDir = pageStoreStrategy.getPageDir(page.getId());
        FileUtils.forceMkdir(pagesDir);
        FileUtils.forceMkdir(FileUtils.getFile(pagesDir, PageStoreStrategy.FILTERED_FOLDER));

        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(new File(pagesDir, Page.ImageType.OPTIMIZED.getFileName()));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (final IOException e) {
            logger.logException(e);
            throw e;
        } finally {
            IOUtils.closeQuietly(stream);
        }

        final Bitmap preview = BitmapUtils.createPreview(bitmap, targetPreviewWidth, targetPreviewHeight);
        // The size is recorded for OPTIMIZED_PREVIEW, matching the path the preview is cached and
        // written under below.
        page.setImageSize(Page.ImageType.OPTIMIZED_PREVIEW, preview.getWidth(), preview.getHeight());

        final String previewPath = pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW).getPath();
        bitmapLruCache.put(previewPath, preview);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(previewPath);
                    preview.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                } catch (final IOException e) {
                    logger.logException(e);
                } finally {
                    IOUtils.closeQuietly(stream);
                }
            }
        });

        return new Result(page, preview);
    }

    public Result buildPageWithPreview(final byte[] bytes, int targetPreviewWidth, int targetPreviewHeight) throws IOException {
        return buildPageWithPreview(UUID.randomUUID().toString(), bytes, targetPreviewWidth, targetPreviewHeight);
    }

    /**
     * Stores the caller's bytes as the OPTIMIZED image without re-encoding, then decodes a preview
     * from them; an id that already exists has its OPTIMIZED file overwritten.
     */
    public Result buildPageWithPreview(String id, final byte[] bytes, int previewWidth, int previewHeight) throws IOException {
        final Page page = new Page(id);
        final File pagesDir = pageStoreStrategy.getPageDir(page.getId());
        FileUtils.forceMkdir(pagesDir);
        FileUtils.forceMkdir(FileUtils.getFile(pagesDir, PageStoreStrategy.FILTERED_FOLDER));
        FileUtils.writeByteArrayToFile(new File(pagesDir, Page.ImageType.OPTIMIZED.getFileName()), bytes);

        final Bitmap preview = BitmapUtils.createPreview(bytes, previewWidth, previewHeight);
        page.setImageSize(Page.ImageType.OPTIMIZED_PREVIEW, preview.getWidth(), preview.getHeight());

        final String previewPath = pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW).getPath();
        bitmapLruCache.put(previewPath, preview);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(previewPath);
                    preview.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                } catch (final IOException e) {
                    logger.logException(e);
                } finally {
                    IOUtils.closeQuietly(stream);
                }
            }
        });

        return new Result(page, preview);
    }

    /**
     * Stores a quality-100 JPEG of the bitmap as the OPTIMIZED image only; no preview, cache entry
     * or filtered folder is created, and an IOException is logged and rethrown.
     */
    public final Page buildPage(final Bitmap bitmap) throws IOException {
        final Page page = new Page();
        final File pagesDir = pageStoreStrategy.getPageDir(page.getId());
        FileUtils.forceMkdir(pagesDir);

        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(new File(pagesDir, Page.ImageType.OPTIMIZED.getFileName()));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (final IOException e) {
            logger.logException(e);
            throw e;
        } finally {
            IOUtils.closeQuietly(stream);
        }

        return page;
    }

    /**
     * Byte-array twin of the method above: the bytes are written unchanged as the OPTIMIZED file
     * and the page keeps the id from the no-argument constructor.
     */
    public Page buildPage(final byte[] bytes) throws IOException {
        final Page page = new Page();
        final File pagesDir = pageStoreStrategy.getPageDir(page.getId());
        FileUtils.forceMkdir(pagesDir);
        FileUtils.writeByteArrayToFile(new File(pagesDir, Page.ImageType.OPTIMIZED.getFileName()), bytes);

        return page;
    }

    public final Page buildPage(File imageFile) throws IOException {
        // Delegates with a random UUID string as the page id.
        return buildPage(UUID.randomUUID().toString(), imageFile);
    }

    /**
     * Copies an existing image into the page directory as OPTIMIZED and sets the page rotation
     * from the source file's EXIF orientation; the source file stays where it is.
     */
    public final Page buildPage(String id, File imageFile) throws IOException {
        final Page page = new Page(id);
        final File pagesDir = pageStoreStrategy.getPageDir(page.getId());
        FileUtils.forceMkdir(pagesDir);

        FileUtils.copyFile(imageFile, new File(pagesDir, Page.ImageType.OPTIMIZED.getFileName()));

        // EXIF is read from the source path rather than the copy; both hold the same bytes once
        // copyFile has returned.
        final ExifInterface exifInterface = new ExifInterface(imageFile.getPath());
        // A missing orientation tag yields ORIENTATION_UNDEFINED, which exifToRotationType turns
        // into ROTATION_0.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        page.setRotationType(exifToRotationType(orientation));
        return page;
    }

    /**
     * Maps only the three pure rotations; every other EXIF value, including normal, undefined and
     * the mirrored orientations such as transpose, becomes ROTATION_0. For example
     * ORIENTATION_ROTATE_180 gives ROTATION_180.
     */
    private static RotationType exifToRotationType(int exifOrientation) {
        RotationType rotationType;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationType = RotationType.ROTATION_90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationType = RotationType.ROTATION_180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationType = RotationType.ROTATION_270;
        } else {
            rotationType = RotationType.ROTATION_0;
        }
        return rotationType;
    }

    /**
     * Pairs the new page with its preview bitmap, the same instance that was put in the cache.
     */
    public static class Result {
        public final Page page;
        public final Bitmap preview;

        public Result(final Page page, final Bitmap preview) {
            super();
            this.page = page;
            this.preview = preview;
        }
    }

    /**
     * Static, so one worker thread is shared by every PageFactory and the queued preview writes
     * run in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
