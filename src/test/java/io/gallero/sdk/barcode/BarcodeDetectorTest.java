/*
 * Checks barcode reading end to end. page() draws a known QR code and EAN-13 with ZXing, draw()
 * turns each writer's bit matrix into a bitmap, and nv21() and rgba() re-encode that page so the
 * engine gets a camera frame, raw pixels, a JPEG and the bitmap, and must return the same two
 * texts each time. found() reduces every engine result to one type-to-text map, so all input paths
 * are compared against a single expected map. The second test checks the licence gate on the stub
 * and default detectors, then uses reflection to check how the default one maps engine items; the
 * third sends a scanning result through a Parcel and back.
 */
package io.gallero.sdk.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import io.gallero.barcodescanner.BarCodeScanner;
import io.gallero.barcodescanner.model.BarCodeItem;
import io.gallero.barcodescanner.model.BarCodeScannerResult;
import io.gallero.barcodescanner.model.BarCodeType;
import io.gallero.barcodescanner.model.VCard.VCardDocument;
import io.gallero.sap.IGalleroSDKLicenseErrorHandler;
import io.gallero.sdk.GalleroSDK;
import io.gallero.sdk.barcode.entity.BarcodeFormat;
import io.gallero.sdk.barcode.entity.BarcodeFormattedData;
import io.gallero.sdk.barcode.entity.BarcodeItem;
import io.gallero.sdk.barcode.entity.BarcodeScanningResult;
import io.gallero.sdk.barcode.entity.ResultPoint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.jvm.functions.Function0;

import net.syvodor.snap.security.SapSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeDetectorTest {

    /**
     * These are the exact texts the generated codes carry, and every read is compared against
     * them, so changing one changes what each test expects.
     */
    private static final String QR_TEXT = "https://example.org/scan?id=42";
    private static final String EAN_TEXT = "4006381333931";
    /**
     * Passed as the format filter wherever both codes are expected back, so the engine must treat
     * an empty list as no restriction; only the one-element list in the first test narrows the
     * result.
     */
    private static final List<BarCodeType> ALL = Collections.emptyList();

    /** A QR code on the left, an EAN-13 on the right, drawn with ZXing's writers. */
    private static Bitmap page() throws Exception {
        // At 640x320 the two codes fit side by side: the QR code at (20,40) spans x 20..260 and y
        // 40..280, the EAN-13 at (320,80) spans x 320..620 and y 80..240, leaving a white gap at x
        // 260..320.
        Bitmap page = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(page);
        // The ZXing format enum is written out in full because the SDK's own BarcodeFormat is
        // imported under the same simple name.
        canvas.drawBitmap(draw(new QRCodeWriter().encode(QR_TEXT, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240)), 20, 40, null);
        canvas.drawBitmap(draw(new EAN13Writer().encode(EAN_TEXT, com.google.zxing.BarcodeFormat.EAN_13, 300, 160)), 320, 80, null);
        return page;
    }

    private static Bitmap draw(BitMatrix matrix) {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // The matrix is indexed with x as column, so y*width+x lays the pixels out row by
                // row; a set bit becomes black and a clear one white.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** NV21: the luminance plane, then neutral chroma. */
    private static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // NV21 holds a full-size luminance plane followed by interleaved chroma at quarter
        // resolution, hence w*h*3/2 bytes: the 640x320 page gives 204,800 luminance bytes and
        // 307,200 in all.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Filling with 128 first sets every chroma byte to the neutral midpoint, so the loop below
        // only has to write luminance and the frame reads as grey.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < pixels.length; i++) {
            // The integer luma weights are 0.299, 0.587 and 0.114. White (255,255,255) gives
            // 76+149+29 = 254 and black gives 0. The cast keeps the low eight bits, which NV21
            // readers treat as unsigned.
            nv21[i] = (byte) (Color.red(pixels[i]) * 299 / 1000 + Color.green(pixels[i]) * 587 / 1000 + Color.blue(pixels[i]) * 114 / 1000);
        }
        return nv21;
    }

    private static byte[] rgba(Bitmap bitmap) {
        // getByteCount is four bytes per ARGB_8888 pixel, 819,200 for the 640x320 page;
        // copyPixelsToBuffer writes them in the bitmap's own layout, and array() returns the heap
        // buffer's backing array.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    private static Map<BarCodeType, String> found(BarCodeScannerResult result) {
        // The map is a TreeMap keyed by type, so a second code of the same type overwrites the
        // first. Map.equals compares entries whatever the implementation, so the result can be
        // checked against Map.of.
        Map<BarCodeType, String> found = new TreeMap<>();
        for (BarCodeItem item : result.detectedBarCodes) {
            found.put(item.type, item.rawString);
        }
        return found;
    }

    @Test
    public void engineReadsQrAndEan13FromFrameJpegRgbaAndBitmap() throws Exception {
        Bitmap page = page();
        int w = page.getWidth();
        int h = page.getHeight();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The JPEG path must read the same two texts as the lossless inputs despite compression at
        // quality 95.
        page.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        Map<BarCodeType, String> both = Map.of(BarCodeType.QR_CODE, QR_TEXT, BarCodeType.EAN_13, EAN_TEXT);

        BarCodeScanner scanner = new BarCodeScanner("barcode_detector.tflite");
        // The bitmap, JPEG and RGBA paths are checked only for their texts; the frame path below
        // also asserts the success flag.
        assertEquals(both, found(scanner.detectAndDecodeBitmap(page, ALL, 0)));
        assertEquals(both, found(scanner.detectAndDecodeJPEG(jpeg.toByteArray(), ALL, w, h, 0)));
        assertEquals(both, found(scanner.detectAndDecodeRgba(rgba(page), ALL, w, h, 0)));
        // The frame built by nv21 carries luminance only, so this path reads the codes from grey
        // levels alone.
        BarCodeScannerResult frame = scanner.detectAndDecode(nv21(page), ALL, w, h, 0);
        assertTrue(frame.success);
        assertEquals(both, found(frame));

        // The area and the format filter narrow what is read.
        assertEquals(Collections.singletonMap(BarCodeType.QR_CODE, QR_TEXT),
                found(scanner.detectAndDecodeInArea(nv21(page), ALL, new Rect(0, 0, 300, h), w, h, 0)));
        // The area above, Rect(0,0,300,h), stops short of x 320 where the EAN-13 starts, so it
        // holds only the QR code; here the filter alone drops the QR code instead.
        assertEquals(Collections.singletonMap(BarCodeType.EAN_13, EAN_TEXT),
                found(scanner.detectAndDecodeBitmap(page, Collections.singletonList(BarCodeType.EAN_13), 0)));
    }

    /** Unlicensed, both detectors answer null and report; behind the check the default one maps the engine's items. */
    @Test
    public void defaultAndStubDetectorsBehindTheLicenceCheck() throws Exception {
        // A fresh SDK with no licence key set, which is why the reports below carry
        // StatusFailureNotSet.
        GalleroSDK sdk = new GalleroSDK(RuntimeEnvironment.getApplication());
        List<String> reported = new ArrayList<>();
        IGalleroSDKLicenseErrorHandler handler = (status, feature) -> reported.add(status + "/" + feature);
        sdk.getSdkComponent().sapManager().setLicenceErrorHandler(handler);
        // The handler is set on both the SDK's manager and the SapSingleton, so a report raised
        // through either one reaches the same list.
        SapSingleton.getInstance().setLicenceErrorHandler(handler);
        Bitmap page = page();
        GalleroBarcodeDetector handedOut = sdk.barcodeDetector();
        // Without a licence, the SDK hands out the stub rather than the default detector.
        assertTrue(handedOut instanceof StubGalleroBarcodeDetector);
        assertNull(handedOut.detectFromBitmap(page, 0));
        // The default detector needs its model blob on disk, next to the OCR data.
        new File(sdk.blobManager().getOCRBlobsDirectory().getParentFile(), "barcode_detector.tflite").createNewFile();
        // Constructed directly so the default detector's own checks run; it needs the model file
        // created above.
        DefaultGalleroBarcodeDetector detector = new DefaultGalleroBarcodeDetector(sdk.blobManager());
        // Three calls below answer null but only two reports are expected, so one of the three
        // returns without reporting.
        detector.enableBarcodeScan(false);
        assertNull(detector.detectFromBitmap(page, 0));
        detector.enableBarcodeScan(true);
        assertNull(detector.detectFromRgba(rgba(page), page.getWidth(), page.getHeight(), 0));
        // Idling the main looper runs any work queued there, so reports delivered through it are
        // in the list before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("StatusFailureNotSet/Barcode", "StatusFailureNotSet/Barcode"), reported);

        // processResult is private, so it is reached by reflection; it takes an engine result and
        // a supplier for the preview bitmap.
        Method processResult = DefaultGalleroBarcodeDetector.class.getDeclaredMethod("processResult", BarCodeScannerResult.class, Function0.class);
        processResult.setAccessible(true);
        // The engine result comes from the scanner directly, outside the licence check, so
        // processResult has real items to map.
        BarCodeScannerResult engine = new BarCodeScanner("model").detectAndDecodeBitmap(page, ALL, 0);
        // The supplier returns the page itself, so a kept preview frame must equal the page.
        Function0<Bitmap> preview = () -> page;
        BarcodeScanningResult result = (BarcodeScanningResult) processResult.invoke(detector, engine, preview);
        // Until saveCameraPreviewFrame(true) is called, the result carries no preview frame.
        assertNull(result.getPreviewFrame());
        Map<BarcodeFormat, String> items = new TreeMap<>();
        for (BarcodeItem item : result.getBarcodeItems()) {
            items.put(item.getBarcodeFormat(), item.getText());
            // numBits is eight per character of the text: the 13-digit EAN gives 104 and the
            // 30-character URL gives 240.
            assertEquals(8 * item.getText().length(), item.getNumBits());
        }
        assertEquals(Map.of(BarcodeFormat.QR_CODE, QR_TEXT, BarcodeFormat.EAN_13, EAN_TEXT), items);

        detector.saveCameraPreviewFrame(true);
        assertEquals(page, ((BarcodeScanningResult) processResult.invoke(detector, engine, preview)).getPreviewFrame());
        // A successful result with no items gets no preview frame even with saving switched on.
        BarCodeScannerResult nothing = new BarCodeScannerResult(true, new ArrayList<>());
        assertNull(((BarcodeScanningResult) processResult.invoke(detector, nothing, preview)).getPreviewFrame());
        // A failed engine result maps to no scanning result at all.
        assertNull(processResult.invoke(detector, new BarCodeScannerResult(false, new ArrayList<>()), preview));
    }

    @Test
    public void scanningResultSurvivesAParcel() {
        VCardDocument card = new VCardDocument();
        card.parsedSuccessful = true;
        // The second result point is null, to check that nulls inside the array survive the
        // parcel.
        BarcodeItem item = new BarcodeItem("BEGIN:VCARD", new byte[]{1, 2, 3}, 24, new ResultPoint[]{new ResultPoint(1f, 2f), null},
                BarcodeFormat.QR_CODE, card, new BarcodeFormattedData("QR_CODE", "BEGIN:VCARD"));
        Parcel parcel = Parcel.obtain();
        // A second item with every optional field null covers the null paths of writeToParcel and
        // the creator.
        new BarcodeScanningResult(List.of(item, new BarcodeItem("1", null, 0, null, BarcodeFormat.UNKNOWN, null, null)), 1234L)
                .writeToParcel(parcel, 0);
        // Reading has to start from position 0; without the rewind, createFromParcel would begin
        // after the written data.
        parcel.setDataPosition(0);
        BarcodeScanningResult back = BarcodeScanningResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(1234L, back.getTimestamp());
        BarcodeItem first = back.getBarcodeItems().get(0);
        assertEquals("BEGIN:VCARD", first.getText());
        assertArrayEquals(new byte[]{1, 2, 3}, first.getRawBytes());
        assertArrayEquals(new ResultPoint[]{new ResultPoint(1f, 2f), null}, first.getResultPoints());
        assertEquals(BarcodeFormat.QR_CODE, first.getBarcodeFormat());
        assertTrue(first.getBarcodeDocumentFormat() instanceof VCardDocument && first.getBarcodeDocumentFormat().parsedSuccessful);
        assertEquals(new BarcodeFormattedData("QR_CODE", "BEGIN:VCARD"), first.getFormattedData());
        assertNull(back.getBarcodeItems().get(1).getResultPoints());
        assertNull(back.getBarcodeItems().get(1).getBarcodeDocumentFormat());
    }
}
