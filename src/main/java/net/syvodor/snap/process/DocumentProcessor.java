/*
 * Produces a document from a DocumentDraft. It claims the document in DocumentHolder, has the
 * ComposerFactory's composer write the file, then scales the first page's optimized image into a
 * JPEG thumbnail and puts it in the bitmap cache. The holder is released in a finally block, so a
 * failed run does not leave the document blocked.
 */
package net.syvodor.snap.process;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.gallero.sap.SapManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.process.draft.DocumentDraft;
import net.syvodor.snap.util.bitmap.BitmapLruCache;
import net.syvodor.snap.util.log.LoggerProvider;

/**
 * Makes the file of a drafted document with the composer ComposerFactory picks, and its thumbnail
 * (the first page, 120dp on its longer side) beside it. PDF creation is licensed by the caller
 * (PDFRenderer).
 */
public class DocumentProcessor {

    /**
     * Converted to pixels with the display density, so 120dp is 240px at density 2.
     */
    private static final float THUMBNAIL_SIZE_DP = 120f;

    private final DocumentStoreStrategy documentStoreStrategy;
    private final PageStoreStrategy pageStoreStrategy;
    private final Resources resources;
    private final BitmapLruCache bitmapLruCache;
    private final ComposerFactory composerFactory;
    private final DocumentHolder<Document> documentHolder;

    public DocumentProcessor(final SapManager sapManager,
                             final DocumentStoreStrategy documentStoreStrategy,
                             final PageStoreStrategy pageStoreStrategy,
                             final Resources resources,
                             final BitmapLruCache bitmapLruCache,
                             final ComposerFactory composerFactory,
                             final DocumentHolder<Document> documentHolder,
                             final Cleaner cleaner) {
        this.documentStoreStrategy = documentStoreStrategy;
        this.pageStoreStrategy = pageStoreStrategy;
        this.resources = resources;
        this.bitmapLruCache = bitmapLruCache;
        this.composerFactory = composerFactory;
        this.documentHolder = documentHolder;
    }

    /**
     * Null when the draft has no pages or its document is being processed already.
     */
    public DocumentProcessingResult processDocument(final DocumentDraft draft) throws IOException {
        final Document document = draft.getDocument();
        final List<Page> pages = draft.getPages();
        // An empty draft returns before hold(), so it never claims the document; a refused hold
        // returns null without composing.
        if (pages.isEmpty() || !documentHolder.hold(document)) {
            return null;
        }
        try {
            final File documentFile = composerFactory.composerFor(document).compose(document, pages);
            // Runs only after the composer succeeded; an IOException while writing the thumbnail
            // fails the whole call, although the document file already exists.
            createThumbnail(document, pages.get(0));
            return new DocumentProcessingResult(document, documentFile);
        } finally {
            // Runs on success and on any exception, so the next processDocument() call for the
            // same document can proceed.
            documentHolder.release(document);
        }
    }

    /**
     * Reads the first page's OPTIMIZED image directly, without applying the page's rotation.
     */
    private void createThumbnail(final Document document, final Page page) throws IOException {
        final File image = pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED);
        final Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        // An image that will not decode only skips the thumbnail; the document result is still
        // returned.
        if (bitmap == null) {
            LoggerProvider.getLogger().e("DocumentProcessor", "No thumbnail: can't decode " + image.getPath());
            return;
        }
        // Shrinks the longer side to the target and never enlarges: at density 2 the target is
        // 240px, so 1200x1600 gives 240/1600 = 0.15, while a 200x100 image stays at scale 1.
        final float scale = Math.min(1f, THUMBNAIL_SIZE_DP * resources.getDisplayMetrics().density
                / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // With scale 0.15 the size is 180x240; Math.max(1, ...) keeps a very thin image at least
        // 1px wide or high.
        final Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        final File thumbnailFile = documentStoreStrategy.getDocumentThumbnailFile(document.getId());
        try (FileOutputStream out = new FileOutputStream(thumbnailFile)) {
            // JPEG at quality 90; the stream is closed by try-with-resources.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Keyed by the thumbnail's path, so readers that look the path up get the new bitmap
        // without decoding the file.
        bitmapLruCache.put(thumbnailFile.getPath(), thumbnail);
    }
}
