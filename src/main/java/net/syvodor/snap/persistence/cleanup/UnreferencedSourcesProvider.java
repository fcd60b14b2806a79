/*
 * The single source of page ids that Cleaner.cleanUp() erases.
 */
package net.syvodor.snap.persistence.cleanup;

import java.util.List;

/**
 * Names the SDK pages (in PageStoreStrategy's folder) that nothing refers to any more, so that
 * the Cleaner may erase them. An app that keeps SDK pages supplies its own through
 * GalleroSDKInitializer.unreferencedSourcesProvider.
 */
public interface UnreferencedSourcesProvider {

    /**
     * Each id returned is erased under the cleanup policy, so any id missing from the list
     * survives the pass.
     */
    List<String> getUnreferencedPageIds();
}
