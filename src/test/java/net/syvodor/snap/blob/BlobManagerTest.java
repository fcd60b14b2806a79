/*
 * Robolectric tests of where OCR blobs end up and how languages are found from them. The first
 * goes through an SDK instance: fetching every OCR language blob copies the assets into the
 * tessdata folder under the app's files dir. The second wires BlobStoreStrategy, BlobFactory and
 * BlobManager by hand on preferences whose CUSTOM_SDK_FILES_PATH points into the cache dir. It
 * then checks that a language counts only once its traineddata file and the SDK's own OCR blob are
 * both present.
 */
package net.syvodor.snap.blob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import io.gallero.sdk.GalleroSDK;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumSet;

import net.syvodor.snap.connectivity.BlobsStorage;
import net.syvodor.snap.entity.Blob;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.persistence.BlobStoreStrategy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlobManagerTest {

    @Test
    public void ocrBlobsAreFetchedFromTheAppsAssetsIntoTheOcrFolder() throws IOException {
        GalleroSDK sdk = new GalleroSDK(RuntimeEnvironment.getApplication());
        // Paths are taken from the component's application, since that is the one the blob manager
        // resolves its folders against.
        Application app = sdk.getSdkComponent().provideApplication();
        File tessdata = new File(app.getFilesDir(), "gallero-sdk/binaries/tessdata");

        Collection<Blob> blobs = sdk.blobFactory().ocrLanguageBlobs();
        for (Blob blob : blobs) {
            sdk.blobManager().fetch(blob);
        }
        assertTrue(sdk.blobManager().allBlobsAvailable(blobs));
        assertEquals(tessdata, sdk.blobManager().getOCRBlobsDirectory());
        try (InputStream asset = app.getAssets().open("pdf.ttf")) {
            // The copied pdf.ttf must match the app asset byte for byte.
            assertArrayEquals(IOUtils.toByteArray(asset), FileUtils.readFileToByteArray(new File(tessdata, "pdf.ttf")));
        }
    }

    @Test
    public void languagesAreDetectedFromTheFilesInTheOcrFolderOfTheSdkFilesPath() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File root = new File(app.getCacheDir(), "custom-sdk-files");
        SharedPreferences preferences = app.getSharedPreferences("blob-test", Context.MODE_PRIVATE);
        // commit writes at once, so the custom path is in the preferences before the strategy is
        // built on them.
        preferences.edit().putString("CUSTOM_SDK_FILES_PATH", root.getPath()).commit();
        BlobStoreStrategy strategy = new BlobStoreStrategy(app, preferences);
        BlobManager manager = new BlobManager(strategy, app.getAssets(),
                new BlobFactory(strategy, new BlobsStorage(preferences), app.getAssets()));
        File tessdata = new File(root, "binaries/tessdata");
        // With the custom path set, both the OCR folder and the banks file resolve under root
        // rather than the files dir.
        assertEquals(tessdata, strategy.getOCRDataDirectory());
        assertEquals(new File(root, "binaries/banks.csv"), strategy.getBanksDataFile());

        // Nothing there yet: no language, and a blob getter refuses rather than copy.
        assertEquals(EnumSet.noneOf(Language.class), manager.getAllLanguagesWithAvailableOcrBlobs());
        assertThrows(IOException.class, manager::getBanksDataFile);
        // The blob names a local path and an asset that does not exist, so fetching it must fail
        // instead of leaving an empty file.
        assertThrows(IOException.class, () -> manager.fetch(new Blob(new File(root, "missing.bin").getPath(), "no-such-asset.bin")));

        // Of these, only eng and rus should count: osd and lat_scr are traineddata files that are
        // not expected as languages, and ara sits in a subfolder with another extension.
        for (String name : new String[] {"eng.traineddata", "rus.traineddata", "osd.traineddata", "lat_scr.traineddata", "finished/ara.txt"}) {
            FileUtils.writeStringToFile(new File(tessdata, name), "data", "UTF-8");
        }
        // A folder named like a language code must not count as a language either.
        new File(tessdata, "kor").mkdirs();
        // Without the SDK's own OCR blob (the PDF font) no language counts.
        assertEquals(EnumSet.noneOf(Language.class), manager.getAllLanguagesWithAvailableOcrBlobs());
        // A fresh factory on the same strategy and preferences yields the same blobs, now copied
        // into the custom tessdata folder.
        for (Blob blob : new BlobFactory(strategy, new BlobsStorage(preferences), app.getAssets()).ocrLanguageBlobs()) {
            manager.fetch(blob);
        }
        assertEquals(EnumSet.of(Language.ENG, Language.RUS), manager.getAllLanguagesWithAvailableOcrBlobs());
        // The blobs go straight into tessdata, with no nested tessdata folder created inside it.
        assertFalse(new File(tessdata, "tessdata").exists());
    }
}
