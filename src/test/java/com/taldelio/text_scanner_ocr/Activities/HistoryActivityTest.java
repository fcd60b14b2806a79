/*
 * Robolectric tests of the history screen. The first test writes a saved result under the app's
 * Results folder and opens it from the list. It checks that ResultActivity gets it without
 * scanning and shows its text, clears everything, and then tries the list filter. The second test
 * has no saved results and expects a toast and a closing screen. Both wait for conditions through
 * ScreenTests.waitUntil.
 */
package com.taldelio.text_scanner_ocr.Activities;

import static com.taldelio.text_scanner_ocr.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taldelio.text_scanner_ocr.Adapters.HistoryAdapter;
import com.taldelio.text_scanner_ocr.Items.HistoryItem;
import com.taldelio.text_scanner_ocr.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedResultsAreListedOpenedWithoutScanningAndCleared() throws Exception {
        File results = new File(app.getFilesDir(), "Results");
        // The folder and file are written before the activity is built, so the list shown after
        // setup holds exactly this one entry.
        results.mkdirs();
        File saved = new File(results, "1.txt");
        try (FileWriter writer = new FileWriter(saved)) {
            writer.write("first result");
        }

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.history_recyclerview);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        Intent open = shadowOf(history).getNextStartedActivity();
        // The default is true, so this passes only when the extra is present and set to false.
        assertFalse(open.getBooleanExtra("shouldScan", true));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, open).setup().get();
        // The file was written without a trailing newline, but the screen is expected to show one,
        // so the expected value ends in "\n".
        assertEquals("first result\n", ((EditText) result.findViewById(R.id.text_scan)).getText().toString());

        history.findViewById(R.id.clear_all_txt).performClick();
        // Clearing finishes the screen, so the test waits for that before checking that the file
        // is gone and that the toast was shown.
        waitUntil(history::isFinishing);
        assertFalse(saved.exists());
        assertEquals(app.getString(R.string.history_cleared), ShadowToast.getTextOfLatestToast());

        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        // The adapter is reused after the clear. Two items are set directly, a filter on "second"
        // must leave one, and an empty filter must bring both back.
        adapter.setItems(new ArrayList<>(Arrays.asList(new HistoryItem("first"), new HistoryItem("second"))));
        adapter.getFilter().filter("second");
        waitUntil(() -> adapter.getItemCount() == 1);
        adapter.getFilter().filter("");
        waitUntil(() -> adapter.getItemCount() == 2);
    }

    @Test
    public void withNoResultsTheScreenSaysSoAndCloses() throws Exception {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Nothing is written to Results in this test, so the screen has no saved result to show.
        waitUntil(history::isFinishing);
        assertEquals(app.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
        assertTrue(history.isFinishing());
    }
}
