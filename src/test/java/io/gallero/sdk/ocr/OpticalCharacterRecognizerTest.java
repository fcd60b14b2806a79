/*
 * Runs text recognition with a real English trained-data file, which the setup installs into the
 * recognizer's language folder, also fetching the SDK's OCR blobs, before each test. The first
 * test checks that all four public recognition calls refuse without a licence. It then reads
 * private fields to reach the text recognizer factory and the PDF renderer directly, reading the
 * text and building a searchable A4 PDF. The second test checks that a missing language is
 * reported before the licence refusal, and that the SDK erases only its own copy of a page,
 * leaving the app's file in place.
 */
package io.gallero.sdk.ocr;

import static net.syvodor.snap.TestFiles.awaitBackground;
import static net.syvodor.snap.TestFiles.field;
import static net.syvodor.snap.TestFiles.textImage;
import static net.syvodor.snap.TestFiles.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import dagger.Lazy;
import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.persistence.Page;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.ImageFilterType;
import io.gallero.sdk.process.PDFPageSize;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.entity.Blob;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.OcrStatus;
import net.syvodor.snap.intelligence.OcrPdfRenderer;
import net.syvodor.snap.intelligence.TextRecognizerFactory;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.process.OcrResult;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpticalCharacterRecognizerTest {

    private static final Set<Language> ENGLISH = EnumSet.of(Language.ENG);

    private GalleroSDK sdk;
    private OpticalCharacterRecognizer recognizer;

    /** English installed the way the app installs a language: its file in the OCR folder, the SDK's blobs fetched. */
    @Before
    public void installEnglish() throws IOException {
        sdk = new GalleroSDK(RuntimeEnvironment.getApplication());
        recognizer = sdk.ocrRecognizer();
        // After this copy, getInstalledLanguages must list ENG, which the first test asserts.
        FileUtils.copyFile(new File("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata"),
                new File(recognizer.getLanguageDataPath(), "eng.traineddata"));
        // Every blob the factory lists for OCR languages is fetched through the blob manager
        // before a test runs.
        for (Blob blob : sdk.blobFactory().ocrLanguageBlobs()) {
            sdk.blobManager().fetch(blob);
        }
    }

    @Test
    public void recognizesPagesAndWritesTheSearchablePdfBehindTheOcrLicence() throws Exception {
        File app = sdk.getSdkComponent().provideApplication().getFilesDir();
        // The language folder is gallero-sdk/binaries/tessdata under the app's files directory,
        // the same place the setup copied the English data to.
        assertEquals(new File(app, "gallero-sdk/binaries/tessdata"), recognizer.getLanguageDataPath());
        assertTrue(recognizer.getInstalledLanguages().contains(Language.ENG));

        // textImage renders the words into a 900x200 image, and writeJpeg stores it so it can be
        // passed as a file Uri.
        File image = writeJpeg(textImage("HELLO WORLD", 900, 200), new File(app, "ocr-test/hello.jpg"));
        List<Uri> uris = Collections.singletonList(Uri.fromFile(image));
        // The same words are stored as the document image of page id "ocr-page", so the page-based
        // calls have an image to read.
        sdk.pageFileStorage().setImageForId(textImage("HELLO WORLD", 900, 200), "ocr-page", PageFileStorage.PageFileType.DOCUMENT);
        List<Page> pages = Collections.singletonList(new Page("ocr-page", Collections.emptyList(), DetectionResult.OK, ImageFilterType.NONE));

        // No licence: every recognition refuses.
        assertThrows(IOException.class, () -> recognizer.recognizeTextFromUris(uris, ENGLISH));
        assertThrows(IOException.class, () -> recognizer.recognizeTextFromPages(pages, ENGLISH));
        assertThrows(IOException.class, () -> recognizer.recognizeTextWithPdfFromUris(uris, PDFPageSize.A4, ENGLISH));
        assertThrows(IOException.class, () -> recognizer.recognizeTextWithPdfFromPages(pages, PDFPageSize.A4, ENGLISH));

        // Behind the check: the recognizer factory TextRecognition was given.
        Lazy<TextRecognizerFactory> lazyFactory = field(sdk.textRecognition(), "textRecognizerFactory");
        TextRecognizerFactory factory = lazyFactory.get();
        net.syvodor.snap.entity.Page page = sdk.pageFactory().buildPage(image);
        // With a null document the factory recognizes text only: one OCR page comes back, and
        // sandwichedPdfDocumentFile stays null.
        OcrResult text = factory.create(null, Collections.singletonList(page), ENGLISH).recognize();
        assertEquals(1, text.ocrPages.size());
        // The page text doubles as the failure message, so a misread shows what was read instead.
        assertTrue(text.ocrPages.get(0).text, text.ocrPages.get(0).text.contains("HELLO WORLD"));
        assertNull(text.sandwichedPdfDocumentFile);

        // A document asked for while PDF creation is unlicensed: the text only.
        Document document = new Document();
        document.setId("ocr-document");
        document.setName("ocr-document.pdf");
        // The document starts as PENDING, so the render below can be seen to move it to DONE.
        document.setOcrStatus(OcrStatus.PENDING);
        assertNull(factory.create(document, Collections.singletonList(page), ENGLISH).recognize().sandwichedPdfDocumentFile);

        // The searchable PDF, fitted into the page size asked for.
        page.setPageSize(PDFPageSize.A4);
        // The renderer is read from the factory's private field so it can be called directly, past
        // the licence check on PDF creation.
        OcrPdfRenderer pdfRenderer = field(factory, "ocrPdfRenderer");
        OcrResult withPdf = pdfRenderer.render(document, Collections.singletonList(page), ENGLISH);
        assertTrue(withPdf.ocrPages.get(0).text.contains("HELLO WORLD"));
        // The PDF file takes its name from the document.
        assertEquals("ocr-document.pdf", withPdf.sandwichedPdfDocumentFile.getName());
        assertEquals(OcrStatus.DONE, document.getOcrStatus());
        PdfReader reader = new PdfReader(withPdf.sandwichedPdfDocumentFile.getPath());
        assertEquals(1, reader.getNumberOfPages());
        // A4 measures 595 by 842 PDF points at 72 points per inch; the delta of 1 absorbs
        // rounding.
        assertEquals(595f, reader.getPageSize(1).getWidth(), 1f);
        assertEquals(842f, reader.getPageSize(1).getHeight(), 1f);
        // Extracting text from the page shows the PDF carries a text layer, not only the image.
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("HELLO"));
        reader.close();
    }

    @Test
    public void aMissingLanguageFailsFirstAndTemporaryPagesAreErasedByIdNotTheAppsPage() throws Exception {
        File app = sdk.getSdkComponent().provideApplication().getFilesDir();
        File image = writeJpeg(textImage("ERASE", 600, 200), new File(app, "ocr-test/erase.jpg"));
        // No data is installed for JPN, so this throws LanguageNotInstalledException rather than
        // the IOException unlicensed calls give, which shows the language check runs first.
        assertThrows(LanguageNotInstalledException.class,
                () -> recognizer.recognizeTextFromUris(Collections.singletonList(Uri.fromFile(image)), EnumSet.of(Language.ENG, Language.JPN)));

        // The SDK copies the app's page under the same id into its own folder, and erases that copy by id.
        sdk.pageFileStorage().setImageForId(textImage("ERASE", 600, 200), "shared-id", PageFileStorage.PageFileType.DOCUMENT);
        // appPage is the app's own file for this id, resolved from its file Uri.
        File appPage = new File(sdk.pageFileStorage().getImageURI("shared-id", PageFileStorage.PageFileType.DOCUMENT).getPath());
        List<Page> pages = Collections.singletonList(new Page("shared-id", Collections.emptyList(), DetectionResult.OK, ImageFilterType.NONE));
        // The licence refusal still leaves the SDK's copy to be erased, and that erase runs in the
        // background.
        assertThrows(IOException.class, () -> recognizer.recognizeTextFromPages(pages, ENGLISH));
        // awaitBackground waits for that background work, so the checks below see the erase
        // completed.
        awaitBackground();
        // The SDK's copy under sdk_snapping_pages/shared-id is gone, while the app's file under
        // the same id remains.
        assertFalse(new File(app, "gallero-sdk/sdk_snapping_pages/shared-id").exists());
        assertTrue(appPage.isFile());
    }
}
