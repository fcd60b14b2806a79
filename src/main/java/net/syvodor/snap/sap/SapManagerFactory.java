/*
 * Dagger factory that builds a new SapManagerProvider on every get, using the Application supplied
 * by the injected Provider.
 */
package net.syvodor.snap.sap;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SapManagerFactory implements Factory<SapManagerProvider> {
    private final Provider<Application> provider;

    public SapManagerFactory(Provider<Application> provider) {
        this.provider = provider;
    }

    public static SapManagerFactory create(Provider<Application> provider) {
        return new SapManagerFactory(provider);
    }

    public static SapManagerProvider provideInstance(Provider<Application> provider) {
        return new SapManagerProvider(provider.get());
    }

    /**
     * Builds the same provider without going through a Provider, for callers that already hold the
     * Application.
     */
    public static SapManagerProvider createFromApplication(Application provider) {
        return new SapManagerProvider(provider);
    }

    @Override
    public SapManagerProvider get() {
        return provideInstance(provider);
    }
}
