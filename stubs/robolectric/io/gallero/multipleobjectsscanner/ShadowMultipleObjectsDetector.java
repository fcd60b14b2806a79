// Stands in for the native multiple-objects engine behind
// io.gallero.multipleobjectsscanner.MultipleObjectsDetector. No served package finds several documents
// in one frame, so every call answers "nothing recognized" (no polygons).
package io.gallero.multipleobjectsscanner;

import io.gallero.multipleobjectsscanner.model.Polygon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MultipleObjectsDetector.class, isInAndroidSdk = false)
public class ShadowMultipleObjectsDetector {

    @Implementation
    protected static Polygon[] detect(byte[] nv21, int width, int height, int orientation) {
        return new Polygon[0];
    }
}
