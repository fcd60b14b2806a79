/*
 * Wraps static native machine-readable-zone recognition behind instance methods for NV21, BGR,
 * JPEG and Bitmap input, plus region-limited NV21 and JPEG variants. The constructor passes a
 * license key and a JSON parameter string to the native ctor. Each public method forwards its
 * arguments to one native call and logs elapsed seconds in a finally block. The region variants
 * also pass a strictROI flag through unchanged.
 */
package io.gallero.mrzscanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import io.gallero.mrzscanner.model.MRZRecognitionResult;

public class MRZRecognizer {

    public MRZRecognizer(String licenseKey, String jsonParameters) {
        ctor(licenseKey, jsonParameters);
    }

    public MRZRecognitionResult recognizeMRZ(byte[] nv21Bytes, int imageWidth, int imageHeight, int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return recognize(nv21Bytes, imageWidth, imageHeight, imageRotation);
        } finally {
            Log.d("MRZRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * Passes raw BGR bytes with the caller's width and height; no size check is done here.
     */
    public MRZRecognitionResult recognizeMRZBGR(byte[] bgrBytes, int imageWidth, int imageHeight, int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return recognizeBGR(bgrBytes, imageWidth, imageHeight, imageRotation);
        } finally {
            Log.d("MRZRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    public MRZRecognitionResult recognizeMRZJPEG(byte[] jpegBytes, int imageWidth, int imageHeight, int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return recognizeJPEG(jpegBytes, imageWidth, imageHeight, imageRotation);
        } finally {
            Log.d("MRZRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * Takes rotation before the Rect, unlike the HICRecognizer region methods. The Rect is
     * flattened into left, top, width and height, e.g. Rect(0, 300, 640, 400) becomes x 0, y 300,
     * width 640, height 100.
     */
    public MRZRecognitionResult recognizeMRZInAreaJPEG(byte[] jpegBytes, int imageWidth, int imageHeight, int imageRotation, Rect ROI, boolean strictROI) {
        long startTS = System.currentTimeMillis();
        try {
            // A null ROI throws NullPointerException here, and the finally block still logs a
            // time.
            return recognizeInAreaJPEG(jpegBytes, imageWidth, imageHeight, imageRotation, ROI.left, ROI.top, ROI.width(), ROI.height(), strictROI);
        } finally {
            Log.d("MRZRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    public MRZRecognitionResult recognizeMRZBitmap(Bitmap image, int imageRotation) {
        long startTS = System.currentTimeMillis();
        try {
            return recognizeBitmap(image, imageRotation);
        } finally {
            Log.d("MRZRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * This public method and the private native share a name. The call inside resolves to the
     * native overload because it passes four ints and a boolean instead of a Rect. Changing either
     * parameter list could make the call resolve back to this method and recurse.
     */
    public MRZRecognitionResult recognizeInAreaNV21(byte[] nv21Bytes, int imageWidth, int imageHeight, int imageRotation, Rect ROI, boolean strictROI) {
        long startTS = System.currentTimeMillis();
        try {
            return recognizeInAreaNV21(nv21Bytes, imageWidth, imageHeight, imageRotation, ROI.left, ROI.top, ROI.width(), ROI.height(), strictROI);
        } finally {
            Log.d("MRZRecognizer", "Total recognition time (sec): " + (System.currentTimeMillis() - startTS) / 1000f);
        }
    }

    /**
     * Every native is static and gets no reference to the instance, so the Java object carries no
     * per-recognizer state.
     */
    private static native void ctor(String licenseKey, String jsonParameters);
    private static native MRZRecognitionResult recognize(byte[] nv21Bytes, int imageWidth, int imageHeight, int imageRotation);
    private static native MRZRecognitionResult recognizeBGR(byte[] bgrBytes, int imageWidth, int imageHeight, int imageRotation);
    private static native MRZRecognitionResult recognizeJPEG(byte[] jpegBytes, int imageWidth, int imageHeight, int imageRotation);
    private static native MRZRecognitionResult recognizeInAreaJPEG(byte[] jpegBytes, int imageWidth, int imageHeight, int imageRotation, int ROIx, int ROIy, int ROIwidth, int ROIheight, boolean strictROI);
    private static native MRZRecognitionResult recognizeInAreaNV21(byte[] nv21Bytes, int imageWidth, int imageHeight, int imageRotation, int ROIx, int ROIy, int ROIwidth, int ROIheight, boolean strictROI);
    private static native MRZRecognitionResult recognizeBitmap(Bitmap image, int imageRotation);
}
