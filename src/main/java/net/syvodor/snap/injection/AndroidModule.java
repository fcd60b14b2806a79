/*
 * Binds Android framework objects for injection, each obtained from the one Application passed to
 * the constructor. Every provider is @Singleton, so a component of that scope builds each object
 * once and reuses it afterwards. Callers reach these methods through the per-type factories, which
 * add a non-null check on top.
 */
package net.syvodor.snap.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AndroidModule {

    /**
     * The only state; every provider below reads from this object, so it must be non-null when the
     * module is built.
     */
    private final Application application;

    public AndroidModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        // Returns the same object as provideApplication, so Context and Application injections
        // resolve to one instance.
        return application;
    }

    @Provides
    @Singleton
    public AssetManager provideAssetManager() {
        return application.getAssets();
    }

    @Provides
    @Singleton
    public Resources provideResources() {
        return application.getResources();
    }

    @Provides
    @Singleton
    public SharedPreferences provideSharedPreferences() {
        // Reads the application's default preferences file, so every SharedPreferences injection
        // shares one store.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    public ActivityManager provideActivityManager() {
        // getSystemService may return null, and the check below turns that into an
        // UnsupportedOperationException with a readable message.
        ActivityManager result = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);

        if (result == null) {
            throw new UnsupportedOperationException("Could not retrieve ActivityManager");
        }

        return result;
    }

    @Provides
    @Singleton
    public PackageManager providePackageManager() {
        return application.getPackageManager();
    }

    @Provides
    @Singleton
    public DownloadManager provideDownloadManager() {
        // There is no null guard here, so a null service reaches DownloadManagerFactory, whose
        // checkNotNull then throws NullPointerException.
        return (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
