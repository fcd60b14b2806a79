/*
 * Turns a captured camera image into a Page by building a PageStorageProcessor configuration and
 * passing it to the processor. The public method always sets createDocument to true. It passes the
 * caller's orientation, scale, aspect ratios, region of interest and size limit through unchanged.
 */
package io.gallero.sdk.persistence

import android.graphics.RectF

import java.io.IOException

import net.syvodor.snap.lib.detector.PageAspectRatio

internal class DraftPagesRepository(private val pageStorageProcessor: PageStorageProcessor) {

    /**
     * A private overload, so that the first attempt and the retry both go through a single call.
     */
    private fun addTakenPicture(image: ByteArray, config: PageStorageProcessor.Configuration): Page {
        return pageStorageProcessor.createPage(image, config)
    }

    @Throws(IOException::class)
    fun addTakenPicture(image: ByteArray, imageOrientation: Int, imageScale: Float, requiredAspectRatios: List<PageAspectRatio>,
                        rectOfInterest: RectF, documentImageSizeLimit: PageStorageProcessor.Configuration.Size): Page {
        val configuration = PageStorageProcessor.Configuration(
                createDocument = true,
                documentImageSizeLimit = documentImageSizeLimit,
                imageScale = imageScale,
                imageOrientation = imageOrientation,
                requiredAspectRatios = requiredAspectRatios,
                rectOfInterest = rectOfInterest
        )
        // If the retry also runs out of memory, that error reaches the caller, as does any
        // IOException from the processor.
        var page: Page?
        try {
            page = addTakenPicture(image, configuration)
        } catch (outOfMemoryError: OutOfMemoryError) {
            // retry once with the same configuration
            page = addTakenPicture(image, configuration)
        }

        return page

    }

}
