/*
 * Has only a constructor, which takes a contour detector, a page store and resources but keeps
 * none of them.
 */
package net.syvodor.snap.process.compose;

import android.content.res.Resources;

import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.persistence.PageStoreStrategy;

/**
 * Composer of single pages, built by injection.PageComposerFactory; nothing asks it for a page yet.
 */
public class PageComposer {

    public PageComposer(final ContourDetector contourDetector, final PageStoreStrategy pageStoreStrategy, final Resources resources) {
    }
}
