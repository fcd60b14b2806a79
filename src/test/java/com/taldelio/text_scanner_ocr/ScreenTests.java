/*
 * Shared helpers for the screen tests. One writes PNGs of printed text to feed OCR flows, the
 * other pumps the main looper while background work finishes.
 */
package com.taldelio.text_scanner_ocr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the app's screen tests share: pictures of printed text, and waiting for worker threads. */
public final class ScreenTests {

    private ScreenTests() {
    }

    /** Writes a PNG of black text lines on white; no lines gives a blank page. */
    public static File textImage(File file, String... lines) throws Exception {
        // The page is 900 pixels wide and 70 pixels taller per line. Two lines give a height of
        // 260, with baselines at 100 and 170; no lines give a blank 900×120 page.
        Bitmap bitmap = Bitmap.createBitmap(900, 120 + 70 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(44);
        paint.setAntiAlias(true);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 100 + 70 * i, paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds, for work that worker threads post back. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 60 seconds. On each pass the main looper runs all due tasks before the
        // condition is checked, and there is a 50 ms sleep between passes so worker threads can
        // post. If time runs out, fail throws an AssertionError.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }
}
