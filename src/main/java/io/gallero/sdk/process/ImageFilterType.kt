/*
 * Filters a page can use; ImageProcessor passes code to the native filter, and PageStorageBase
 * uses filterName as a file name.
 */
package io.gallero.sdk.process

/**
 * code is what the image engine and the Gson adapter use; filterName names the filter's preview
 * file.
 */
enum class ImageFilterType(val code: Int, val filterName: String) {
    NONE(0, "none"),
    // Black text on white: each pixel against the mean of its neighbourhood
    DEEP_BINARIZATION(1, "deep_binarization");

    companion object {
        /**
         * An unknown code throws NoSuchElementException.
         */
        @JvmStatic
        fun getByCode(code: Int): ImageFilterType = values().first { it.code == code }
    }
}
