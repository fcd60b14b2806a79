package io.gallero.sdk.persistence

import android.app.Application

import java.io.File

import javax.inject.Inject

import net.syvodor.snap.util.FileUtils

class InternalPageStorage @Inject constructor(
        val application: Application,
        val pageStorageSettings: PageStorageSettings
) : PageStorageBase(pageStorageSettings) {

    private val sdkPagesFolderName = "snapping_pages"

    /**
     * Always under the app's gallero-sdk files directory. The folder name matches
     * CustomPageStorage, so only the root differs.
     */
    override fun getPagesDirectory(): File {
        val appDir = FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk")
        return FileUtils.getFilesDirOrShowError(appDir.path, sdkPagesFolderName)
    }

}
