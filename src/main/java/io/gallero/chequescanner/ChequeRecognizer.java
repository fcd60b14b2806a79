/*
 * Thin Java front end to a native cheque recognizer. The constructor passes the licence string to
 * native setup. Four public methods take raw pixels, BGR pixels, JPEG bytes or a Bitmap and hand
 * them to the matching native call. Each one times that call and logs the elapsed seconds under
 * the tag ChequeRecognizer, whether the call returns or throws.
 */
package io.gallero.chequescanner;

import android.graphics.Bitmap;
import android.util.Log;

import io.gallero.chequescanner.model.Result;

public class ChequeRecognizer {
    public ChequeRecognizer(String licencse) {
        ctor(licencse);
    }

    /**
     * The finally block logs the duration even when recognize throws. Elapsed milliseconds are
     * divided by 1000f, so 1534 ms logs as 1.534.
     */
    public Result recognizeCheque(byte[] pixels, int w, int h, int orientation) {
        long startTime = System.currentTimeMillis();
        try {
            return recognize(pixels, w, h, orientation);
        } finally {
            float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
            Log.d("ChequeRecognizer", "Total recognition time (sec): " + totalTime);
        }
    }

    public Result recognizeChequeBGR(byte[] pixels, int w, int h, int orientation) {
        long startTime = System.currentTimeMillis();
        try {
            return recognizeBGR(pixels, w, h, orientation);
        } finally {
            float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
            Log.d("ChequeRecognizer", "Total recognition time (sec): " + totalTime);
        }
    }

    /**
     * jpegW and jpegH go to native code alongside the compressed bytes, and nothing here checks
     * them against the image inside.
     */
    public Result recognizeChequeJPEG(byte[] jpegBytes, int jpegW, int jpegH, int orientation) {
        long startTime = System.currentTimeMillis();
        try {
            return recognizeJPEG(jpegBytes, jpegW, jpegH, orientation);
        } finally {
            float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
            Log.d("ChequeRecognizer", "Total recognition time (sec): " + totalTime);
        }
    }


    public Result recognizeChequeBitmap(Bitmap bitmap, int orientation) {
        long startTime = System.currentTimeMillis();
        try {
            return recognizeBitmap(bitmap, orientation);
        } finally {
            float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
            Log.d("ChequeRecognizer", "Total recognition time (sec): " + totalTime);
        }
    }



    /**
     * Static native, so it receives only the licence string and no reference to the recognizer
     * object; the same holds for the recognize methods below.
     */
    private static native void ctor(String licencse);

    private static native Result recognize(byte[] pixels, int w, int h, int orientation);

    private static native Result recognizeBGR(byte[] pixels, int w, int h, int orientation);

    private static native Result recognizeJPEG(byte[] jpegBytes, int jpegW, int jpegH, int orientation);

    private static native Result recognizeBitmap(Bitmap bitmap, int orientation);
}
