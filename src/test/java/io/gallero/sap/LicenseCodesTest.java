/*
 * Checks the integer codes of Status and SdkFeature and which license statuses count as valid.
 */
package io.gallero.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseCodesTest {

    @Test
    public void codesMapBackToTheirStatusAndFeature() {
        for (Status status : Status.values()) {
            // Every constant must round-trip through its code, so codes must be unique.
            assertEquals(status, Status.getByCode(status.getCode()));
        }
        for (SdkFeature feature : SdkFeature.values()) {
            assertEquals(feature, SdkFeature.getByCode(feature.getCode()));
        }
        assertEquals(SdkFeature.OCR, SdkFeature.getByCode(16));
        // Codes that match no constant, such as 2 for Status and 3 for SdkFeature, throw
        // IllegalStateException instead of returning null.
        assertThrows(IllegalStateException.class, () -> Status.getByCode(2));
        assertThrows(IllegalStateException.class, () -> SdkFeature.getByCode(3));
    }

    @Test
    public void onlyOkayAndTrialAreValid() {
        // Trial counts as valid, while not-set and expired do not.
        assertTrue(new SdkLicenseInfo(Status.StatusTrial, null).isValid());
        assertFalse(new SdkLicenseInfo(Status.StatusFailureNotSet, null).isValid());
        assertFalse(new SdkLicenseInfo(Status.StatusFailureExpired, null).isValid());
    }
}
