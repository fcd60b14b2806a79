/*
 * Detects text orientation from a Bitmap or from JPEG bytes with their width and height, given a
 * requested confidence.
 */
package io.gallero.sdk.textorientation

import android.graphics.Bitmap
import io.gallero.textorientation.model.TextOrientation

interface TextOrientationScanner {

    fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation

    fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation

}
