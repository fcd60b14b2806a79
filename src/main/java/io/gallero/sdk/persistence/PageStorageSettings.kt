/*
 * Holds output settings for stored images: JPEG or PNG quality, format, a file-extension flag, and
 * the target length of a preview's longest side. Instances come only from Builder, because both
 * constructors are private. Quality, format and the extension flag stay mutable after build, while
 * previewTargetMax is fixed.
 */
package io.gallero.sdk.persistence

import kotlin.math.max
import kotlin.math.min

class PageStorageSettings private constructor(
    var imageQuality: Int,
    var imageFormat: CameraImageFormat,
    var addImageFileFormatExtension: Boolean,
    val previewTargetMax: Int
) {

    private constructor(builder: Builder) : this(
        builder.imageQuality,
        builder.imageFormat,
        builder.addImageFileFormatExtension,
        builder.previewTargetMax
    )

    @Suppress("MemberVisibilityCanBePrivate")
    class Builder {

        internal var imageQuality = 80
        internal var imageFormat = CameraImageFormat.JPG
        internal var addImageFileFormatExtension = true
        internal var previewTargetMax = 1000

        // Quality is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        fun imageQuality(imageQuality: Int) = apply { this.imageQuality = max(0, min(imageQuality, 100)) }

        fun imageFormat(imageFormat: CameraImageFormat) = apply { this.imageFormat = imageFormat }

        fun addImageFileFormatExtension(addImageFileFormatExtension: Boolean) =
            apply { this.addImageFileFormatExtension = addImageFileFormatExtension }

        // The value is not checked; it becomes the longest side of every preview.
        fun previewTargetMax(previewTargetMax: Int) = apply { this.previewTargetMax = previewTargetMax }

        fun build() = PageStorageSettings(this)
    }
}
