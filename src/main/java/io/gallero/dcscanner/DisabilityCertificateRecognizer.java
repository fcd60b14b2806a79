/*
 * Wraps native recognition of disability certificates. The constructor hands the licence and a
 * data path to native setup. The public methods take raw pixels, BGR pixels, JPEG bytes or a
 * Bitmap, and each returns a DisabilityCertificateRecognizerResultInfo. JPEG and Bitmap input each
 * have two entry points sharing one native method: the recognizeDC variants pass detect=false and
 * the detectAndRecognizeDC variants pass true. Each public method logs its elapsed seconds under
 * the tag DCRecognizer from a finally block, so the time is logged even when the native call
 * throws.
 */
package io.gallero.dcscanner;

import android.graphics.Bitmap;
import android.util.Log;

import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo;

public class DisabilityCertificateRecognizer {
    /**
     * ctor is static native, so it gets only the two strings and no reference to this object; the
     * recognize methods likewise receive no instance.
     */
    public DisabilityCertificateRecognizer(String licencse, String dataPath) {
        ctor(licencse, dataPath);
    }

    /**
     * Pixel layout for w by h is interpreted by native code. Timing example: 250 ms between start
     * and finally logs as 0.25.
     */
    public DisabilityCertificateRecognizerResultInfo recognizeDC(byte[] pixels, int w, int h, int orientation) {
        long startTime = System.currentTimeMillis();
        try {
            return recognize(pixels, w, h, orientation);
        } finally {
            float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
            Log.d("DCRecognizer", "Total recognition time (sec): " + totalTime);
        }
    }

    /**
     * Same flow as recognizeDC, but routed to the native BGR entry point.
     */
    public DisabilityCertificateRecognizerResultInfo recognizeDCBGR(byte[] pixels, int w, int h, int orientation) {
        long startTime = System.currentTimeMillis();
        try {
            return recognizeBGR(pixels, w, h, orientation);
        } finally {
            float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
            Log.d("DCRecognizer", "Total recognition time (sec): " + totalTime);
        }
    }

    /**
     * Shares the native recognizeJPEG call with detectAndRecognizeDCJPEG; only the detect flag,
     * false here, differs.
     */
    public DisabilityCertificateRecognizerResultInfo recognizeDCJPEG(byte[] jpegBytes, int jpegW, int jpegH, int orientation) {
        long startTime = System.currentTimeMillis();
        try {
            return recognizeJPEG(jpegBytes, jpegW, jpegH, orientation, false);
        } finally {
            float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
            Log.d("DCRecognizer", "Total recognition time (sec): " + totalTime);
        }
    }


    /**
     * Bitmap path without detection: passes detect=false to the shared native recognizeBitmap.
     */
    public DisabilityCertificateRecognizerResultInfo recognizeDCBitmap(Bitmap bitmap, int orientation) {
        long startTime = System.currentTimeMillis();
        try {
            return recognizeBitmap(bitmap, orientation, false);
        } finally {
            float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
            Log.d("DCRecognizer", "Total recognition time (sec): " + totalTime);
        }
    }

    /**
     * Same inputs as recognizeDCJPEG, but with detect=true.
     */
    public DisabilityCertificateRecognizerResultInfo detectAndRecognizeDCJPEG(byte[] jpegBytes, int jpegW, int jpegH, int orientation) {
        long startTime = System.currentTimeMillis();
        try {
            return recognizeJPEG(jpegBytes, jpegW, jpegH, orientation, true);
        } finally {
            float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
            Log.d("DCRecognizer", "Total recognition time (sec): " + totalTime);
        }
    }


    /**
     * Bitmap counterpart of detectAndRecognizeDCJPEG, passing detect=true to recognizeBitmap.
     */
    public DisabilityCertificateRecognizerResultInfo detectAndRecognizeDCBitmap(Bitmap bitmap, int orientation) {
        long startTime = System.currentTimeMillis();
        try {
            return recognizeBitmap(bitmap, orientation, true);
        } finally {
            float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
            Log.d("DCRecognizer", "Total recognition time (sec): " + totalTime);
        }
    }


    private static native void ctor(String licencse, String dataPath);

    private static native DisabilityCertificateRecognizerResultInfo recognize(byte[] pixels, int w, int h, int orientation);

    private static native DisabilityCertificateRecognizerResultInfo recognizeBGR(byte[] pixels, int w, int h, int orientation);

    /**
     * detect is the only argument that separates the recognize-only and detect-and-recognize JPEG
     * paths.
     */
    private static native DisabilityCertificateRecognizerResultInfo recognizeJPEG(byte[] jpegBytes, int jpegW, int jpegH, int orientation, boolean detect);

    private static native DisabilityCertificateRecognizerResultInfo recognizeBitmap(Bitmap bitmap, int orientation, boolean detect);
}
