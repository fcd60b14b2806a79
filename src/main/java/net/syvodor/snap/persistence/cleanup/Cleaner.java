/*
 * Erases SDK pages that the UnreferencedSourcesProvider names and deletes document thumbnails. For
 * each page, the CleanupPolicy decides whether PageStoreStrategy erases only its temporary data or
 * the whole page. Failures are caught and logged, not passed on.
 */
package net.syvodor.snap.persistence.cleanup;

import io.gallero.sdk.persistence.PageStorageProcessor;

import java.io.File;
import java.io.IOException;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.util.log.LoggerProvider;

/**
 * Removes temporary SDK data. Cheap enough for the UI thread: it only lists the SDK pages folder,
 * and PageStoreStrategy erases pages in the background when called on the main thread. It never
 * touches the app's pages (PageStorage) nor a produced document, and never throws.
 */
public class Cleaner {

    private final UnreferencedSourcesProvider unreferencedSourcesProvider;
    private final PageStoreStrategy pageStoreStrategy;
    private final DocumentStoreStrategy documentStoreStrategy;
    private final CleanupPolicy policy;

    public Cleaner(final UnreferencedSourcesProvider unreferencedSourcesProvider,
                   final PageStoreStrategy pageStoreStrategy,
                   final DocumentStoreStrategy documentStoreStrategy,
                   final CleanupPolicy policy,
                   final PageStorageProcessor pageStorageProcessor) {
        this.unreferencedSourcesProvider = unreferencedSourcesProvider;
        this.pageStoreStrategy = pageStoreStrategy;
        this.documentStoreStrategy = documentStoreStrategy;
        this.policy = policy;
    }

    public void cleanUp() {
        try {
            // The try covers the whole loop, so a RuntimeException on one page ends the pass for
            // the pages after it.
            for (String pageId : unreferencedSourcesProvider.getUnreferencedPageIds()) {
                // ERASE_ORIGINAL_IMAGES keeps the page and drops its temporary data; any other
                // policy, null included, erases the whole page.
                if (policy == CleanupPolicy.ERASE_ORIGINAL_IMAGES) {
                    pageStoreStrategy.eraseTempPageData(pageId);
                } else {
                    pageStoreStrategy.erasePage(pageId);
                }
            }
        } catch (RuntimeException e) {
            LoggerProvider.getLogger().logException(e);
        }
    }

    /**
     * A thumbnail that does not exist is skipped without a log entry; only an existing file that
     * fails to delete is logged by path.
     */
    public void cleanUpDocumentThumbnail(final Document document) {
        try {
            final File thumbnail = documentStoreStrategy.getDocumentThumbnailFile(document.getId());
            if (thumbnail.exists() && !thumbnail.delete()) {
                LoggerProvider.getLogger().e("Cleaner", "Could not delete " + thumbnail.getPath());
            }
        } catch (IOException | RuntimeException e) {
            LoggerProvider.getLogger().logException(e);
        }
    }
}
