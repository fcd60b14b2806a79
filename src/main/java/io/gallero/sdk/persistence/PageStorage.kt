/*
 * Names the files of a page without creating or checking them; PageStorageBase derives every path
 * from getPagesDirectory and a settings-driven file name.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType

import java.io.File

/**
 * Where a page's image files live: one folder per page id under getPagesDirectory().
 */
interface PageStorage {

    fun getPagesDirectory(): File

    fun getPageDir(pageId: String): File

    fun getOriginalImage(pageId: String): File

    fun getOriginalImagePreview(pageId: String): File

    fun getDocumentImage(pageId: String): File

    fun getDocumentImagePreview(pageId: String): File

    fun getUnfilteredDocumentImage(pageId: String): File

    fun getUnfilteredDocumentImagePreview(pageId: String): File

    /**
     * Folder holding one preview per ImageFilterType; PageFileStorage deletes it as a whole.
     */
    fun getFilteredPreviewsDir(pageId: String): File

    fun getFilteredPreviewImage(pageId: String, filter: ImageFilterType): File
}
