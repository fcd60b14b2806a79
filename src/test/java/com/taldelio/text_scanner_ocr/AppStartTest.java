/*
 * Robolectric tests of application start and the main screen. The first test checks what
 * MyApplication sets up before any activity runs: the OCR data directory, SDK initialization and a
 * notification channel. It then checks what MainActivity loads and where each toolbar button
 * leads. The second test drives a scan end to end up to the ResultActivity intent: it stores a
 * language choice in shared preferences, answers the picker intent with a generated PNG, and
 * checks that the file was copied into app storage.
 */
package com.taldelio.text_scanner_ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.taldelio.text_scanner_ocr.Activities.HistoryActivity;
import com.taldelio.text_scanner_ocr.Activities.LanguagesActivity;
import com.taldelio.text_scanner_ocr.Activities.ResultActivity;
import com.taldelio.text_scanner_ocr.Activities.SettingsActivity;

import io.gallero.sdk.GalleroSDKInitializer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndMainScreenStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // The OCR file must be the directory under the app's files dir, and it must already exist
        // once the application has started.
        assertEquals(new File(app.getFilesDir(), "gallero-sdk/binaries/tessdata"), MyApplication.getOcrFile());
        assertTrue(MyApplication.getOcrFile().isDirectory());
        assertTrue(GalleroSDKInitializer.isInitialized());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(MyApplication.CHANNEL_2_ID));

        // setup() runs the activity through create, start and resume. After that, the SDK object
        // and SKU details are set and the purchase state is loaded, with no subscription.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(MainActivity.galleroSDK);
        assertNotNull(MainActivity.skuDetails);
        assertTrue(MyApplication.isPurchaseLoaded);
        assertFalse(MyApplication.isSubscribed);

        main.findViewById(R.id.history_btn).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.languages_btn).performClick();
        assertEquals(LanguagesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.settings_btn).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedImageIsCopiedAndScannedInTheChosenLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Index 41 is stored under the key MainActivity reads. The scan intent must then carry
        // "rus" as curLang, which ties the stored index to that language code.
        app.getSharedPreferences("CurrLangPref", 0).edit().putInt("currLang", 41).commit();
        File picked = ScreenTests.textImage(new File(app.getCacheDir(), "picked.png"), "text");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_btn).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The test answers the picker intent with RESULT_OK and the picked file's URI, which is
        // what makes MainActivity start the scan.
        shadowOf(main).receiveResult(picker, MainActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("rus", scan.getStringExtra("curLang"));
        // The copy must have the same byte length as the picked file and must sit directly in the
        // files dir, not in the cache dir the picture came from.
        File copy = new File(scan.getStringExtra("myPathFile"));
        assertEquals(picked.length(), copy.length());
        assertEquals(app.getFilesDir(), copy.getParentFile());
    }
}
