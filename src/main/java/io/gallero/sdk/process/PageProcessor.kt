/*
 * Runs a page's stored images through outline detection, cropping, rotation, filtering and tuning,
 * and writes the results back through PageFileStorage. Each public method resolves a file URI for
 * the page, checks that the file exists, loads it through the content resolver, builds a list of
 * Operation objects for ImageProcessor and saves the output under a PageFileType. ORIGINAL is the
 * source photo, UNFILTERED_DOCUMENT holds the cropped page without a filter, and DOCUMENT holds
 * the filtered result. The page passed in is never modified; methods return a copy with the new
 * polygon, filter or tunes.
 */
package io.gallero.sdk.process

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.provider.MediaStore

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.utils.PolygonHelper

import java.io.File
import java.io.IOException

import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.util.bitmap.BitmapUtils

class PageProcessor(private var context: Context,
                    private val pageFileStorage: PageFileStorage,
                    private val contourDetector: ContourDetector,
                    private val imageProcessor: ImageProcessor) {

    /**
     * If detect returns null, the page comes back unchanged and no file is written. Otherwise,
     * contourDetector.polygonF, read after detect, is used both to crop and as the returned
     * polygon, with the detection result as the status.
     */
    @Throws(IOException::class)
    fun detectDocument(page: Page): Page {
        val uri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        val originalFile = File(uri.path)
        if (!originalFile.exists()) throw IOException("Original image does not exists for this page.")
        val originalPhotoBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        val detectionResult = contourDetector.detect(originalPhotoBitmap) ?: return page
        val croppedPhotoBitmap = originalPhotoBitmap.cropApplyFiltersTunesFromPage(imageProcessor, contourDetector.polygonF, page)
        var resultPhotoBitmap = croppedPhotoBitmap
        // Int.MAX_VALUE in either dimension means no size limit, so scaling is skipped; the
        // possibly null result is checked below.
        if (page.documentImageSizeLimit.height != Int.MAX_VALUE && page.documentImageSizeLimit.width != Int.MAX_VALUE) {
            resultPhotoBitmap = BitmapUtils.scaleIfNeeded(resultPhotoBitmap, page.documentImageSizeLimit.width, page.documentImageSizeLimit.height)
        }
        if (resultPhotoBitmap == null) throw IOException("Unable to scale image")
        // With no filter, the scaled result already is the unfiltered image. With a filter, a
        // second plain crop of the original becomes UNFILTERED_DOCUMENT, so later filter changes
        // start from it.
        var unfilteredPhotoBitmap: Bitmap? = resultPhotoBitmap
        if (page.filter != ImageFilterType.NONE) {
            unfilteredPhotoBitmap = imageProcessor.process(originalPhotoBitmap, listOf(CropOperation(contourDetector.polygonF)))
        }
        if (unfilteredPhotoBitmap == null) throw IOException("Unable to crop image")
        pageFileStorage.setImageForId(resultPhotoBitmap, page.pageId, PageFileStorage.PageFileType.DOCUMENT)
        pageFileStorage.setImageForId(unfilteredPhotoBitmap, page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
        // Filtered previews are built from UNFILTERED_DOCUMENT, so old ones are dropped once it is
        // rewritten.
        pageFileStorage.removeFilteredPreviewImages(page.pageId)
        originalPhotoBitmap.recycle()
        resultPhotoBitmap.recycle()
        unfilteredPhotoBitmap.recycle()
        croppedPhotoBitmap?.recycle()

        return page.copy(polygon = contourDetector.polygonF, detectionStatus = detectionResult)
    }

    /**
     * ORIGINAL is always rotated, while DOCUMENT and UNFILTERED_DOCUMENT are rotated only when
     * their files exist, each overwriting its own file; for example, rotationCount 1 becomes 270
     * degrees.
     */
    @Throws(IOException::class)
    fun rotate(page: Page, rotationCount: Int): Page {
        val originalUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        if (!File(originalUri.path).exists()) throw IOException("Original image does not exists for this page.")
        val rotationDegree = calculateRotationDegree(rotationCount)
        val originalBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, originalUri)
        originalBitmap.rotateAndSavePageImage(rotationDegree, page.pageId, PageFileStorage.PageFileType.ORIGINAL, imageProcessor)
        originalBitmap.recycle()
        val documentUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT)
        if (File(documentUri.path).exists()) {
            val documentPhotoBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, documentUri)
            documentPhotoBitmap.rotateAndSavePageImage(rotationDegree, page.pageId, PageFileStorage.PageFileType.DOCUMENT, imageProcessor)
            documentPhotoBitmap.recycle()
        }
        val unfilteredDocumentUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
        if (File(unfilteredDocumentUri.path).exists()) {
            val unfilteredDocumentPhotoBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, unfilteredDocumentUri)
            unfilteredDocumentPhotoBitmap.rotateAndSavePageImage(rotationDegree, page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT, imageProcessor)
            unfilteredDocumentPhotoBitmap.recycle()
        }

        pageFileStorage.removeFilteredPreviewImages(page.pageId)

        // An empty polygon is returned as is; otherwise it is rotated by the same degrees so it
        // keeps matching the rotated original.
        val rotatedPolygon = if (page.polygon.isNotEmpty()) PolygonHelper.rotatePolygon(page.polygon, rotationDegree) else page.polygon

        return page.copy(polygon = rotatedPolygon)
    }


    /**
     * UNFILTERED_DOCUMENT gets the crop plus rotation, while DOCUMENT gets the crop, the page's
     * filter and tunes, then rotation, both scaled to the page size limit.
     */
    @Throws(IOException::class)
    fun cropAndRotate(page: Page, rotationCounts: Int, polygon: List<PointF>): Page {
        val pageId = page.pageId
        val uri = pageFileStorage.getImageURI(pageId, PageFileStorage.PageFileType.ORIGINAL)
        if (!File(uri.path).exists()) throw IOException("Original image does not exists for this page.")
        val rotationDegree = calculateRotationDegree(rotationCounts)
        val originalBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        // Crop comes before rotation because polygon is in the unrotated original's coordinates.
        val croppedRotatedPhotoBitmap = imageProcessor.process(originalBitmap, listOf(CropOperation(polygon), RotateOperation(rotationDegree)))
        if (croppedRotatedPhotoBitmap == null) throw IOException("Unable to crop and rotate")
        croppedRotatedPhotoBitmap.scaleBitmapIfNeeded(page.documentImageSizeLimit).apply {
            pageFileStorage.setImageForId(this, pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
            recycle()
        }
        originalBitmap.cropApplyFiltersTunesFromPage(imageProcessor, polygon, page, rotationDegree)?.apply {
            scaleBitmapIfNeeded(page.documentImageSizeLimit).apply {
                pageFileStorage.setImageForId(this, pageId, PageFileStorage.PageFileType.DOCUMENT)
                recycle()
            }
        } ?: throw IOException("Unable to filter")
        // ORIGINAL is rotated only after both crops have used the unrotated bitmap that polygon
        // refers to.
        originalBitmap.rotateAndSavePageImage(rotationDegree, pageId, PageFileStorage.PageFileType.ORIGINAL, imageProcessor)
        originalBitmap.recycle()
        pageFileStorage.removeFilteredPreviewImages(pageId)
        // The returned polygon is turned to match the newly saved ORIGINAL.
        val rotatedPolygon = if (polygon.isNotEmpty()) PolygonHelper.rotatePolygon(polygon, rotationDegree) else polygon
        return page.copy(polygon = rotatedPolygon)
    }

    /**
     * Uses the tunes and filter order already stored on the page.
     */
    @Throws(IOException::class)
    fun generateFilteredPreview(page: Page, filter: ImageFilterType): Bitmap {
        return generateFilteredPreview(page, filter, page.tunes, page.filterOrder)
    }

    /**
     * Applies filter and tunes to UNFILTERED_DOCUMENT, hands the result to
     * generateAndSetFilteredPreviewForId and returns the bitmap it gives back; the page object is
     * not changed.
     */
    @Throws(IOException::class)
    fun generateFilteredPreview(page: Page, filter: ImageFilterType,
                                tunes: List<TuneOperation>, filterOrder: Int): Bitmap {
        val uri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
        if (!File(uri.path).exists()) throw IOException("Unfiltered document image does not exists for this page.")
        val originalPhotoBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        val filteredBitmap = imageProcessor.process(originalPhotoBitmap, getOperationsForFilterAndTunes(filterOrder, filter, tunes))
        ?: throw IOException("Unable to generate filtered preview")
        val filteredPhotoBitmap = pageFileStorage.generateAndSetFilteredPreviewForId(filteredBitmap, page.pageId, filter)
        originalPhotoBitmap.recycle()
        filteredBitmap.recycle()
        return filteredPhotoBitmap
    }

    @Throws(IOException::class)
    fun applyFilter(page: Page, filter: ImageFilterType): Page {
        return applyFilterTunes(page, filter, page.tunes, page.filterOrder)
    }

    /**
     * Starts from UNFILTERED_DOCUMENT, never from DOCUMENT, so a new filter replaces the old one
     * instead of stacking on it. Only DOCUMENT is written, and the returned copy records filter,
     * tunes and filterOrder, which detectDocument and cropAndRotate later reapply.
     */
    @Throws(IOException::class)
    fun applyFilterTunes(page: Page, filter: ImageFilterType,
                         tunes: List<TuneOperation>, filterOrder: Int): Page {
        // First apply filter to unfiltered_document file and save to document file
        val uri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.UNFILTERED_DOCUMENT)
        if (!File(uri.path).exists()) throw IOException("Unfiltered document image does not exists for this page.")
        var unfilteredPhotoBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        val filteredBitmap = imageProcessor.process(unfilteredPhotoBitmap, getOperationsForFilterAndTunes(filterOrder, filter, tunes))
        ?: throw IOException("Unable to apply filter and tunes")
        pageFileStorage.setImageForId(filteredBitmap, page.pageId, PageFileStorage.PageFileType.DOCUMENT)
        filteredBitmap.recycle()
        return page.copy(filter = filter, tunes = tunes, filterOrder = filterOrder)
    }

    // Turns a count of quarter turns (in the opposite direction) into degrees between 0 and 360
    private fun calculateRotationDegree(rotationCounts: Int) = (rotationCounts * -1 * 90).let {
        // For example, 1 gives -90 and then 270, -1 gives 90, and 5 gives -450 and then 360 - 90 =
        // 270.
        if (it < 0) 360 - Math.abs(it) % 360 else it % 360
    }

    /**
     * filterOrder is how many tunes run before the filter: with tunes [a, b, c] and filterOrder 1
     * the list is a, filter, b, c. It must lie between 0 and tunes.size, otherwise take or
     * takeLast gets a negative count and throws IllegalArgumentException.
     */
    private fun getOperationsForFilterAndTunes(filterOrder: Int = 0, filter: ImageFilterType = ImageFilterType.NONE,
                                               tunes: List<TuneOperation> = listOf()): List<Operation> {
        return mutableListOf<Operation>().apply {
            addAll(tunes.take(filterOrder))
            add(FilterOperation(filter))
            addAll(tunes.takeLast(tunes.size - filterOrder))
        }
    }

    /**
     * Crop runs first with the polygon in this bitmap's coordinates, then the filter and tunes in
     * page order, and rotation last only when it is not 0. Returns null whenever ImageProcessor
     * does.
     */
    private fun Bitmap.cropApplyFiltersTunesFromPage(imageProcessor: ImageProcessor, polygon: List<PointF>,
                                                     page: Page, rotationDegree: Int = 0): Bitmap? {
        val imageOperations: MutableList<Operation> = mutableListOf()
        imageOperations.add(CropOperation(polygon))
        imageOperations.addAll(getOperationsForFilterAndTunes(page.filterOrder, page.filter, page.tunes))
        if (rotationDegree != 0) {
            imageOperations.add(RotateOperation(rotationDegree))
        }

        return imageProcessor.process(this, imageOperations)
    }

    /**
     * Overwrites the page's file of pageType with the rotated copy; a null result throws
     * IOException and nothing is saved. The receiver is left for the caller to recycle.
     */
    private fun Bitmap.rotateAndSavePageImage(rotationDegree: Int, pageId: String, pageType: PageFileStorage.PageFileType, imageProcessor: ImageProcessor) {
        imageProcessor.process(this, listOf(RotateOperation(rotationDegree)))?.apply {
            pageFileStorage.setImageForId(this, pageId, pageType)
            recycle()
        } ?: throw IOException("Unable to rotate")
    }

    /**
     * Returns the receiver itself when either limit is Int.MAX_VALUE, otherwise what
     * BitmapUtils.scaleIfNeeded gives.
     */
    private fun Bitmap.scaleBitmapIfNeeded(documentImageSizeLimit: Page.Size): Bitmap {
        if (documentImageSizeLimit.height != Int.MAX_VALUE && documentImageSizeLimit.width != Int.MAX_VALUE) {
            return BitmapUtils.scaleIfNeeded(this, documentImageSizeLimit.width, documentImageSizeLimit.height)
        }

        return this
    }
}
