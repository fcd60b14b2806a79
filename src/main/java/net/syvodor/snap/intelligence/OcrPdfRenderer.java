/*
 * Runs Tesseract over a document's pages and produces both the per-page text and a PDF file.
 * render() starts the engine and opens a TessPdfRenderer at the document file's path without its
 * extension. For each page it loads the bitmap, writes a binarized PNG into the document
 * directory, recognizes the original bitmap and adds the PNG as the page image. Afterwards
 * fitPageSizes rewrites the PDF with iText, but only when some page asks for a fixed size.
 * Temporary PNGs and native resources are released in a finally block whatever happens.
 */
package net.syvodor.snap.intelligence;

import android.content.Context;
import android.graphics.Bitmap;

import com.googlecode.leptonica.android.ReadFile;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.googlecode.tesseract.android.TessPdfRenderer;

import io.gallero.sdk.process.PDFPageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.OcrStatus;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.OcrResult;
import net.syvodor.snap.process.compose.DocumentPagesLoader;

import org.apache.commons.io.FilenameUtils;

/**
 * Recognizes the text of pages and writes them as a searchable ("sandwich") PDF: each page's
 * binarized image with the recognized text laid invisibly over it. Tesseract's PDF renderer takes
 * its font, pdf.ttf, from the OCR data directory (BlobFactory bundles it with the OCR blobs).
 */
public class OcrPdfRenderer {

    /**
     * Makes the black-and-white image of a page that goes into the PDF.
     */
    public interface BitmapBinarizer {
        /**
         * May return null, in which case render writes the original bitmap instead.
         */
        Bitmap binarize(Bitmap bitmap);
    }

    private final DocumentStoreStrategy documentStoreStrategy;
    private final BlobStoreStrategy blobStoreStrategy;
    private final BitmapBinarizer bitmapBinarizer;
    private final DocumentPagesLoader pagesLoader;

    public OcrPdfRenderer(final Context context,
                          final DocumentStoreStrategy documentStoreStrategy,
                          final PageStoreStrategy pageStoreStrategy,
                          final BlobStoreStrategy blobStoreStrategy,
                          final BitmapBinarizer bitmapBinarizer) {
        this.documentStoreStrategy = documentStoreStrategy;
        this.blobStoreStrategy = blobStoreStrategy;
        this.bitmapBinarizer = bitmapBinarizer;
        this.pagesLoader = new DocumentPagesLoader(documentStoreStrategy, pageStoreStrategy);
    }

    /**
     * Writes the PDF as the document's file (its name with a ".pdf" extension) and answers the text
     * of each page with it. Tesseract gives each page the size of its image; a page with a fixed
     * PDFPageSize is then fitted into that size.
     */
    public OcrResult render(final Document document, final List<Page> pages, final Set<Language> languages) throws IOException {
        final TessBaseAPI api = new TessBaseAPI();
        // A failed init becomes an IOException before the renderer or any page image exists, so
        // nothing needs cleanup.
        if (!api.init(blobStoreStrategy.getOCRDataDirectory().getParent(), TextRecognizer.languageCodes(languages))) {
            throw new IOException("OCR data for " + languages + " not found");
        }
        final File documentDir = documentStoreStrategy.getDocumentDir(document.getId());
        // The renderer's output is read back at outputPath + ".pdf", so the extension is stripped
        // here. For example, a document file ".../scan.pdf" gives outputPath ".../scan", and the
        // PDF lands back at ".../scan.pdf".
        final String outputPath = FilenameUtils.removeExtension(documentStoreStrategy.getDocumentFile(document).getPath());
        final TessPdfRenderer renderer = new TessPdfRenderer(api, outputPath);
        final List<OcrResult.OCRPage> ocrPages = new ArrayList<>();
        final List<File> pageImages = new ArrayList<>();
        try {
            api.beginDocument(renderer, document.getName());
            for (int i = 0; i < pages.size(); i++) {
                final Bitmap bitmap = pagesLoader.loadBitmap(pages.get(i));
                final Bitmap binarized = bitmapBinarizer.binarize(bitmap);
                final File pageImage = new File(documentDir, "ocr_page_" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(pageImage)) {
                    (binarized != null ? binarized : bitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // Recorded right after writing, so the finally block deletes the file even if
                // recognition of this page then fails.
                pageImages.add(pageImage);
                // Recognition runs on the original bitmap while the PDF embeds the PNG at
                // pageImage's path, so the text layer comes from the unbinarized image.
                if (!api.addPageToDocument(ReadFile.readBitmap(bitmap), pageImage.getPath(), renderer)) {
                    throw new IOException("Text recognition failed on page " + pages.get(i).getId());
                }
                // getUTF8Text answers the text of the page just added, so ocrPages stays
                // index-aligned with pages.
                ocrPages.add(new OcrResult.OCRPage(api.getUTF8Text()));
            }
            if (!api.endDocument(renderer)) {
                throw new IOException("Could not write " + outputPath + ".pdf");
            }
        } finally {
            // Frees the renderer and engine and removes the temporary PNGs on success and failure
            // alike; the PDF itself is not removed here.
            renderer.recycle();
            api.end();
            for (File pageImage : pageImages) {
                pageImage.delete();
            }
        }
        final File pdf = new File(outputPath + ".pdf");
        fitPageSizes(pdf, pages);
        // The status is set only after the PDF and any resizing have succeeded; an IOException
        // above leaves it unchanged.
        document.setOcrStatus(OcrStatus.DONE);
        return new OcrResult(ocrPages, pdf);
    }

    /**
     * PDF page i (1-based) is matched to pages.get(i - 1), so pages needs at least as many entries
     * as the PDF has pages.
     */
    private static void fitPageSizes(final File pdf, final List<Page> pages) throws IOException {
        boolean fixedSize = false;
        for (Page page : pages) {
            fixedSize |= page.getPageSize() != null && page.getPageSize() != PDFPageSize.FROM_IMAGE;
        }
        // When every page uses its image size, the Tesseract output already fits and the file is
        // left untouched.
        if (!fixedSize) {
            return;
        }
        final File fitted = new File(pdf.getPath() + ".tmp");
        final PdfReader reader = new PdfReader(pdf.getPath());
        final com.itextpdf.text.Document output = new com.itextpdf.text.Document();
        try (FileOutputStream out = new FileOutputStream(fitted)) {
            final PdfWriter writer = PdfWriter.getInstance(output, out);
            for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                final Rectangle source = reader.getPageSize(i);
                final PDFPageSize pageSize = pages.get(i - 1).getPageSize();
                final Rectangle target = pageSize == null || pageSize == PDFPageSize.FROM_IMAGE
                        ? source : new Rectangle(pageSize.getWidth(), pageSize.getHeight());
                output.setPageSize(target);
                // The page size has to be set before open() or newPage() to take effect, so the
                // first page opens the document and each later page starts a new one.
                if (output.isOpen()) {
                    output.newPage();
                } else {
                    output.open();
                }
                // A uniform scale fits the source inside the target, and the offsets center it.
                // For example, a 1000×1400 source on a 595×842 target gives scale min(0.595,
                // 0.601) = 0.595, a drawn size of 595×833, and offsets 0 and 4.5.
                final float scale = Math.min(target.getWidth() / source.getWidth(), target.getHeight() / source.getHeight());
                writer.getDirectContent().addTemplate(writer.getImportedPage(reader, i), scale, 0, 0, scale,
                        (target.getWidth() - source.getWidth() * scale) / 2, (target.getHeight() - source.getHeight() * scale) / 2);
            }
            output.close();
        } catch (DocumentException e) {
            throw new IOException(e);
        } finally {
            reader.close();
        }
        // The original is deleted before the rename; if the rename then fails, the fitted copy is
        // left as the .tmp file.
        if (!pdf.delete() || !fitted.renameTo(pdf)) {
            throw new IOException("Could not write " + pdf.getPath());
        }
    }
}
