// Stands in for the native barcode engine behind io.gallero.barcodescanner.BarCodeScanner: decodes
// with ZXing core. Documents (AAMVA, SEPA, vCard, ...) are not parsed, and no barcode image is cut out.
package io.gallero.barcodescanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import io.gallero.barcodescanner.model.BarCodeItem;
import io.gallero.barcodescanner.model.BarCodeScannerResult;
import io.gallero.barcodescanner.model.BarCodeType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = BarCodeScanner.class, isInAndroidSdk = false)
public class ShadowBarCodeScanner {

    /** The engine keeps one process-wide setting, as the natives take no handle. */
    private static volatile boolean highSensitivity;

    @Implementation
    protected static void ctor(String modelPath) {
        highSensitivity = false;
    }

    @Implementation
    protected static void setHighSensitivity(boolean enabled) {
        highSensitivity = enabled;
    }

    @Implementation
    protected static BarCodeScannerResult decodeNV21(byte[] nv21, BarCodeType[] types, int width, int height, int orientation) {
        return decodeInAreaNV21(nv21, types, 0, 0, width, height, width, height, orientation);
    }

    /** The Y plane of an NV21 frame is its luminance; the area is cut out before turning. */
    @Implementation
    protected static BarCodeScannerResult decodeInAreaNV21(byte[] nv21, BarCodeType[] types, int areaX, int areaY,
                                                          int areaWidth, int areaHeight, int width, int height, int orientation) {
        int left = Math.max(0, areaX);
        int top = Math.max(0, areaY);
        int w = Math.min(width, areaX + areaWidth) - left;
        int h = Math.min(height, areaY + areaHeight) - top;
        if (w <= 0 || h <= 0) {
            return decode(new byte[0], 0, 0, types, orientation);
        }
        byte[] luminance = new byte[w * h];
        for (int row = 0; row < h; row++) {
            System.arraycopy(nv21, (top + row) * width + left, luminance, row * w, w);
        }
        return decode(luminance, w, h, types, orientation);
    }

    @Implementation
    protected static BarCodeScannerResult decodeJPEG(byte[] jpeg, BarCodeType[] types, int width, int height, int orientation) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return new BarCodeScannerResult(false, new ArrayList<BarCodeItem>());
        }
        return decodeBitmap(bitmap, types, orientation);
    }

    @Implementation
    protected static BarCodeScannerResult decodeRgba(byte[] rgba, BarCodeType[] types, int width, int height, int orientation) {
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < luminance.length; i++) {
            luminance[i] = luma(rgba[4 * i] & 0xff, rgba[4 * i + 1] & 0xff, rgba[4 * i + 2] & 0xff);
        }
        return decode(luminance, width, height, types, orientation);
    }

    @Implementation
    protected static BarCodeScannerResult decodeBitmap(Bitmap bitmap, BarCodeType[] types, int orientation) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // A transparent pixel counts as white paper.
            int alpha = p >>> 24;
            int r = ((p >> 16) & 0xff) * alpha / 255 + 255 - alpha;
            int g = ((p >> 8) & 0xff) * alpha / 255 + 255 - alpha;
            int b = (p & 0xff) * alpha / 255 + 255 - alpha;
            luminance[i] = luma(r, g, b);
        }
        return decode(luminance, width, height, types, orientation);
    }

    private static byte luma(int r, int g, int b) {
        return (byte) ((299 * r + 587 * g + 114 * b) / 1000);
    }

    /**
     * Turns the luminance clockwise by orientation degrees (so the image stands upright, as
     * ImageUtil.convertNV21ToBitmap shows it), then reads every barcode of the asked types.
     * success is true when at least one was found.
     */
    private static BarCodeScannerResult decode(byte[] luminance, int width, int height, BarCodeType[] types, int orientation) {
        List<BarCodeItem> items = new ArrayList<BarCodeItem>();
        if (width > 0 && height > 0) {
            int turns = ((orientation % 360 + 360) % 360) / 90;
            for (int i = 0; i < turns; i++) {
                byte[] turned = new byte[luminance.length];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        turned[col * height + (height - 1 - row)] = luminance[row * width + col];
                    }
                }
                luminance = turned;
                int swap = width;
                width = height;
                height = swap;
            }
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
            try {
                for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
                        .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints(types))) {
                    items.add(new BarCodeItem(result.getText(), typeOf(result.getBarcodeFormat()), null, null));
                }
            } catch (NotFoundException e) {
                // nothing found
            }
        }
        return new BarCodeScannerResult(!items.isEmpty(), items);
    }

    private static Map<DecodeHintType, Object> hints(BarCodeType[] types) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (BarCodeType type : types) {
            if (type != null && type != BarCodeType.UNKNOWN) {
                formats.add(BarcodeFormat.valueOf(type.name()));
            }
        }
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (highSensitivity) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.ALSO_INVERTED, Boolean.TRUE);
        }
        return hints;
    }

    private static BarCodeType typeOf(BarcodeFormat format) {
        for (BarCodeType type : BarCodeType.values()) {
            if (type.name().equals(format.name())) {
                return type;
            }
        }
        return BarCodeType.UNKNOWN;
    }
}
