/*
 * Locates and empties the folder that holds barcode images. Its root is the CUSTOM_SDK_FILES_PATH
 * default preference when that is set, and otherwise the app's gallero-sdk files directory.
 * Cleanup resolves the folder first and then deletes each of its entries.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.preference.PreferenceManager

import java.io.File
import java.io.IOException

import net.syvodor.snap.util.FileUtils
import net.syvodor.snap.util.log.LoggerProvider

class BarcodeFileStorage(val application: Application) {

    private val sdkBarcodeImagesFolderName = "barcode_images"

    /**
     * Uses the same CUSTOM_SDK_FILES_PATH preference as CustomPageStorage. When it is absent or
     * empty, falls back to the app's gallero-sdk files directory.
     */
    fun getBarcodeImagesDirectory(): File {
        val customSdkDir = PreferenceManager.getDefaultSharedPreferences(application).getString("CUSTOM_SDK_FILES_PATH", "")
        // A null preference and an empty one both take the fallback branch, so only a non-empty
        // path reaches ensureDirExists.
        if (!customSdkDir.isNullOrEmpty()) {
            // check if dir exists
            if (!FileUtils.ensureDirExists(customSdkDir)) {
                throw IOException("Barcode images SDK files path cannot be empty.")
            } else {
                return FileUtils.getFilesDirOrShowError(customSdkDir, sdkBarcodeImagesFolderName)
            }
        } else {
            val appDir = FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk")
            return FileUtils.getFilesDirOrShowError(appDir.path, sdkBarcodeImagesFolderName)
        }
    }

    fun cleanupBarcodeImagesDirectory() {
        // An exception thrown while resolving the folder or deleting its entries is logged here
        // and does not reach the caller.
        try {
            val dir = getBarcodeImagesDirectory()
            dir.listFiles().forEach {
                org.apache.commons.io.FileUtils.deleteQuietly(it)
            }
        } catch (e: Exception) {
            LoggerProvider.getLogger().logException(e)
        }
    }

}
