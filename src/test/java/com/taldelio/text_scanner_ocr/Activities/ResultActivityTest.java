/*
 * Robolectric tests of the result screen. scan starts it with an image path and a language code,
 * showHistoryText starts it with stored text and shouldScan false, and menuOf fills a MenuBuilder
 * from onCreateOptionsMenu so that menu actions can be fired directly. The tests cover recognition
 * and saving, recognition with a downloaded model, sharing and copying, the saved PDF's font size
 * and alignment, and leaving the screen without a subscription.
 */
package com.taldelio.text_scanner_ocr.Activities;

import static com.taldelio.text_scanner_ocr.ScreenTests.textImage;
import static com.taldelio.text_scanner_ocr.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.view.menu.MenuBuilder;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.taldelio.text_scanner_ocr.MainActivity;
import com.taldelio.text_scanner_ocr.MyApplication;
import com.taldelio.text_scanner_ocr.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ResultActivity scan(File image, String language) {
        Intent intent = new Intent(app, ResultActivity.class)
                .putExtra("myPathFile", image.getPath()).putExtra("curLang", language);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private ResultActivity showHistoryText(String text) {
        Intent intent = new Intent(app, ResultActivity.class).putExtra("historyResult", text).putExtra("shouldScan", false);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static MenuBuilder menuOf(ResultActivity activity) {
        // A fresh MenuBuilder on the activity is filled by onCreateOptionsMenu, so the tests reach
        // the screen's menu items without an action bar.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void latinScriptIsRecognizedAndSavedAndABlankImageGivesNoResults() throws Exception {
        File image = textImage(new File(app.getFilesDir(), "picked_1"), "Hello scanner world");
        ResultActivity activity = scan(image, "lat_scr");
        EditText text = activity.findViewById(R.id.text_scan);
        waitUntil(() -> text.length() > 0);

        assertTrue(text.getText().toString(), text.getText().toString().contains("scanner world"));
        // Exactly one file must appear under Results, and its contents, read as UTF-8, must equal
        // the text shown in the field.
        File[] saved = new File(app.getFilesDir(), "Results").listFiles();
        assertEquals(1, saved.length);
        assertEquals(text.getText().toString(), new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
        // The picked image must be gone once it has been scanned.
        assertFalse(image.exists());

        // textImage called with no text makes an image to scan; the screen must close and show the
        // no-results toast.
        ResultActivity blank = scan(textImage(new File(app.getFilesDir(), "picked_2")), "lat_scr");
        waitUntil(blank::isFinishing);
        assertEquals(app.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedLanguageIsRecognizedByTheTesseractFallback() throws Exception {
        // The model must be in the OCR folder before the scan with code "rus" starts.
        Files.copy(new File("/usr/share/tesseract-ocr/5/tessdata/rus.traineddata").toPath(),
                new File(MyApplication.getOcrFile(), "rus.traineddata").toPath());
        Robolectric.buildActivity(MainActivity.class).setup();

        ResultActivity activity = scan(textImage(new File(app.getFilesDir(), "picked_3"), "Привет большой мир"), "rus");
        EditText text = activity.findViewById(R.id.text_scan);
        waitUntil(() -> text.length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("большой мир"));
        // A successful scan keeps the screen open, unlike the blank case and the undecodable case.
        assertFalse(activity.isFinishing());

        // A file of plain text bytes cannot be decoded as an image, so this scan must end with the
        // screen closing.
        File notAnImage = new File(app.getFilesDir(), "picked_4");
        Files.write(notAnImage.toPath(), "not an image".getBytes("UTF-8"));
        ResultActivity failed = scan(notAnImage, "rus");
        waitUntil(failed::isFinishing);
    }

    @Test
    public void shareSendsTheTextAndCopyPutsItOnTheClipboard() {
        ResultActivity activity = showHistoryText("some text");
        MenuBuilder menu = menuOf(activity);

        // Share starts a chooser, and the ACTION_SEND intent sits inside it as EXTRA_INTENT.
        menu.performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("some text", share.getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.action_copy, 0);
        // The clipboard is read back through the system service to confirm that the copy happened.
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPdfTakesTheChosenFontSizeAndAlignment() throws Exception {
        ResultActivity activity = showHistoryText("Saved line");
        // Saving opens a dialog. The test selects size index 19 and alignment index 2, which the
        // checks below expect to come out as 20pt text aligned right.
        menuOf(activity).performIdentifierAction(R.id.action_save, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil(dialog::isShowing);
        ((Spinner) dialog.findViewById(R.id.spinner_size)).setSelection(19);
        ((Spinner) dialog.findViewById(R.id.spinner_alignment)).setSelection(2);
        waitUntil(() -> true);
        dialog.findViewById(R.id.button_ok).performClick();

        // The PDF is written to Download/ScanResult under the app's external files folder, and
        // exactly one must exist.
        File[] pdfs = new File(app.getExternalFilesDir(null), "Download/ScanResult").listFiles();
        assertEquals(1, pdfs.length);
        final List<float[]> runs = new ArrayList<>();
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        // Only text runs on page 1 are recorded, each as the end x of its baseline and its
        // ascent-to-descent height.
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            public void renderText(TextRenderInfo info) {
                // Ascent minus descent gives the run's height, which is close to the font size; it
                // only has to be above 15 to tell 20pt apart from the 7pt default.
                float fontSize = info.getAscentLine().getStartPoint().get(1) - info.getDescentLine().getStartPoint().get(1);
                runs.add(new float[] {info.getBaseline().getEndPoint().get(0), fontSize});
            }

            public void beginTextBlock() {
            }

            public void endTextBlock() {
            }

            public void renderImage(ImageRenderInfo info) {
            }
        });
        float pageRight = reader.getPageSize(1).getRight();
        // The last run ends the text line, and its end x must sit 16pt from the page's right edge,
        // within 1pt.
        float[] last = runs.get(runs.size() - 1);
        assertEquals("right aligned against the 16pt margin", pageRight - 16, last[0], 1f);
        assertTrue("20pt text, not the 7pt default: " + last[1], last[1] > 15);
        reader.close();
    }

    @Test
    public void aNonSubscriberLeavingTheResultMeetsAnInterstitialThatNeverFills() throws Exception {
        // Turns the subscription off, so leaving the screen takes the interstitial path.
        MyApplication.isSubscribed = false;
        ResultActivity activity = showHistoryText("text");
        // The test waits for ad setup to finish before pressing back, then only asserts that the
        // screen still finishes.
        waitUntil(() -> MyApplication.mobileAdsInitialized);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
