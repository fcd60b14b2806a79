/*
 * A4 and US_LETTER are portrait; the zero size of FROM_IMAGE only marks that choice.
 */
package io.gallero.sdk.process

/**
 * Size of a PDF page in points (1/72 inch); FROM_IMAGE gives each page the size of its image.
 */
enum class PDFPageSize(val width: Float, val height: Float) {
    FROM_IMAGE(0f, 0f),
    A4(595f, 842f),
    US_LETTER(612f, 792f)
}
