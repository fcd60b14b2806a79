/*
 * Page storage that keeps pages in a snapping_pages folder under the path held in the
 * CUSTOM_SDK_FILES_PATH default preference. All other storage behavior comes from PageStorageBase,
 * built with the injected settings.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.preference.PreferenceManager

import java.io.File
import java.io.IOException

import javax.inject.Inject

import net.syvodor.snap.util.FileUtils

class CustomPageStorage @Inject constructor(
        val application: Application,
        val pageStorageSettings: PageStorageSettings
) : PageStorageBase(pageStorageSettings) {

    private val sdkImagesFolderName = "snapping_pages"

    override fun getPagesDirectory(): File {
        val customSdkDir = PreferenceManager.getDefaultSharedPreferences(application).getString("CUSTOM_SDK_FILES_PATH", "")
        // check if dir exists
        if (!FileUtils.ensureDirExists(customSdkDir))
            throw IOException("Custom SDK files path cannot be empty.")

        return FileUtils.getFilesDirOrShowError(customSdkDir, sdkImagesFolderName)
    }

}
