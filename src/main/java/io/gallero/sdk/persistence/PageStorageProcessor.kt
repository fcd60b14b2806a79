/*
 * Turns a captured image into a stored page. It decodes the bytes, applies an optional rotation
 * and scale, and writes the original plus an optional downscaled preview. When asked, it also runs
 * contour detection to crop a document image, which it saves as both the filtered and the
 * unfiltered copy. Every write goes through saveBitmapTo, which takes its compression format and
 * quality from the shared PageStorageSettings, and every path comes from PageStorage under a fresh
 * random page id. The contour detector is a shared instance whose aspect ratios and region of
 * interest are set right before each detect call.
 */
package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF

import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.utils.PolygonHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.UUID

import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.lib.detector.PageAspectRatio
import net.syvodor.snap.util.bitmap.BitmapUtils
import net.syvodor.snap.util.log.LoggerProvider

import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils

class PageStorageProcessor(
    private val contourDetector: ContourDetector,
    private val pageStorage: PageStorage,
    private val pageStorageSettings: PageStorageSettings
) {

    private val logger = LoggerProvider.getLogger()

    @Throws(IOException::class)
    internal fun createPage(srcImage: ByteArray, configuration: Configuration): Page {
        val options = BitmapFactory.Options()
        val srcBitmap = BitmapFactory.decodeByteArray(srcImage, 0, srcImage.size, options)
        return createPage(srcBitmap, configuration)
    }

    fun createPreviewTo(previewFile: File, image: ByteArray): Bitmap {
        val imageBitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
        val previewSize = pageStorageSettings.previewTargetMax
        // The longest side is scaled to previewTargetMax, and this can also enlarge the image:
        // with a target of 1000, a 4000x3000 image gives ratio 0.25 and a 1000x750 preview, while
        // a 500x400 image gives ratio 2 and a 1000x800 preview.
        val ratio = previewSize / Math.max(imageBitmap.height, imageBitmap.width).toDouble()
        val width = (imageBitmap.width * ratio).toInt()
        val height = (imageBitmap.height * ratio).toInt()
        val previewBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false)
        saveBitmapTo(previewFile, previewBitmap)
        return previewBitmap
    }

    /**
     * Removes the whole page directory with every image in it; an IOException is only logged, so
     * callers never see the failure.
     */
    fun erasePageData(page: Page) {
        try {
            val pageDir = pageStorage.getPageDir(page.pageId)
            if (pageDir.exists() && pageDir.isDirectory) {
                FileUtils.deleteDirectory(pageDir)
            }
        } catch (e: IOException) {
            logger.logException(e)
        }
    }

    fun saveBitmapTo(file: File, image: ByteArray) {
        val options = BitmapFactory.Options()
        val imageBitmap = BitmapFactory.decodeByteArray(image, 0, image.size, options)
        saveBitmapTo(file, imageBitmap)
    }

    @Throws(IOException::class)
    internal fun createPage(srcImage: Bitmap, configuration: Configuration): Page {
        val pageId = UUID.randomUUID().toString()
        // The page directory must exist before any file below is written, because every
        // PageStorage path for this id lives under it; forceMkdir throws if it cannot be created.
        FileUtils.forceMkdir(pageStorage.getPageDir(pageId))

        var image = srcImage
        // Only a positive orientation rotates, so 0 or a negative value leaves the image
        // unrotated.
        if (configuration.imageOrientation > 0 || configuration.imageScale != 1f) {
            val matrix = Matrix()
            if (configuration.imageOrientation > 0) {
                matrix.setRotate(
                    configuration.imageOrientation.toFloat(),
                    srcImage.width / 2f,
                    srcImage.height / 2f
                )
            }
            if (configuration.imageScale != 1f) {
                // postScale runs after the rotation, so the rotated image is what gets scaled.
                matrix.postScale(configuration.imageScale, configuration.imageScale)
            }
            // The new bitmap takes the bounds of the transformed image, so rotating a 4000x3000
            // source by 90 gives a 3000x4000 result.
            image = Bitmap.createBitmap(srcImage, 0, 0, srcImage.width, srcImage.height, matrix, false)
        }

        saveBitmapTo(pageStorage.getOriginalImage(pageId), image)

        if (configuration.createPreview) {
            // The preview is taken from the rotated and scaled image, not from srcImage, using the
            // same longest-side ratio as createPreviewTo.
            val ratioPreview =
                pageStorageSettings.previewTargetMax.toDouble() / Math.max(image.height, image.width).toDouble()
            val previewAsOriginal = Bitmap.createScaledBitmap(
                image,
                (image.width * ratioPreview).toInt(),
                (image.height * ratioPreview).toInt(),
                false
            )
            saveBitmapTo(pageStorage.getOriginalImagePreview(pageId), previewAsOriginal)
        }

        // The full-image polygon is kept when detection fails
        var polygon = PolygonHelper.getFullPolygon()
        // This value is returned unchanged when createDocument is false, because detection never
        // runs.
        var detectionResult = DetectionResult.ERROR_NOTHING_DETECTED
        if (configuration.createDocument) {
            contourDetector.setRequiredAspectRatios(configuration.requiredAspectRatios)
            contourDetector.setRectOfInterest(configuration.rectOfInterest)
            detectionResult = contourDetector.detect(image)
            // The three error results keep the full-image polygon, so the crop below still runs;
            // any other result takes the detector's polygon.
            if (detectionResult != DetectionResult.ERROR_NOTHING_DETECTED && detectionResult != DetectionResult.ERROR_TOO_DARK && detectionResult != DetectionResult.ERROR_TOO_NOISY) {
                polygon = contourDetector.polygonF
            }
            var cropped = contourDetector.processImageF(image, polygon, ImageFilterType.NONE.code)
            // Scaling happens only when both limits are set, so Size(2000, Integer.MAX_VALUE)
            // leaves the crop at its full size.
            if (configuration.documentImageSizeLimit.height != Integer.MAX_VALUE && configuration.documentImageSizeLimit.width != Integer.MAX_VALUE) {
                cropped = BitmapUtils.scaleIfNeeded(
                    cropped,
                    configuration.documentImageSizeLimit.width,
                    configuration.documentImageSizeLimit.height
                )
            }
            saveBitmapTo(pageStorage.getDocumentImage(pageId), cropped)
            // The same cropped bitmap is written to both paths, so the filtered and unfiltered
            // document images start out identical.
            saveBitmapTo(pageStorage.getUnfilteredDocumentImage(pageId), cropped)

            if (configuration.createPreview) {
                val ratio =
                    pageStorageSettings.previewTargetMax.toDouble() / Math.max(cropped.height, cropped.width).toDouble()
                val preview = Bitmap.createScaledBitmap(
                    cropped,
                    (cropped.width * ratio).toInt(),
                    (cropped.height * ratio).toInt(),
                    false
                )
                saveBitmapTo(pageStorage.getDocumentImagePreview(pageId), preview)
                saveBitmapTo(pageStorage.getUnfilteredDocumentImagePreview(pageId), preview)
            }
        }

        // The page records the polygon and result used for the crop, plus a copy of the size
        // limit.
        return Page(
            pageId,
            polygon,
            detectionResult,
            documentImageSizeLimit = Page.Size(configuration.documentImageSizeLimit.width, configuration.documentImageSizeLimit.height)
        )
    }

    /**
     * Every image write in this class ends here, so the format and quality settings apply to all
     * stored files.
     */
    fun saveBitmapTo(file: File, bitmap: Bitmap) {
        var outStream: FileOutputStream? = null
        try {
            outStream = FileOutputStream(file)
            val compressFormat = when (pageStorageSettings.imageFormat) {
                CameraImageFormat.JPG -> Bitmap.CompressFormat.JPEG
                CameraImageFormat.PNG -> Bitmap.CompressFormat.PNG
            }
            bitmap.compress(compressFormat, pageStorageSettings.imageQuality, outStream)
        } catch (e: IOException) {
            logger.logException(e)
            throw e
        } finally {
            IOUtils.closeQuietly(outStream)
        }
    }

    fun createPreviewTo(previewFile: File, bitmap: Bitmap): Bitmap {
        val ratio = pageStorageSettings.previewTargetMax.toDouble() / Math.max(bitmap.height, bitmap.width)
        val previewBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * ratio).toInt(),
            (bitmap.height * ratio).toInt(),
            false
        )
        saveBitmapTo(previewFile, previewBitmap)
        return previewBitmap
    }

    /**
     * The defaults give a preview with no document crop, no size limit, no scale, no rotation, no
     * required aspect ratios, and a 0-to-1 region of interest.
     */
    data class Configuration(
        val createPreview: Boolean = true,
        val createDocument: Boolean = false,
        val documentImageSizeLimit: Size = Size(),
        val imageScale: Float = 1f,
        val imageOrientation: Int = 0,
        val requiredAspectRatios: List<PageAspectRatio> = ArrayList(),
        val rectOfInterest: RectF = RectF(0f, 0f, 1f, 1f)
    ) {
        /**
         * Integer.MAX_VALUE on either side means unlimited, which is the case createPage checks
         * before scaling.
         */
        data class Size(
            val width: Int = Integer.MAX_VALUE,
            val height: Int = Integer.MAX_VALUE
        ) : Serializable

        companion object {
            @JvmStatic
            fun DEFAULT() = Configuration()
        }
    }
}
