/*
 * Supplies page storage objects to a Dagger graph. Settings are whatever was last passed to
 * configure, or the builder's defaults. The storage kind depends on a shared preference key, and
 * the file storage wraps the processor and the chosen storage. Because the providers are
 * singleton-scoped, configure must run before the graph first asks for settings; later calls do
 * not change that graph.
 */
package io.gallero.sdk.di

import android.app.Application
import android.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import io.gallero.sdk.persistence.CustomPageStorage
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import javax.inject.Singleton

@Module
class PageStorageModule(private val application: Application) {

    companion object {
        private var settings: PageStorageSettings? = null

        @JvmStatic
        fun configure(settings: PageStorageSettings) {
            this.settings = settings
        }
    }

    @Provides
    @Singleton
    fun providePageStorageSettings(): PageStorageSettings =
            settings ?: PageStorageSettings.Builder().build()

    @Provides
    @Singleton
    fun createPageStorage(pageStorageSettings: PageStorageSettings): PageStorage {
        // Only the presence of the key is checked, never its value.
        return if (PreferenceManager.getDefaultSharedPreferences(application).contains("CUSTOM_SDK_FILES_PATH")) {
            CustomPageStorage(application, pageStorageSettings)
        } else {
            InternalPageStorage(application, pageStorageSettings)
        }
    }

    @Provides
    @Singleton
    fun createPageFileStorage(pageStorageProcessor: PageStorageProcessor, pageStorage: PageStorage): PageFileStorage =
            PageFileStorage(pageStorageProcessor, pageStorage)
}
