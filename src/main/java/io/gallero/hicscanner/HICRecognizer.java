/*
 * Wraps static native recognition calls for health insurance card images behind instance methods
 * that take NV21 bytes, JPEG bytes or a Bitmap, some with a rectangular region. The constructor
 * hands a license key and the integer code of a validation type to the native ctor. Each public
 * method forwards its arguments to one matching native method and returns that method's result
 * object unchanged. The class holds no fields, and the natives are static, so they get no
 * reference to the calling instance.
 */
package io.gallero.hicscanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult;

public class HICRecognizer {

    /**
     * Calls getCode() on validationType, so a null type throws NullPointerException before the
     * native ctor runs.
     */
    public HICRecognizer(String licenseKey, HealthInsuranceCardValidationType validationType) {
        ctor(licenseKey, validationType.getCode());
    }

    /**
     * Measures wall-clock time around the native call; the recognition itself happens entirely in
     * recognize.
     */
    public HealthInsuranceCardRecognitionResult recognizeFromNV21(byte[] nv21Bytes, int imageWidth, int imageHeight,
                                                                  int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return recognize(nv21Bytes, imageWidth, imageHeight, imageRotation);
        } finally {
            // Runs in finally, so the time is logged even when the native call throws.
            // Milliseconds are divided by 1000f to give fractional seconds, e.g. 1250 ms logs as
            // 1.25.
            Log.d("HICRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * Flattens the Rect into left, top, width and height before crossing into native code. For
     * Rect(10, 20, 110, 70) this passes x 10, y 20, width 100, height 50, since width() is right
     * minus left and height() is bottom minus top.
     */
    public HealthInsuranceCardRecognitionResult recognizeInAreaFromNV21(byte[] nv21Bytes, int imageWidth,
                                                                        int imageHeight, Rect ROI, int imageRotation) {
        long startTS = System.currentTimeMillis();
        // A null ROI throws NullPointerException while building the arguments, after startTS is
        // taken, so the finally block still logs a time.
        try {
            return recognizeInArea(nv21Bytes, imageWidth, imageHeight, ROI.left, ROI.top, ROI.width(), ROI.height(),
                    imageRotation);
        } finally {
            Log.d("HICRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * Passes the encoded JPEG bytes together with the caller's width and height; nothing here
     * checks that they agree with the encoded image.
     */
    public HealthInsuranceCardRecognitionResult recognizeFromJPEG(byte[] jpegBytes, int imageWidth, int imageHeight,
                                                                  int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return recognizeJPEG(jpegBytes, imageWidth, imageHeight, imageRotation);
        } finally {
            Log.d("HICRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * Passes the Bitmap object itself to native code rather than its pixel bytes.
     */
    public HealthInsuranceCardRecognitionResult recognizeFromBitmap(Bitmap image, int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return recognizeBitmap(image, imageRotation);
        } finally {
            Log.d("HICRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * Same timing and forwarding as recognizeFromNV21, but calls the native detectAndRecognize
     * entry point.
     */
    public HealthInsuranceCardRecognitionResult detectAndRecognizeFromNV21(byte[] nv21Bytes, int imageWidth,
                                                                          int imageHeight, int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return detectAndRecognize(nv21Bytes, imageWidth, imageHeight, imageRotation);
        } finally {
            Log.d("HICRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * Flattens ROI the same way as recognizeInAreaNV21, then calls the detect-and-recognize native
     * with the region.
     */
    public HealthInsuranceCardRecognitionResult detectAndRecognizeInAreaFromNV21(byte[] nv21Bytes, int imageWidth,
                                                                                 int imageHeight, Rect ROI,
                                                                                 int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return detectAndRecognizeInArea(nv21Bytes, imageWidth, imageHeight, ROI.left, ROI.top, ROI.width(),
                    ROI.height(), imageRotation);
        } finally {
            Log.d("HICRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * JPEG counterpart of detectAndRecognizeFromNV21, forwarding to detectAndRecognizeJPEG.
     */
    public HealthInsuranceCardRecognitionResult detectAndRecognizeFromJPEG(byte[] jpegBytes, int imageWidth,
                                                                          int imageHeight, int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return detectAndRecognizeJPEG(jpegBytes, imageWidth, imageHeight, imageRotation);
        } finally {
            Log.d("HICRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * Bitmap counterpart, forwarding to detectAndRecognizeBitmap.
     */
    public HealthInsuranceCardRecognitionResult detectAndRecognizeFromBitmap(Bitmap image, int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return detectAndRecognizeBitmap(image, imageRotation);
        } finally {
            Log.d("HICRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * Receives the validation type as a plain int, the value returned by getCode(), not the enum.
     */
    private static native void ctor(String licenseKey, int validationType);

    private static native HealthInsuranceCardRecognitionResult recognize(byte[] nv21Bytes, int imageWidth,
                                                                         int imageHeight, int imageRotation);

    /**
     * The region arrives as four ints in the order x, y, width, height, before the rotation.
     */
    private static native HealthInsuranceCardRecognitionResult recognizeInArea(byte[] nv21Bytes, int imageWidth,
                                                                               int imageHeight, int ROIx, int ROIy,
                                                                               int ROIwidth, int ROIheight,
                                                                               int imageRotation);

    private static native HealthInsuranceCardRecognitionResult recognizeJPEG(byte[] jpegBytes, int imageWidth,
                                                                             int imageHeight, int imageRotation);

    private static native HealthInsuranceCardRecognitionResult recognizeBitmap(Bitmap image, int imageRotation);

    private static native HealthInsuranceCardRecognitionResult detectAndRecognize(byte[] nv21Bytes, int imageWidth,
                                                                                  int imageHeight, int imageRotation);

    private static native HealthInsuranceCardRecognitionResult detectAndRecognizeInArea(byte[] nv21Bytes,
                                                                                        int imageWidth,
                                                                                        int imageHeight, int ROIx,
                                                                                        int ROIy, int ROIwidth,
                                                                                        int ROIheight,
                                                                                        int imageRotation);

    private static native HealthInsuranceCardRecognitionResult detectAndRecognizeJPEG(byte[] jpegBytes,
                                                                                      int imageWidth, int imageHeight,
                                                                                      int imageRotation);

    private static native HealthInsuranceCardRecognitionResult detectAndRecognizeBitmap(Bitmap image,
                                                                                        int imageRotation);

}
