/*
 * Robolectric tests of the language list. The helpers open the screen and wait for its adapter,
 * scroll a row into view and click either the row or its download/delete icon, and read each row's
 * icon and chosen flag from the static LanguagesActivity.languageItems. The first test seeds model
 * files and "finished" marker files in the OCR folder, then checks icons, choosing, deleting and
 * filtering. The second serves a model from a local HTTP server to check a held download, a
 * failing download, and a download task that has no screen.
 */
package com.taldelio.text_scanner_ocr.Activities;

import static com.taldelio.text_scanner_ocr.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.taldelio.text_scanner_ocr.MyApplication;
import com.taldelio.text_scanner_ocr.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguagesActivityTest {
    /**
     * Row positions in the language list, used both as item indexes and as indexes into
     * languagesUrl.
     */
    private static final int RUSSIAN = 41;
    private static final int UKRAINIAN = 55;
    /**
     * A rus.traineddata model taken from the host's tessdata folder. The Russian and Ukrainian
     * files are both copies of it, so Files.copy fails when the host lacks this file.
     */
    private static final File DEBIAN_RUSSIAN = new File("/usr/share/tesseract-ocr/5/tessdata/rus.traineddata");

    /**
     * The tests read the currLang key back after clicks to see which row position was stored as
     * chosen.
     */
    private final SharedPreferences languagePref =
            RuntimeEnvironment.getApplication().getSharedPreferences("CurrLangPref", 0);

    private static LanguagesActivity open() throws Exception {
        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        RecyclerView list = languages.findViewById(R.id.language_recyclerview);
        waitUntil(() -> list.getAdapter() != null);
        return languages;
    }

    private static void click(LanguagesActivity languages, int position, boolean icon) {
        RecyclerView list = languages.findViewById(R.id.language_recyclerview);
        list.scrollToPosition(position);
        // Idling the main looper lets the RecyclerView lay out after the scroll, so
        // findViewHolderForAdapterPosition finds the row instead of returning null.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (icon ? row.findViewById(R.id.download_delete_img) : row).performClick();
    }

    private static int icon(int position) {
        return LanguagesActivity.languageItems.get(position).getmDownloadImageRes();
    }

    private static int chosen(int position) {
        return LanguagesActivity.languageItems.get(position).getmIsChosen();
    }

    private static int chosenRows() {
        int rows = 0;
        for (int i = 0; i < LanguagesActivity.languageItems.size(); i++) {
            // chosen gives 0 or 1 for each row, so the sum counts how many rows are chosen at the
            // same time.
            rows += chosen(i);
        }
        return rows;
    }

    @Test
    public void rowsShowEachStateAndADownloadedRowIsChosenThenDeleted() throws Exception {
        File ocr = MyApplication.getOcrFile();
        // Each model file has a marker under finished/, so Russian and Ukrainian count as
        // downloaded.
        Files.copy(DEBIAN_RUSSIAN.toPath(), new File(ocr, "rus.traineddata").toPath());
        Files.copy(DEBIAN_RUSSIAN.toPath(), new File(ocr, "ukr.traineddata").toPath());
        new File(ocr, "finished").mkdirs();
        new File(ocr, "finished/rus.txt").createNewFile();
        new File(ocr, "finished/ukr.txt").createNewFile();
        // A model file with no marker stands for an interrupted download, and opening the screen
        // must delete it.
        File unfinished = new File(ocr, "ara.traineddata");
        unfinished.createNewFile();

        LanguagesActivity languages = open();
        // Row 0 has a fixed Latin icon and starts out chosen, and row 2, which has no file, shows
        // the download icon.
        assertEquals(R.drawable.ic_invisible_lat, icon(0));
        assertEquals(1, chosen(0));
        assertEquals(R.drawable.ic_delete, icon(RUSSIAN));
        assertEquals(R.drawable.ic_file_download, icon(2));
        assertFalse("a download without its marker is removed", unfinished.exists());
        click(languages, 0, true);
        assertEquals("Latin's icon starts no download", R.drawable.ic_invisible_lat, icon(0));

        // Choosing Russian stores its position and moves the single chosen flag from row 0 to it.
        click(languages, RUSSIAN, false);
        assertEquals(RUSSIAN, languagePref.getInt("currLang", 0));
        assertEquals(1, chosen(RUSSIAN));
        assertEquals(0, chosen(0));

        // Deleting Ukrainian, even though it is not the chosen row, resets the stored choice to
        // row 0 and chooses Latin again.
        click(languages, UKRAINIAN, true);
        assertFalse(new File(ocr, "ukr.traineddata").exists());
        assertEquals(0, languagePref.getInt("currLang", -1));
        assertEquals(1, chosen(0));
        assertEquals("the row chosen before the delete is unchecked", 1, chosenRows());
        // After clicking Russian again, Ukrainian must still show the download icon and exactly
        // one row may be chosen.
        click(languages, RUSSIAN, false);
        assertEquals("a rebuilt list keeps the deleted row at download", R.drawable.ic_file_download, icon(UKRAINIAN));
        assertEquals(1, chosenRows());
        assertEquals(1, chosen(RUSSIAN));
        // The full count is read before filtering so that the empty filter can be checked to
        // restore it.
        int all = LanguagesActivity.languageItems.size();
        // The filter text comes from R.string.russian, so the match follows the app's current
        // locale.
        LanguagesActivity.mLangAdapter.getFilter().filter(languages.getString(R.string.russian));
        waitUntil(() -> LanguagesActivity.mLangAdapter.getItemCount() == 1);
        LanguagesActivity.mLangAdapter.getFilter().filter("");
        waitUntil(() -> LanguagesActivity.mLangAdapter.getItemCount() == all);

        // Deleting the chosen model resets the choice to row 0 and puts the row back on the
        // download icon.
        click(languages, RUSSIAN, true);
        assertFalse(new File(ocr, "rus.traineddata").exists());
        assertEquals(0, languagePref.getInt("currLang", -1));
        assertEquals(R.drawable.ic_file_download, icon(RUSSIAN));
        assertEquals(1, chosen(0));
    }

    @Test
    public void aDownloadWritesTheFileAndItsMarkerAndAFailedOneTurnsTheRowBack() throws Exception {
        // 20,000 zero bytes; after the download only the file length is compared.
        final byte[] data = new byte[20_000];
        // The handler blocks on this latch, so the download stays in progress until the test has
        // checked the in-progress icon and opened the screen again.
        final CountDownLatch served = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress. The
        // cached pool runs each handler on its own thread, so the blocked handler holds up no
        // other request.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                served.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still goes on to send the response.
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(data);
            }
        });
        server.start();
        LanguagesActivity languages = open();
        languages.languagesUrl[RUSSIAN] = "http://127.0.0.1:" + server.getAddress().getPort() + "/rus.traineddata";
        languages.languagesUrl[2] = new File("/nonexistent/ara.traineddata").toURI().toString();

        click(languages, RUSSIAN, true);
        assertEquals(R.drawable.ic_invisible, icon(RUSSIAN));
        // A second screen is opened while the download is held; the static items must still show
        // Russian as in progress.
        open();
        assertEquals("a reopened screen shows the running download", R.drawable.ic_invisible, icon(RUSSIAN));
        served.countDown();
        // Releasing the latch lets the response complete; the icon turns to delete once the file
        // and its marker are written.
        waitUntil(() -> icon(RUSSIAN) == R.drawable.ic_delete);
        server.stop(0);
        File ocr = MyApplication.getOcrFile();
        assertEquals(data.length, new File(ocr, "rus.traineddata").length());
        assertTrue(new File(ocr, "finished/rus.txt").exists());
        // The static task list must be empty once the download has completed.
        assertTrue(MyApplication.downloadFileFromURLS.isEmpty());

        // Clicking the row itself, not its icon, on a language that is not downloaded starts its
        // download from the missing path.
        click(languages, 2, false);
        assertEquals(R.drawable.ic_invisible, icon(2));
        // The failed download sets the row back to the download icon and writes no marker.
        waitUntil(() -> icon(2) == R.drawable.ic_file_download);
        assertFalse(new File(ocr, "finished/ara.txt").exists());

        // A task built with null as its first two arguments and run on the failing URL must still
        // finish and leave the task list empty.
        MyApplication.DownloadFileFromURL screenGone = new MyApplication.DownloadFileFromURL(null, null, "ara", "Arabic", 2);
        screenGone.execute(languages.languagesUrl[2]);
        waitUntil(() -> screenGone.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue("a failure after its screen has gone ends the task", MyApplication.downloadFileFromURLS.isEmpty());
    }
}
