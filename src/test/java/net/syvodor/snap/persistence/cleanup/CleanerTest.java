/*
 * Checks that the SDK cleaner, run against a real GalleroSDK on Robolectric, erases the per-page
 * directories the SDK builds under gallero-sdk/sdk_snapping_pages but keeps both the app's own
 * stored page image and the produced document file. It also checks that the thumbnail call removes
 * only the thumbnail.jpg beside the document. The test first builds both kinds of files and a
 * processed document, runs cleanUp, and waits for background work with awaitBackground before
 * checking. Only then does it call cleanUpDocumentThumbnail, and it repeats both calls to show
 * that a second run finds nothing and does not fail.
 */
package net.syvodor.snap.persistence.cleanup;

import static net.syvodor.snap.TestFiles.awaitBackground;
import static net.syvodor.snap.TestFiles.textImage;
import static net.syvodor.snap.TestFiles.writeJpeg;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.persistence.PageFileStorage;

import java.io.File;

import net.syvodor.snap.entity.Page;
import net.syvodor.snap.entity.SnappingDraft;
import net.syvodor.snap.process.DocumentProcessingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanerTest {

    @Test
    public void cleanUpErasesOnlyTheSdksTemporaryPagesAndTheThumbnailOnlyItsFile() throws Exception {
        GalleroSDK sdk = new GalleroSDK(RuntimeEnvironment.getApplication());
        File files = sdk.getSdkComponent().provideApplication().getFilesDir();
        // The app's page, and an SDK page built from it under the same id.
        sdk.pageFileStorage().setImageForId(textImage("KEEP", 400, 300), "kept-id", PageFileStorage.PageFileType.DOCUMENT);
        File appPage = new File(sdk.pageFileStorage().getImageURI("kept-id", PageFileStorage.PageFileType.DOCUMENT).getPath());
        // Building an SDK page under the app page's own id puts the two side by side, so the
        // checks can tell them apart: the SDK directory must go while appPage must stay.
        sdk.pageFactory().buildPage("kept-id", appPage);
        File sdkPageDir = new File(files, "gallero-sdk/sdk_snapping_pages/kept-id");
        assertTrue(sdkPageDir.isDirectory());
        // A produced document with its thumbnail.
        Page documentPage = sdk.pageFactory().buildPage(writeJpeg(textImage("DOC", 400, 300), new File(files, "cleaner-test/doc.jpg")));
        SnappingDraft draft = new SnappingDraft(documentPage);
        // The default extractor gives a single draft for this one-page snapping draft, and
        // processing it writes the document file and, in the same folder, the thumbnail checked
        // next.
        DocumentProcessingResult result = sdk.documentProcessor().processDocument(sdk.documentDraftExtractor().extract(draft).get(0));
        File thumbnail = new File(result.getDocumentFile().getParentFile(), "thumbnail.jpg");
        assertTrue(thumbnail.isFile());

        // Called on the UI thread, as the app does: returns at once, the pages go in the background.
        sdk.cleaner().cleanUp();
        // The erase runs off the calling thread, so without this wait the existence checks below
        // could still see the directories.
        awaitBackground();
        assertFalse(sdkPageDir.exists());
        // The document's page also got an SDK directory named after its generated id, and cleanUp
        // must remove it as well.
        assertFalse(new File(files, "gallero-sdk/sdk_snapping_pages/" + documentPage.getId()).exists());
        assertTrue(appPage.isFile());
        // The produced document lives outside the snapping pages folder and survives cleanUp.
        assertTrue(result.getDocumentFile().isFile());

        sdk.cleaner().cleanUpDocumentThumbnail(result.getDocument());
        assertFalse(thumbnail.exists());
        // Only the thumbnail goes; the document file beside it stays.
        assertTrue(result.getDocumentFile().isFile());
        // Nothing left to erase, or a document never made: no error.
        sdk.cleaner().cleanUp();
        sdk.cleaner().cleanUpDocumentThumbnail(result.getDocument());
    }
}
