/*
 * Chooses between the two erase calls in Cleaner.cleanUp(); only ERASE_ORIGINAL_IMAGES is tested
 * for.
 */
package net.syvodor.snap.persistence.cleanup;

/**
 * What the Cleaner erases of an unreferenced SDK page: the whole page, or only its original image.
 */
public enum CleanupPolicy {
    ERASE_UNREFERENCED_PAGES,
    ERASE_ORIGINAL_IMAGES
}
