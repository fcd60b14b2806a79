// Stands in for the native text-orientation engine behind
// io.gallero.textorientation.TextOrientationRecognizer. No served package classifies text orientation,
// so every call answers "nothing recognized" (code -2, TEXT_ORIENTATION_NOTRECOGNIZED).
package io.gallero.textorientation;

import android.graphics.Bitmap;

import io.gallero.textorientation.model.TextOrientation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TextOrientationRecognizer.class, isInAndroidSdk = false)
public class ShadowTextOrientationRecognizer {

    @Implementation
    protected static void ctor(String modelFileName) {
    }

    @Implementation
    protected static int recognizeJPEGNative(byte[] jpegData, int width, int height, float confidence) {
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED.getCode();
    }

    @Implementation
    protected static int recognizeBitmapNative(Bitmap bitmapData, float confidence) {
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED.getCode();
    }
}
