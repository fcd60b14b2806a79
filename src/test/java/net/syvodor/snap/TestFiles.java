/*
 * Static helpers for the tests: draw black text on a white bitmap and save it as a JPEG, read a
 * private field through reflection, and block the test until the serial AsyncTask executor has run
 * every task queued before the call.
 */
package net.syvodor.snap;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test-side helpers: images with text, and waiting for the SDK's background erasing.
 */
public final class TestFiles {

    private TestFiles() {
    }

    /** Black text on white, large enough for tesseract. */
    public static Bitmap textImage(String text, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        // The baseline sits 24 px below the middle, so 64 px text is roughly centred vertically
        // (height 200 puts it at y 124); text wider than width minus the 40 px margin is clipped.
        canvas.drawText(text, 40, height / 2f + 24, paint);
        return bitmap;
    }

    public static File writeJpeg(Bitmap bitmap, File file) throws IOException {
        // The file needs a parent path, as getParentFile is dereferenced; mkdirs returns false
        // when the folders already exist, which is harmless here.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A private field of an object the SDK's component wired, to reach the code behind a licence check. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked: a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) field.get(owner);
    }

    /** Erasing on the main thread runs in AsyncTasks: wait (at most 10 s) until those queued so far have run. */
    public static void awaitBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in the order queued, so countDown can only
        // run once every earlier task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // await returns false on timeout, which fails the test rather than hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
