/*
 * Wraps a TextOrientationRecognizer that is built once, in the constructor, from the path of the
 * OCR blob directory, and forwards both recognition calls to it unchanged.
 */
package io.gallero.sdk.textorientation

import android.graphics.Bitmap
import io.gallero.textorientation.TextOrientationRecognizer
import io.gallero.textorientation.model.TextOrientation
import java.io.IOException
import javax.inject.Inject
import net.syvodor.snap.blob.BlobManager

class DefaultTextOrientationScanner @Inject constructor(blobManager: BlobManager) : TextOrientationScanner {

    private val textOrientationRecognizer: TextOrientationRecognizer

    init {
        val ocrBlobsPath = try {
            blobManager.ocrBlobsDirectory.path
        } catch (e: IOException) {
            throw RuntimeException("OCR blob is not available.")
        }
        textOrientationRecognizer = TextOrientationRecognizer(ocrBlobsPath)
    }

    override fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation {
        return textOrientationRecognizer.recognizeBitmap(bitmap, requestedConfidence)
    }

    override fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation {
        return textOrientationRecognizer.recognizeJPEG(jpeg, width, height, requestedConfidence)
    }

}
