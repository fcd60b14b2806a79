/*
 * Resolves where page files live and deletes them. Every path is rebuilt from getPagesDir on each
 * call, giving the layout pages/id/image file name and pages/id/filtered/filter name that
 * PageFactory writes into. The erase methods move their deletion onto an AsyncTask when called on
 * the main thread and run it inline otherwise, logging rather than throwing any IOException.
 */
package net.syvodor.snap.persistence;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import io.gallero.sdk.process.ImageFilterType;

import java.io.File;
import java.io.IOException;

import net.syvodor.snap.entity.Page;
import net.syvodor.snap.util.FileUtils;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

public class PageStoreStrategy {

    /**
     * Subfolder of each page directory holding per-filter images; PageFactory creates it only in
     * the builders that make a preview.
     */
    public static final String FILTERED_FOLDER = "filtered";
    public static final String SDK_SNAPPING_PAGES_DIR_NAME = "sdk_snapping_pages";

    private final Application context;
    private final SharedPreferences preferences;
    private final Logger logger = LoggerProvider.getLogger();

    public PageStoreStrategy(final Application context, final SharedPreferences preferences) {
        super();
        this.context = context;
        this.preferences = preferences;
    }

    public File getPagesDir() throws IOException {
        // A non-empty CUSTOM_SDK_FILES_PATH overrides the default location under the app's
        // "gallero-sdk" files directory. The preference is read on every call, so every path
        // getter follows a change right away.
        String sdkFilesDir = preferences.getString("CUSTOM_SDK_FILES_PATH", "");
        if (!sdkFilesDir.isEmpty()) {
            return FileUtils.getFilesDirOrShowError(sdkFilesDir, SDK_SNAPPING_PAGES_DIR_NAME);
        } else {
            sdkFilesDir = FileUtils.getAppFilesDirOrShowError(context, "gallero-sdk").getPath();
            return FileUtils.getFilesDirOrShowError(sdkFilesDir, SDK_SNAPPING_PAGES_DIR_NAME);
        }
    }

    public File getPageDir(final String id) throws IOException {
        // Only builds the path; the directory is created by PageFactory with forceMkdir, not here.
        return org.apache.commons.io.FileUtils.getFile(getPagesDir(), id);
    }

    public File getImageFile(final String id, final Page.ImageType type) throws IOException {
        return org.apache.commons.io.FileUtils.getFile(getPagesDir(), id, type.getFileName());
    }

    public File getFilteredPreviewFile(final String id, final ImageFilterType filterType) throws IOException {
        // Resolves pagesDir/id/filtered/filterName; like the other getters it does not check that
        // the file exists.
        return org.apache.commons.io.FileUtils.getFile(getPageDir(id), FILTERED_FOLDER, filterType.getFilterName());
    }

    public void erasePage(final String pageId) {
        // On the main thread the deletion is queued on an AsyncTask and the method returns before
        // it finishes; on any other thread it has finished by the time the method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            (new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    erasePageSync(params[0]);
                    return null;
                }
            }).execute(pageId);
        } else {
            erasePageSync(pageId);
        }
    }

    public void eraseTempPageData(final String pageId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            (new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    eraseTempPageDataSync(params[0]);
                    return null;
                }
            }).execute(pageId);
        } else {
            eraseTempPageDataSync(pageId);
        }
    }

    /**
     * Removes only the ORIGINAL image, leaving OPTIMIZED files, previews and the filtered folder
     * in place; a missing file is skipped.
     */
    private void eraseTempPageDataSync(final String pageId) {
        try {
            File originalImageFile = getImageFile(pageId, Page.ImageType.ORIGINAL);
            if (originalImageFile.exists()) {
                org.apache.commons.io.FileUtils.deleteQuietly(originalImageFile);
            }
        } catch (IOException e) {
            logger.logException(e);
        }
    }

    private void erasePageSync(final String pageId) {
        try {
            final File pageDir = getPageDir(pageId);

            // The isDirectory check skips an id that names a plain file; deleteDirectory removes
            // the whole tree, filtered folder included.
            if (pageDir.exists() && pageDir.isDirectory()) {
                org.apache.commons.io.FileUtils.deleteDirectory(pageDir);
            }
        } catch (IOException e) {
            // The error is logged and swallowed, so callers get no sign that the deletion failed.
            logger.logException(e);
        }

    }
}
