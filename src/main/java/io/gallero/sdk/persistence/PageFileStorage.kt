/*
 * Writes page images and their previews through PageStorageProcessor into the files PageStorage
 * names. The private when mappings turn a PageFileType into the matching image or preview path,
 * and each write first creates the folder it needs. Bitmaps the processor makes are either
 * recycled here or handed back, so the caller owns exactly the bitmaps it passed in and those it
 * receives.
 */
package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.net.Uri

import io.gallero.sdk.process.ImageFilterType

import java.io.File
import java.io.IOException

import org.apache.commons.io.FileUtils

/**
 * A page's stored images by type, each with its preview. Bitmaps handed in are saved, never
 * recycled.
 */
class PageFileStorage(private val pageStorageProcessor: PageStorageProcessor, private val pageStorage: PageStorage) {

    enum class PageFileType {
        ORIGINAL,
        DOCUMENT,
        UNFILTERED_DOCUMENT
    }

    /**
     * A file:// Uri, also when the file does not exist yet.
     */
    fun getImageURI(pageId: String, type: PageFileType): Uri = Uri.fromFile(getImageFile(pageId, type))

    /**
     * Saves the image as the page's file of that type and refreshes that type's preview. The page
     * folder is created when missing.
     */
    @Throws(IOException::class)
    fun setImageForId(image: Bitmap, pageId: String, type: PageFileType) {
        // forceMkdir succeeds when the folder already exists and throws IOException when it cannot
        // be made, for instance when a plain file has that name.
        FileUtils.forceMkdir(pageStorage.getPageDir(pageId))
        // The main image is written before the preview, so if saving throws, the old preview stays
        // in place.
        pageStorageProcessor.saveBitmapTo(getImageFile(pageId, type), image)
        val preview = pageStorageProcessor.createPreviewTo(getPreviewFile(pageId, type), image)
        // createPreviewTo may return its input; only a separate preview bitmap is recycled,
        // because the caller still owns image.
        if (preview !== image) preview.recycle()
    }

    fun removeFilteredPreviewImages(pageId: String) {
        // Deletes the whole filtered folder with every filter preview inside it; a missing folder
        // or a failed delete raises nothing.
        FileUtils.deleteQuietly(pageStorage.getFilteredPreviewsDir(pageId))
    }

    /**
     * Stores a preview of the filtered image for that filter and returns it as a new bitmap.
     */
    @Throws(IOException::class)
    fun generateAndSetFilteredPreviewForId(image: Bitmap, pageId: String, filter: ImageFilterType): Bitmap {
        FileUtils.forceMkdir(pageStorage.getFilteredPreviewsDir(pageId))
        val preview = pageStorageProcessor.createPreviewTo(pageStorage.getFilteredPreviewImage(pageId, filter), image)
        // When the preview is the input itself, an immutable copy is returned, so the caller
        // always gets a bitmap separate from image.
        return if (preview === image) image.copy(image.config, false) else preview
    }

    /**
     * The when must cover every PageFileType, so a new constant will not compile until both
     * mappings have a branch for it.
     */
    private fun getImageFile(pageId: String, type: PageFileType): File = when (type) {
        PageFileType.ORIGINAL -> pageStorage.getOriginalImage(pageId)
        PageFileType.DOCUMENT -> pageStorage.getDocumentImage(pageId)
        PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(pageId)
    }

    private fun getPreviewFile(pageId: String, type: PageFileType): File = when (type) {
        PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(pageId)
        PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(pageId)
        PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(pageId)
    }
}
