/*
 * Exercises document processing end to end on Robolectric: the PDF renderer entry points, the
 * chain of page factory, snapping draft, draft extractor and processor, and the rules inside the
 * processor and its composer factory. Before each test, a fresh GalleroSDK and two JPEGs are made,
 * a 400×600 portrait and an 800×300 landscape. The second test reaches private collaborators
 * through TestFiles.field and holds a document in the processor's DocumentHolder to produce the
 * busy case. It then initializes the SDK again with a multi-document extractor and restores the
 * default in a finally block, so that a draft yields one document again afterwards.
 */
package net.syvodor.snap.process;

import static net.syvodor.snap.TestFiles.field;
import static net.syvodor.snap.TestFiles.textImage;
import static net.syvodor.snap.TestFiles.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.itextpdf.text.pdf.PdfReader;

import dagger.Lazy;
import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.GalleroSDKInitializer;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PDFPageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.OcrStatus;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.entity.RotationType;
import net.syvodor.snap.entity.SnappingDraft;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.process.compose.ComposerProvider;
import net.syvodor.snap.process.compose.PlainComposer;
import net.syvodor.snap.process.draft.DocumentDraft;
import net.syvodor.snap.process.draft.MultipleDocumentsDraftExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocumentProcessorTest {

    private GalleroSDK sdk;
    private Application app;
    private File portrait;
    private File landscape;

    @Before
    public void images() throws Exception {
        sdk = new GalleroSDK(RuntimeEnvironment.getApplication());
        app = sdk.getSdkComponent().provideApplication();
        portrait = writeJpeg(textImage("ONE", 400, 600), new File(app.getFilesDir(), "pdf-test/portrait.jpg"));
        landscape = writeJpeg(textImage("TWO", 800, 300), new File(app.getFilesDir(), "pdf-test/landscape.jpg"));
    }

    @Test
    public void pdfRendererIsLicensedAndTheProcessingBehindItGivesOnePdfPagePerPage() throws Exception {
        // Both renderer entry points answer null here, so the rest of the test drives the steps
        // behind them directly.
        assertNull(sdk.pdfRenderer().renderDocumentFromImages(
                Arrays.asList(Uri.fromFile(portrait), Uri.fromFile(landscape)), PDFPageSize.A4));
        // Stores a DOCUMENT image under the id that the Page given to renderDocumentFromPages
        // refers to.
        sdk.pageFileStorage().setImageForId(textImage("ONE", 400, 600), "pdf-page", PageFileStorage.PageFileType.DOCUMENT);
        assertNull(sdk.pdfRenderer().renderDocumentFromPages(
                Collections.singletonList(new io.gallero.sdk.persistence.Page("pdf-page", Collections.emptyList(), DetectionResult.OK)), PDFPageSize.A4));

        // What GalleroPDFRenderer does once licensed: pages, draft, extractor, processor.
        Page first = sdk.pageFactory().buildPage(portrait);
        // A4 gives the first PDF page 595 by 842 points, the A4 size at 72 points per inch.
        first.setPageSize(PDFPageSize.A4);
        Page second = sdk.pageFactory().buildPage(landscape);
        // FROM_IMAGE sizes the page after the image, and ROTATION_90 turns the 800×300 landscape,
        // so the page becomes 300 wide and 800 high.
        second.setPageSize(PDFPageSize.FROM_IMAGE);
        second.setRotationType(RotationType.ROTATION_90);
        SnappingDraft draft = new SnappingDraft(first, second);
        // The name becomes the PDF file name with .pdf appended, as checked after processing.
        draft.setDocumentName("two-pages");
        List<DocumentDraft> drafts = sdk.documentDraftExtractor().extract(draft);
        // The default extractor keeps all pages of a snapping draft in a single document draft.
        assertEquals(1, drafts.size());

        DocumentProcessingResult result = sdk.documentProcessor().processDocument(drafts.get(0));
        // The result carries the very Document object of the draft, not an equal copy.
        assertSame(drafts.get(0).getDocument(), result.getDocument());
        assertEquals("two-pages.pdf", result.getDocumentFile().getName());
        assertTrue(new File(result.getDocumentFile().getParentFile(), "thumbnail.jpg").isFile());
        // PdfReader numbers its pages from 1 and gives sizes in points, so the checks below allow
        // one point of rounding.
        PdfReader reader = new PdfReader(result.getDocumentFile().getPath());
        assertEquals(2, reader.getNumberOfPages());
        assertEquals(595f, reader.getPageSize(1).getWidth(), 1f);
        assertEquals(842f, reader.getPageSize(1).getHeight(), 1f);
        // The turned landscape image stands upright on a page of its own size.
        assertEquals(300f, reader.getPageSize(2).getWidth(), 1f);
        assertEquals(800f, reader.getPageSize(2).getHeight(), 1f);
        // Closing releases the PDF file, which the reader keeps open.
        reader.close();
    }

    @Test
    public void composerExtractorAndProcessingRules() throws Exception {
        Page page = sdk.pageFactory().buildPage(portrait);
        DocumentProcessor processor = sdk.documentProcessor();
        // Taking the factory out of the processor lets its choice of composer be checked without a
        // whole processing run.
        ComposerFactory composerFactory = field(processor, "composerFactory");
        Document pending = new Document();
        pending.setId("pending-document");
        pending.setName("pending.pdf");
        pending.setOcrStatus(OcrStatus.PENDING);

        // Text pending but OCR unlicensed: the plain composer; and the OCR composer itself falls back to a plain PDF.
        assertTrue(composerFactory.composerFor(pending) instanceof PlainComposer);
        // Being a Dagger Lazy, the OCR composer provider is only created on the first get().
        Lazy<ComposerProvider> ocrComposer = field(composerFactory, "ocrComposer");
        File plain = ocrComposer.get().compose(pending, Collections.singletonList(page));
        // Even on its plain fallback path, the OCR composer turns one page into one PDF page.
        assertEquals(1, new PdfReader(plain.getPath()).getNumberOfPages());

        // No pages, or a document already in process: nothing made. A page without its image: an error.
        assertNull(processor.processDocument(new DocumentDraft(pending, Collections.<Page>emptyList())));
        DocumentHolder<Document> holder = field(processor, "documentHolder");
        // hold answers true because pending was not held yet; while it is held, processDocument
        // answers null even with a page that has an image.
        assertTrue(holder.hold(pending));
        assertNull(processor.processDocument(new DocumentDraft(pending, Collections.singletonList(page))));
        // The release has to come before the next call, which otherwise would get the busy null
        // instead of working on its page.
        holder.release(pending);
        assertThrows(FileNotFoundException.class,
                () -> processor.processDocument(new DocumentDraft(pending, Collections.singletonList(new Page()))));

        // The extractor given to the initializer: one document per page, named after the draft.
        Page other = sdk.pageFactory().buildPage(landscape);
        SnappingDraft draft = new SnappingDraft(page, other);
        draft.setDocumentName("scan");
        try {
            // The sdk made before this call then hands out the new extractor, as the two-document
            // result shows, so the initializer sets state that every GalleroSDK instance reads.
            new GalleroSDKInitializer().documentDraftExtractor(new MultipleDocumentsDraftExtractor(null)).initialize(app);
            List<DocumentDraft> drafts = sdk.documentDraftExtractor().extract(draft);
            assertEquals(2, drafts.size());
            // The draft name "scan" gets a numbered suffix, giving "scan_1.pdf" for the first
            // document; the second document holds only the landscape page.
            assertEquals("scan_1.pdf", drafts.get(0).getDocument().getName());
            assertEquals(Collections.singletonList(other), drafts.get(1).getPages());
            // Each document made from the draft gets its own id.
            assertNotEquals(drafts.get(0).getDocument().getId(), drafts.get(1).getDocument().getId());
        } finally {
            // Runs even when an assertion above fails, so the multi-document extractor never stays
            // set for later code.
            new GalleroSDKInitializer().initialize(app);
        }
        // With the default extractor back, the same two-page draft gives a single document again.
        assertEquals(1, sdk.documentDraftExtractor().extract(draft).size());
    }
}
