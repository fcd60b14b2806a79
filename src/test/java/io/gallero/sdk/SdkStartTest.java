/*
 * Starts the SDK the way the application does, without a license key, then calls every public
 * no-argument GalleroSDK method to prove none returns null. A second test installs a key with
 * SapManager and checks that a failed feature check reaches the registered error handler.
 */
package io.gallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.gallero.sap.SapManager;
import io.gallero.sap.SdkFeature;
import io.gallero.sap.Status;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void startsAsTheAppStartsItAndEveryAccessorAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no key installed, initialization reports StatusFailureNotSet.
        assertEquals(Status.StatusFailureNotSet,
                new GalleroSDKInitializer().prepareOCRLanguagesBlobs(true).initialize(app).getStatus());
        GalleroSDK sdk = new GalleroSDK(app);

        // Reflection covers accessors added later without editing the test. The method name is the
        // assertion message, so a null result names the accessor that produced it.
        for (Method accessor : GalleroSDK.class.getDeclaredMethods()) {
            if (Modifier.isPublic(accessor.getModifiers()) && accessor.getParameterCount() == 0) {
                assertNotNull(accessor.getName(), accessor.invoke(sdk));
            }
        }
        // Two GalleroSDK instances share one page file storage.
        assertSame(sdk.pageFileStorage(), new GalleroSDK(app).pageFileStorage());
        assertEquals(Status.StatusFailureNotSet, sdk.getLicenseInfo().getStatus());
        assertFalse(sdk.isLicenseActive());
    }

    @Test
    public void anyKeyIsRefusedAndFailedChecksReachTheHandler() {
        Application app = RuntimeEnvironment.getApplication();
        SapManager sapManager = new SapManager();
        sapManager.install(app, "any key");
        assertEquals(Status.StatusFailureCorrupted, sapManager.getLicenseStatus().getStatus());

        final List<String> reported = new ArrayList<>();
        sapManager.setLicenceErrorHandler((status, feature) -> reported.add(status + "/" + feature));
        assertFalse(sapManager.checkLicenseStatus(SdkFeature.OCR));
        // The handler is only called after the main looper runs, so checkLicenseStatus returns
        // false before the report arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("StatusFailureCorrupted/OCR"), reported);
    }
}
