/*
 * Runs text recognition over either stored pages or image file URIs, and can also produce a PDF
 * document. Each public recognize method follows the same order: it checks that every requested
 * language has an installed OCR blob, builds temporary pages through pageFactory, hands them to
 * textRecognition, and erases them again in a finally block. The installed languages and the blob
 * directory come from blobManager. The PDF variants also give each page the requested page size
 * and pass a newly created pending Document.
 */
package io.gallero.sdk.ocr

import android.net.Uri
import androidx.core.net.toFile
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.PDFPageSize
import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.entity.Document
import net.syvodor.snap.entity.Language
import net.syvodor.snap.entity.OcrStatus
import net.syvodor.snap.persistence.PageFactory
import net.syvodor.snap.persistence.PageStoreStrategy
import net.syvodor.snap.process.OcrResult
import net.syvodor.snap.process.TextRecognition
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.UUID
import javax.inject.Inject
import net.syvodor.snap.entity.Page as GalleroPage

/**
 * Default implementation of [OpticalCharacterRecognizer] that wraps internal SDK APIs.
 */
internal class OpticalCharacterRecognizerImpl @Inject constructor(
    private val textRecognition: TextRecognition,
    private val pageFactory: PageFactory,
    private val blobManager: BlobManager,
    private val pageFileStorage: PageFileStorage,
    private val pageStoreStrategy: PageStoreStrategy
) : OpticalCharacterRecognizer {

    /**
     * Gives each PDF call its own document, with a random UUID id, a name made of that id plus
     * ".pdf", and PENDING OCR status.
     */
    private fun createDocument(): Document {
        val document = Document()
        document.id = UUID.randomUUID().toString()
        document.name = document.id + ".pdf"
        document.ocrStatus = OcrStatus.PENDING

        return document
    }

    /**
     * ensureLanguagesInstalled compares the requested languages against this set.
     */
    @Throws(IOException::class)
    override fun getInstalledLanguages(): Set<Language> =
        blobManager.allLanguagesWithAvailableOcrBlobs

    override fun getLanguageDataPath(): File =
        blobManager.ocrBlobsDirectory

    /**
     * Each page is resolved to its stored DOCUMENT image file and keeps its filter, and the
     * temporary page reuses the caller's pageId.
     */
    @Throws(IOException::class)
    override fun recognizeTextFromPages(pages: List<Page>, languages: Set<Language>): OcrResult {
        // This runs before any page is built, so a missing language throws without leaving
        // anything to erase.
        ensureLanguagesInstalled(languages)
        // The list is filled one page at a time, so if building a later page throws, finally
        // erases only the pages built so far.
        val galleroPages = ArrayList<GalleroPage>(pages.size)
        // finally erases the temporary pages already built, whichever step throws.
        return try {
            for (page in pages) {
                val documentUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT)
                val galleroPage = pageFactory.buildPage(page.pageId, File(documentUri.path))
                galleroPage.imageFilterType = page.filter
                galleroPages.add(galleroPage)
            }
            // The result is computed before finally runs, so the pages are erased only after
            // recognition returns.
            textRecognition.withoutPDF(galleroPages, languages).recognize()
        } finally {
            erasePages(galleroPages)
        }
    }

    @Throws(IOException::class)
    override fun recognizeTextFromUris(imageFileUris: List<Uri>, languages: Set<Language>): OcrResult {
        ensureLanguagesInstalled(languages)
        val galleroPages = ArrayList<GalleroPage>(imageFileUris.size)
        return try {
            for (imageFileUri in imageFileUris) {
                // Uri.toFile accepts only file-scheme URIs and throws IllegalArgumentException
                // otherwise, and finally still runs after that throw.
                galleroPages.add(pageFactory.buildPage(imageFileUri.toFile()))
            }
            textRecognition.withoutPDF(galleroPages, languages).recognize()
        } finally {
            erasePages(galleroPages)
        }
    }

    /**
     * Unlike recognizeTextFromPages, this also copies each page's polygon and sets the requested
     * PDF page size.
     */
    @Throws(IOException::class)
    override fun recognizeTextWithPdfFromPages(pages: List<Page>, pageSize: PDFPageSize, languages: Set<Language>): OcrResult {
        ensureLanguagesInstalled(languages)
        val galleroPages = ArrayList<GalleroPage>(pages.size)
        return try {
            for (page in pages) {
                val documentUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT)
                val galleroPage = pageFactory.buildPage(page.pageId, File(documentUri.path))
                galleroPage.imageFilterType = page.filter
                galleroPage.polygon = page.polygon
                galleroPage.pageSize = pageSize
                galleroPages.add(galleroPage)
            }
            // Each call passes its own newly created Document to textRecognition.
            textRecognition.withPDF(createDocument(), galleroPages, languages).recognize()
        } finally {
            erasePages(galleroPages)
        }
    }

    @Throws(IOException::class)
    override fun recognizeTextWithPdfFromUris(imageFileUris: List<Uri>, pageSize: PDFPageSize, languages: Set<Language>): OcrResult {
        ensureLanguagesInstalled(languages)
        val galleroPages = ArrayList<GalleroPage>(imageFileUris.size)
        return try {
            for (imageFileUri in imageFileUris) {
                val galleroPage = pageFactory.buildPage(imageFileUri.toFile())
                // URI pages have no filter or polygon to copy, so only the page size is set.
                galleroPage.pageSize = pageSize
                galleroPages.add(galleroPage)
            }
            textRecognition.withPDF(createDocument(), galleroPages, languages).recognize()
        } finally {
            erasePages(galleroPages)
        }
    }

    @Throws(IOException::class)
    private fun ensureLanguagesInstalled(languages: Set<Language>) {
        // This is a set difference: requesting {A, B} with only {A} installed leaves {B} and
        // throws, while an empty request passes this check.
        val languagesNotInstalled = languages - getInstalledLanguages()

        if (languagesNotInstalled.isNotEmpty()) {
            throw LanguageNotInstalledException(
                    "$languagesNotInstalled Provided set of languages was not presented on device")
        }
    }

    /**
     * Erases each temporary page through pageStoreStrategy by its id, in list order.
     */
    private fun erasePages(galleroPages: List<GalleroPage>) =
            galleroPages.forEach {
                pageStoreStrategy.erasePage(it.id)
            }
}
