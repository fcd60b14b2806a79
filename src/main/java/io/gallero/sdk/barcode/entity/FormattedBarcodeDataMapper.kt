package io.gallero.sdk.barcode.entity

import java.io.Serializable

/**
 * Extends Serializable, so every implementation, including DEFAULT, must itself be serializable.
 */
@Suppress("EXPERIMENTAL_FEATURE_WARNING")
interface FormattedBarcodeDataMapper : Serializable {

    /**
     * Decodes the raw barcodes data to the raw text representation of the barcodes data
     *
     * @param barcodeItem - which contains data of barcode
     * @return the formatted data of the barcode
     */
    fun decodeFormattedData(barcodeItem: BarcodeItem): BarcodeFormattedData

    companion object {
        /**
         * Indicates a default decoder for barcodes that is always available and doesn't require any additional resources to work.
         *
         */
        val DEFAULT = DefaultFormattedBarcodeDataMapper()

        class DefaultFormattedBarcodeDataMapper : FormattedBarcodeDataMapper {

            // Uses the format's constant name as title and the unchanged text as subtitle, e.g.
            // "QR_CODE" and the decoded text.
            override fun decodeFormattedData(barcodeItem: BarcodeItem): BarcodeFormattedData {
                return BarcodeFormattedData(
                    barcodeItem.barcodeFormat.name,
                    barcodeItem.text
                )
            }
        }
    }
}
