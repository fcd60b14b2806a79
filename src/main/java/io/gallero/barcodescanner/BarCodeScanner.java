/*
 * Java wrapper over a native barcode engine. The constructor passes the model path to native
 * setup. Every decode method turns its type list into an array and forwards the pixel data, size
 * and orientation unchanged. All native methods are static and receive no instance, so engine
 * state cannot differ between instances of this class.
 */
package io.gallero.barcodescanner;

import android.graphics.Bitmap;
import android.graphics.Rect;

import io.gallero.barcodescanner.model.BarCodeScannerResult;
import io.gallero.barcodescanner.model.BarCodeType;

import java.util.List;

/**
 * Detects and decodes barcodes. Each public method wraps one static native call: the filter list
 * goes out as an array (empty: every type), the area as left, top, width and height.
 */
public class BarCodeScanner {

    /**
     * This is the only call that hands the model path to the engine, so it comes before any
     * decode.
     */
    public BarCodeScanner(String modelPath) {
        ctor(modelPath);
    }

    public void setHighSensitivityMode(boolean highSensitivityModeEnabled) {
        setHighSensitivity(highSensitivityModeEnabled);
    }

    public BarCodeScannerResult detectAndDecode(byte[] nv21, List<BarCodeType> types, int width, int height, int orientation) {
        // toArray is called on types directly, so a null list throws NullPointerException before
        // the native call; pass an empty list instead.
        return decodeNV21(nv21, types.toArray(new BarCodeType[0]), width, height, orientation);
    }

    public BarCodeScannerResult detectAndDecodeInArea(byte[] nv21, List<BarCodeType> types, Rect area, int width, int height, int orientation) {
        // Rect stores right and bottom edges, but the native call wants width and height. For
        // example, Rect(10, 20, 110, 70) goes out as 10, 20, 100, 50.
        return decodeInAreaNV21(nv21, types.toArray(new BarCodeType[0]), area.left, area.top, area.width(), area.height(), width, height, orientation);
    }

    public BarCodeScannerResult detectAndDecodeJPEG(byte[] jpeg, List<BarCodeType> types, int width, int height, int orientation) {
        // width and height are forwarded as given beside the JPEG bytes; they are not read from
        // the JPEG here.
        return decodeJPEG(jpeg, types.toArray(new BarCodeType[0]), width, height, orientation);
    }

    public BarCodeScannerResult detectAndDecodeRgba(byte[] rgba, List<BarCodeType> types, int width, int height, int orientation) {
        return decodeRgba(rgba, types.toArray(new BarCodeType[0]), width, height, orientation);
    }

    /**
     * No width or height is passed; only the bitmap and orientation go out.
     */
    public BarCodeScannerResult detectAndDecodeBitmap(Bitmap bitmap, List<BarCodeType> types, int orientation) {
        return decodeBitmap(bitmap, types.toArray(new BarCodeType[0]), orientation);
    }

    private static native void ctor(String modelPath);
    private static native void setHighSensitivity(boolean enabled);
    private static native BarCodeScannerResult decodeNV21(byte[] nv21, BarCodeType[] types, int width, int height, int orientation);
    private static native BarCodeScannerResult decodeInAreaNV21(byte[] nv21, BarCodeType[] types, int areaX, int areaY, int areaWidth, int areaHeight, int width, int height, int orientation);
    private static native BarCodeScannerResult decodeJPEG(byte[] jpeg, BarCodeType[] types, int width, int height, int orientation);
    private static native BarCodeScannerResult decodeRgba(byte[] rgba, BarCodeType[] types, int width, int height, int orientation);
    private static native BarCodeScannerResult decodeBitmap(Bitmap bitmap, BarCodeType[] types, int orientation);
}
