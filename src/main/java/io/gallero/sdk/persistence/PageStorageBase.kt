/*
 * Builds every page path from the single abstract getPagesDirectory, so a subclass only chooses
 * the root. Each image getter joins the page folder with a base name run through fileName, which
 * reads the settings on every call.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType

import java.io.File

/**
 * Layout inside a page folder: original, document and unfiltered_document, each with a _preview,
 * and filtered/<filter name> for filtered previews. Names get the image format's extension when
 * the settings ask for it.
 */
abstract class PageStorageBase(private val settings: PageStorageSettings) : PageStorage {

    abstract override fun getPagesDirectory(): File

    /**
     * pageId becomes the folder name unchanged; a value such as "a/b" yields nested folders.
     */
    override fun getPageDir(pageId: String): File = File(getPagesDirectory(), pageId)

    override fun getOriginalImage(pageId: String): File = File(getPageDir(pageId), fileName("original"))

    override fun getOriginalImagePreview(pageId: String): File = File(getPageDir(pageId), fileName("original_preview"))

    override fun getDocumentImage(pageId: String): File = File(getPageDir(pageId), fileName("document"))

    override fun getDocumentImagePreview(pageId: String): File = File(getPageDir(pageId), fileName("document_preview"))

    override fun getUnfilteredDocumentImage(pageId: String): File = File(getPageDir(pageId), fileName("unfiltered_document"))

    override fun getUnfilteredDocumentImagePreview(pageId: String): File =
        File(getPageDir(pageId), fileName("unfiltered_document_preview"))

    /**
     * The filtered folder name never gets an extension; only the preview files inside it do.
     */
    override fun getFilteredPreviewsDir(pageId: String): File = File(getPageDir(pageId), "filtered")

    override fun getFilteredPreviewImage(pageId: String, filter: ImageFilterType): File =
        File(getFilteredPreviewsDir(pageId), fileName(filter.filterName))

    /**
     * The extension is appended with no separator added. For example, "document" with a format
     * extension of ".png" becomes document.png, and without the setting it stays document.
     */
    private fun fileName(name: String): String =
        if (settings.addImageFileFormatExtension) name + settings.imageFormat.formatExtension else name
}
