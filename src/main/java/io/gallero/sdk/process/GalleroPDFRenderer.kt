/*
 * Builds a PDF file either from image URIs or from stored pages. Each input becomes a `Page` with
 * the requested size, and the pages are wrapped in a `SnappingDraft` named with a random UUID. The
 * draft extractor turns that into document drafts, and only the first one goes to the
 * `DocumentProcessor`. Both paths check the PDFCreation license first and return null before
 * building any page if it fails. On failure, cleanup runs before the error is rethrown; on
 * success, the result's thumbnail is removed before general cleanup, and the document file is
 * returned.
 */
package io.gallero.sdk.process

import android.content.Context
import android.net.Uri
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.persistence.PageFileStorage
import java.io.File
import java.util.UUID
import javax.inject.Inject
import net.syvodor.snap.entity.Page
import net.syvodor.snap.entity.SnappingDraft
import net.syvodor.snap.persistence.PageFactory
import net.syvodor.snap.persistence.cleanup.Cleaner
import net.syvodor.snap.process.DocumentProcessingResult
import net.syvodor.snap.process.DocumentProcessor
import net.syvodor.snap.process.draft.DocumentDraftExtractor
import net.syvodor.snap.util.FileChooserUtils

class GalleroPDFRenderer @Inject constructor(
    private val context: Context,
    private val documentDraftExtractor: DocumentDraftExtractor,
    private val pageFactory: PageFactory,
    private val documentProcessor: DocumentProcessor,
    private val pageFileStorage: PageFileStorage,
    private val cleaner: Cleaner,
    private val sapManager: SapManager
) : PDFRenderer {

    override fun renderDocumentFromImages(imageFileUris: List<Uri>, pageSize: PDFPageSize): File? {
        val pages: Array<Page>
        if (!sapManager.checkLicenseStatus(SdkFeature.PDFCreation)) {
            return null
        }

        val result: DocumentProcessingResult?
        try {
            // Each URI is resolved to a filesystem path through `FileChooserUtils`, and list order
            // is kept, so page order matches input order.
            pages = imageFileUris.map { imageFileUri ->
                pageFactory.buildPage(File(FileChooserUtils.getPath(context, imageFileUri))).apply {
                    setPageSize(pageSize)
                }
            }.toTypedArray()
            val draft = SnappingDraft(*pages)
            draft.documentName = UUID.randomUUID().toString()
            val documentDraft = documentDraftExtractor.extract(draft)

            // `extract` yields an array of drafts; only index 0 is processed, so any further
            // drafts are ignored.
            result = documentProcessor.processDocument(documentDraft[0])
        } catch (e: Throwable) {
            // `Throwable` is caught so that cleanup also runs on errors; rethrowing leaves the
            // caller to see the original failure.
            cleaner.cleanUp()
            throw e
        }
        // A null result skips the thumbnail cleanup and makes the method return null, though
        // general cleanup still runs.
        if (result != null) {
            cleaner.cleanUpDocumentThumbnail(result.document)
        }
        cleaner.cleanUp()
        return result?.documentFile
    }

    override fun renderDocumentFromPages(pages: List<io.gallero.sdk.persistence.Page>, pageSize: PDFPageSize): File? {
        val pagesDraft: Array<Page>
        if (!sapManager.checkLicenseStatus(SdkFeature.PDFCreation)) {
            return null
        }

        val result: DocumentProcessingResult?
        try {
            // Each stored page is looked up by id for its DOCUMENT image file and rebuilt with the
            // same id. It is marked unprocessed and keeps its stored filter and polygon.
            pagesDraft = pages.map { page ->
                pageFactory.buildPage(
                    page.pageId,
                    File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path)
                ).apply {
                    setPageSize(pageSize)
                    setProcessed(false)
                    setImageFilterType(page.filter)
                    setPolygon(page.polygon)
                }
            }.toTypedArray()
            val draft = SnappingDraft(*pagesDraft)
            draft.documentName = UUID.randomUUID().toString()
            val documentDraft = documentDraftExtractor.extract(draft)

            result = documentProcessor.processDocument(documentDraft[0])
        } catch (e: Throwable) {
            cleaner.cleanUp()
            throw e
        }
        if (result != null) {
            cleaner.cleanUpDocumentThumbnail(result.document)
        }
        cleaner.cleanUp()
        return result?.documentFile
    }
}
