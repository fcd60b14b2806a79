/*
 * Enumerates SDK features, each with its own single-bit code, and maps an int code back to its
 * entry. The lookup table is filled once, when the companion object first loads.
 */
package io.gallero.sap

import android.util.SparseArray

enum class SdkFeature(val code: Int) {
  /**
   * Integer.MIN_VALUE equals 1 shl 31, a bit no other entry uses, so this sentinel cannot collide
   * with a real feature code.
   */
  NoSdkFeature(Integer.MIN_VALUE),
  PayformDetection(1 shl 0),
  EdgeDetection(1 shl 1),
  EdgeDetectionUI(1 shl 2),
  ImageProcessing(1 shl 3),
  OCR(1 shl 4),
  DataIntelligence(1 shl 5),
  PDFCreation(1 shl 6),
  CloudUpload(1 shl 7),
  CreditCardRecognition(1 shl 8),
  Barcode(1 shl 9),
  W2Detection(1 shl 10),
  Cheque(1 shl 11),
  InvoiceDetection(1 shl 12),
  MRZRecognition(1 shl 13),
  DisabilityCertRecognition(1 shl 14),
  MultipleObjectsDetection(1 shl 15),
  TextOrientationDetection(1 shl 16),
  EHICRecognition(1 shl 17);

  companion object {
    private val code2Type = SparseArray<SdkFeature>()

    init {
      for (type in SdkFeature.values()) {
        code2Type.put(type.code, type)
      }
    }

    @JvmStatic
    fun getByCode(code: Int): SdkFeature {
      return code2Type.get(code) ?: throw IllegalStateException(
          "No SdkFeature for code: " + code)
    }
  }
}
