package io.gallero.sdk.ocr

import android.net.Uri
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize
import net.syvodor.snap.entity.Language
import net.syvodor.snap.process.OcrResult
import java.io.File
import java.io.IOException

/**
 * Computational class for Optical Character Recognition.
 */
interface OpticalCharacterRecognizer {

    /**
     * Get all languages, installed inside of SDK as OCR blobs.
     */
    @Throws(IOException::class)
    fun getInstalledLanguages(): Set<Language>

    /**
     * Retrieves [OcrResult] from recognizing text on the given images [Uri].
     * Please note that [Language] values should be installed inside of SDK.
     */
    @Throws(IOException::class)
    fun recognizeTextFromUris(imageFileUris: List<Uri>, languages: Set<Language>): OcrResult

    /**
     * Retrieves [OcrResult] from recognizing text on the given image [Page]s.
     * Please note that [Language] values should be installed inside of SDK.
     */
    @Throws(IOException::class)
    fun recognizeTextFromPages(pages: List<Page>, languages: Set<Language>): OcrResult

    /**
     * Retrieves [OcrResult] from recognizing text on the given images [Uri] and
     * build a PDF file from these images.
     * Please note that [Language] values should be installed inside of SDK.
     */
    @Throws(IOException::class)
    fun recognizeTextWithPdfFromUris(imageFileUris: List<Uri>, pageSize: PDFPageSize, languages: Set<Language>): OcrResult

    /**
     * Retrieves [OcrResult] from recognizing text on the given image [Page]s and
     * build a PDF file from these images.
     * Please note that [Language] values should be installed inside of SDK.
     */
    @Throws(IOException::class)
    fun recognizeTextWithPdfFromPages(pages: List<Page>, pageSize: PDFPageSize, languages: Set<Language>): OcrResult

    /**
     * Returns the directory where the OCR language blobs are located.
     */
    fun getLanguageDataPath(): File
}
