/*
 * Checks that the multiple-objects detector the SDK hands out answers a blank NV21 frame with an
 * empty polygon list.
 */
package io.gallero.multipleobjectsscanner;

import static org.junit.Assert.assertEquals;

import io.gallero.sdk.GalleroSDK;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultipleObjectsDetectorTest {

    @Test
    public void aFrameGivesAnEmptyPolygonList() {
        MultipleObjectsDetector detector = new GalleroSDK(RuntimeEnvironment.getApplication()).multipleObjectsDetector();
        // The frame is 64×48 NV21, 4608 bytes, given with rotation 90.
        assertEquals(Collections.emptyList(), detector.detectOnNV21(new byte[64 * 48 * 3 / 2], 64, 48, 90));
    }
}
