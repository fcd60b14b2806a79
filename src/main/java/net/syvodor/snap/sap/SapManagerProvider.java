/*
 * Supplies SapManager for injection by returning SapSingleton.getInstance(). The stored
 * Application is never consulted, so every provider instance hands out whatever that singleton
 * returns.
 */
package net.syvodor.snap.sap;

import android.app.Application;

import io.gallero.sap.SapManager;

import javax.inject.Inject;
import javax.inject.Provider;

import net.syvodor.snap.security.SapSingleton;

public class SapManagerProvider implements Provider<SapManager> {

    private final Application application;

    @Inject
    public SapManagerProvider(Application application) {
        this.application = application;
    }

    @Override
    public SapManager get() {
        return SapSingleton.getInstance();
    }
}
