/*
 * Keeps one shared SapManager for the process. initializeSapManager builds it from the application
 * context and installs it with a license key looked up first in the default shared preferences,
 * then in the app's manifest meta-data. getInstance returns it and throws IllegalStateException
 * until initialization has run, and a later initialization replaces it.
 */
package net.syvodor.snap.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import io.gallero.sap.SapManager;

public class SapSingleton {

	private static SapManager instance;

	public static synchronized SapManager getInstance() throws IllegalStateException {
		if (instance == null) {
			throw new IllegalStateException("Gallero SDK is not initialized. Please use GalleroSDKInitializer.class for the first SDK initialization.");
		}
		return instance;
	}

	public static synchronized void initializeSapManager(Context context) {
		instance = initialize(context.getApplicationContext());
	}

	private static SapManager initialize(Context context) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		SapManager sapManager = new SapManager();
		String license = null;
		// Preferences take precedence whenever the key exists; license stays null if neither
		// source holds it, including when the package lookup fails.
		if (pref.contains("GALLERO_SDK_LICENSE_KEY")) {
			license = pref.getString("GALLERO_SDK_LICENSE_KEY", "");
		} else {
			Bundle metaData = null;
			try {
				metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (metaData != null && metaData.containsKey("GALLERO_SDK_LICENSE_KEY")) {
				license = metaData.getString("GALLERO_SDK_LICENSE_KEY");
			}

		}
		sapManager.install(context, license);

		return sapManager;
	}
}
