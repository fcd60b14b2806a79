package com.taldelio.text_scanner_ocr.Activities;

import static com.taldelio.text_scanner_ocr.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldelio.text_scanner_ocr.MyApplication;
import com.taldelio.text_scanner_ocr.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguagesActivityTest {
    private static final int RUSSIAN = 41;
    private static final File DEBIAN_RUSSIAN = new File("/usr/share/tesseract-ocr/5/tessdata/rus.traineddata");

    private final SharedPreferences languagePref =
            RuntimeEnvironment.getApplication().getSharedPreferences("CurrLangPref", 0);

    private static LanguagesActivity open() throws Exception {
        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        waitUntil(() -> LanguagesActivity.mLangAdapter != null);
        return languages;
    }

    private static void click(LanguagesActivity languages, int position, boolean icon) {
        RecyclerView list = languages.findViewById(R.id.language_recyclerview);
        list.scrollToPosition(position);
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

    @Test
    public void rowsShowEachStateAndADownloadedRowIsChosenThenDeleted() throws Exception {
        File ocr = MyApplication.getOcrFile();
        Files.copy(DEBIAN_RUSSIAN.toPath(), new File(ocr, "rus.traineddata").toPath());
        new File(ocr, "finished").mkdirs();
        new File(ocr, "finished/rus.txt").createNewFile();
        File unfinished = new File(ocr, "ara.traineddata");
        unfinished.createNewFile();

        LanguagesActivity languages = open();
        assertEquals(R.drawable.ic_invisible_lat, icon(0));
        assertEquals(1, chosen(0));
        assertEquals(R.drawable.ic_delete, icon(RUSSIAN));
        assertEquals(R.drawable.ic_file_download, icon(2));
        assertFalse("a download without its marker is removed", unfinished.exists());

        click(languages, RUSSIAN, false);
        assertEquals(RUSSIAN, languagePref.getInt("currLang", 0));
        assertEquals(1, chosen(RUSSIAN));
        assertEquals(0, chosen(0));

        click(languages, RUSSIAN, true);
        assertFalse(new File(ocr, "rus.traineddata").exists());
        assertEquals(0, languagePref.getInt("currLang", -1));
        assertEquals(R.drawable.ic_file_download, icon(RUSSIAN));
        assertEquals(1, chosen(0));
    }

    @Test
    public void aDownloadWritesTheFileAndItsMarkerAndAFailedOneTurnsTheRowBack() throws Exception {
        LanguagesActivity languages = open();
        languages.languagesUrl[RUSSIAN] = DEBIAN_RUSSIAN.toURI().toString();
        languages.languagesUrl[2] = new File("/nonexistent/ara.traineddata").toURI().toString();

        click(languages, RUSSIAN, true);
        assertEquals(R.drawable.ic_invisible, icon(RUSSIAN));
        waitUntil(() -> icon(RUSSIAN) == R.drawable.ic_delete);
        File ocr = MyApplication.getOcrFile();
        assertEquals(DEBIAN_RUSSIAN.length(), new File(ocr, "rus.traineddata").length());
        assertTrue(new File(ocr, "finished/rus.txt").exists());

        click(languages, 2, false);
        assertEquals(R.drawable.ic_invisible, icon(2));
        waitUntil(() -> icon(2) == R.drawable.ic_file_download);
        assertFalse(new File(ocr, "finished/ara.txt").exists());
    }
}
