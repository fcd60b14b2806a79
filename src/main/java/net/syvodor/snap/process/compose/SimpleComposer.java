/*
 * Writes a PDF with iText to the path DocumentStoreStrategy gives the document. For each page it
 * reads the stored image, rotates it, picks the PDF page size, starts a page, then scales the
 * image to fit and centres it. Margins are zero, so the image can fill the whole page.
 */
package net.syvodor.snap.process.compose;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import io.gallero.sdk.process.PDFPageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;

/**
 * Writes a document as a PDF with one page per page image, each image upright and fitted into
 * the page's PDFPageSize (the image's own size for FROM_IMAGE or none).
 */
public class SimpleComposer {

    private final DocumentStoreStrategy documentStoreStrategy;
    private final DocumentPagesLoader pagesLoader;

    public SimpleComposer(final DocumentStoreStrategy documentStoreStrategy, final PageStoreStrategy pageStoreStrategy) {
        this.documentStoreStrategy = documentStoreStrategy;
        // Built here from the same strategies rather than injected, so it always shares this
        // composer's PageStoreStrategy.
        this.pagesLoader = new DocumentPagesLoader(documentStoreStrategy, pageStoreStrategy);
    }

    public File compose(final Document document, final List<Page> pages) throws IOException {
        if (pages.isEmpty()) {
            throw new IOException("A document needs at least one page");
        }
        // An existing file at this path is overwritten by the FileOutputStream.
        final File file = documentStoreStrategy.getDocumentFile(document);
        final com.itextpdf.text.Document pdf = new com.itextpdf.text.Document();
        pdf.setMargins(0, 0, 0, 0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Binds the writer to the stream; it must come before open(), or the pages have
            // nowhere to go.
            PdfWriter.getInstance(pdf, out);
            for (Page page : pages) {
                final Image image = Image.getInstance(pagesLoader.imageFile(page).getPath());
                // iText turns images counter-clockwise.
                image.setRotationDegrees(-DocumentPagesLoader.rotationDegrees(page.getRotationType()));
                final PDFPageSize pageSize = page.getPageSize();
                // A null size or FROM_IMAGE makes the page the image's size; any other value gives
                // fixed page dimensions.
                final Rectangle size = pageSize == null || pageSize == PDFPageSize.FROM_IMAGE
                        ? new Rectangle(image.getScaledWidth(), image.getScaledHeight())
                        : new Rectangle(pageSize.getWidth(), pageSize.getHeight());
                // iText applies a page size at the next open() or newPage(), so it is set first;
                // the first page opens the document and each later page starts a new one.
                pdf.setPageSize(size);
                if (pdf.isOpen()) {
                    pdf.newPage();
                } else {
                    pdf.open();
                }
                // Keeps the aspect ratio: a 1000x2000 image on a 595x842 page scales by 0.421 to
                // 421x842.
                image.scaleToFit(size.getWidth(), size.getHeight());
                // Centres the image: for 421x842 on 595x842 the offset is (87, 0); a FROM_IMAGE
                // page gives (0, 0).
                image.setAbsolutePosition((size.getWidth() - image.getScaledWidth()) / 2,
                        (size.getHeight() - image.getScaledHeight()) / 2);
                pdf.add(image);
            }
            // Closed inside the try, so the PDF is finished before try-with-resources closes the
            // file stream.
            pdf.close();
        } catch (DocumentException e) {
            // iText's checked DocumentException is wrapped, so callers handle only IOException.
            throw new IOException(e);
        }
        return file;
    }
}
