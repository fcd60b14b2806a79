/*
 * Both methods return the written PDF or null, so callers must handle null; the pages follow the
 * chosen PDFPageSize.
 */
package io.gallero.sdk.process

import android.net.Uri
import io.gallero.sdk.persistence.Page
import java.io.File

/**
 * Makes a PDF file with one page per image or stored page.
 */
interface PDFRenderer {

    fun renderDocumentFromImages(imageFileUris: List<Uri>, pageSize: PDFPageSize): File?

    fun renderDocumentFromPages(pages: List<Page>, pageSize: PDFPageSize): File?
}
