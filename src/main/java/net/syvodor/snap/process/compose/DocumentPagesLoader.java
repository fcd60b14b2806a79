/*
 * Finds each page's OPTIMIZED image through PageStoreStrategy. load() and imageFile() only check
 * that the image exists, while loadBitmap() decodes it and rotates it by the page's RotationType.
 * SimpleComposer and BaseComposerFactory rely on the existence check happening before any output
 * is written.
 */
package net.syvodor.snap.process.compose;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import net.syvodor.snap.entity.Page;
import net.syvodor.snap.entity.RotationType;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;

/**
 * Reads the pages a document is made of: each page's OPTIMIZED image (the one PageFactory writes),
 * turned upright by the page's rotation.
 */
public class DocumentPagesLoader {

    private final PageStoreStrategy pageStoreStrategy;

    public DocumentPagesLoader(final DocumentStoreStrategy documentStoreStrategy, final PageStoreStrategy pageStoreStrategy) {
        this.pageStoreStrategy = pageStoreStrategy;
    }

    /**
     * The pages as they are, once each is known to have its image.
     */
    public List<Page> load(final List<Page> pages) throws IOException {
        // The first page without an image ends the loop with FileNotFoundException, so no later
        // page is checked.
        for (Page page : pages) {
            imageFile(page);
        }
        return pages;
    }

    public File imageFile(final Page page) throws IOException {
        final File file = pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED);
        // isFile() is false both for a missing path and for a folder.
        if (!file.isFile()) {
            throw new FileNotFoundException("No image for page " + page.getId() + ": " + file.getPath());
        }
        return file;
    }

    public Bitmap loadBitmap(final Page page) throws IOException {
        final File file = imageFile(page);
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("Can't decode " + file.getPath());
        }
        // A page with no rotation returns the decoded bitmap itself, with no copy.
        final int degrees = rotationDegrees(page.getRotationType());
        if (degrees == 0) {
            return bitmap;
        }
        final Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps the sides, so 1000x1400 becomes 1400x1000; filter true
        // smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Clockwise degrees that turn the stored image upright.
     */
    public static int rotationDegrees(final RotationType rotationType) {
        // A null or unlisted RotationType falls through to 0.
        if (rotationType == RotationType.ROTATION_90) {
            return 90;
        } else if (rotationType == RotationType.ROTATION_180) {
            return 180;
        } else if (rotationType == RotationType.ROTATION_270) {
            return 270;
        }
        return 0;
    }
}
