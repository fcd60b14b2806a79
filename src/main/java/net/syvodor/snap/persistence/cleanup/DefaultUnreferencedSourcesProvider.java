/*
 * Lists the names of all subfolders of the pages folder and returns them as page ids. Files
 * directly in that folder are ignored. Errors produce a short or empty list instead of an
 * exception, so Cleaner then erases less or nothing.
 */
package net.syvodor.snap.persistence.cleanup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.util.log.LoggerProvider;

/**
 * The SDK's own pages are temporary copies made for one OCR or PDF run, so every page folder in
 * PageStoreStrategy's folder counts as unreferenced. The app's pages (PageStorage) live elsewhere.
 */
public class DefaultUnreferencedSourcesProvider implements UnreferencedSourcesProvider {

    private final PageStoreStrategy pageStoreStrategy;

    public DefaultUnreferencedSourcesProvider(final PageStoreStrategy pageStoreStrategy) {
        this.pageStoreStrategy = pageStoreStrategy;
    }

    @Override
    public List<String> getUnreferencedPageIds() {
        // Filled in place and returned even when the listing fails, so callers always get a
        // non-null list.
        final List<String> pageIds = new ArrayList<>();
        try {
            // listFiles() returns null when the path is not a readable folder; that case yields an
            // empty list.
            final File[] pageDirs = pageStoreStrategy.getPagesDir().listFiles();
            if (pageDirs != null) {
                for (File pageDir : pageDirs) {
                    if (pageDir.isDirectory()) {
                        // The folder name is the page id that PageStoreStrategy erases by.
                        pageIds.add(pageDir.getName());
                    }
                }
            }
        } catch (IOException e) {
            LoggerProvider.getLogger().logException(e);
        }
        return pageIds;
    }
}
