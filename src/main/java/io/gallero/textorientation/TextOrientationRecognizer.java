package io.gallero.textorientation;

import android.graphics.Bitmap;
import android.util.Log;

import io.gallero.textorientation.model.TextOrientation;

/**
 * This recognizer scans text orientation.
 */

public class TextOrientationRecognizer {
    /**
     * Constructor.
     * @param modelFileName
     *  path to the model file
     */
    public TextOrientationRecognizer(String modelFileName) {
        // ctor is static and gets no reference to this object, so whatever it loads from the model
        // file cannot be tied to this particular instance.
        ctor(modelFileName);
    }

    /**
     * @param jpegData
     *  JPEG data
     * @param width
     *  image width
     * @param height
     *  image height
     * @param confidence
     *  requested confidence
     * @return
     *  Text orientation recognition result.
     */
    public TextOrientation recognizeJPEG(byte[] jpegData, int width, int height, float confidence) {
        long begin = System.currentTimeMillis();
        try {
            // getByCode throws IllegalStateException when the native side returns a code with no
            // TextOrientation constant. That exception leaves this method unchanged.
            return TextOrientation.getByCode(recognizeJPEGNative(jpegData, width, height, confidence));
        } finally {
            // The finally block logs the time even when recognition throws. Milliseconds are
            // divided by 1000 to give seconds, e.g. 1500 ms logs 1.5.
            Log.d("TextOrientation", "Total recognition time (sec): " + (System.currentTimeMillis() - begin) / 1000f);
        }
    }

    /**
     * @param bitmapData
     *  bitmap data
     * @param confidence
     *  requested confidence
     *
     * @return
     *  Text orientation recognition result.
     */
    public TextOrientation recognizeBitmap(Bitmap bitmapData, float confidence) {
        long begin = System.currentTimeMillis();
        try {
            // Uses the same code mapping as recognizeJPEG, so an unknown native code also raises
            // IllegalStateException here.
            return TextOrientation.getByCode(recognizeBitmapNative(bitmapData, confidence));
        } finally {
            Log.d("TextOrientation", "Total recognition time (sec): " + (System.currentTimeMillis() - begin) / 1000f);
        }
    }

    private static native void ctor(String modelFileName);
    private static native int recognizeJPEGNative(byte[] jpegData, int width, int height, float confidence);
    private static native int recognizeBitmapNative(Bitmap bitmapData, float confidence);
}
