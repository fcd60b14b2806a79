/*
 * Tune kinds whose code ImageProcessor passes to the native applyTune together with the chosen
 * value.
 */
package io.gallero.sdk.process

/**
 * A tune's value must lie in minValue..maxValue; 0 leaves the image unchanged.
 */
enum class ImageFilterTuneType(val code: Int, val minValue: Float, val maxValue: Float) {
    // Adds value * 255 to each colour channel
    BRIGHTNESS(0, -1f, 1f),
    // Scales each channel's distance from mid-grey by 1 + value
    CONTRAST(1, -1f, 1f);

    companion object {
        /**
         * A linear search over values(); getByCode(2) finds no match, so first throws
         * NoSuchElementException.
         */
        @JvmStatic
        fun getByCode(code: Int): ImageFilterTuneType = values().first { it.code == code }
    }
}
