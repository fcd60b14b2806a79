/*
 * Shows the text read from one image, or a past result from history, in an editable field whose
 * links become clickable. Intent extras choose the path. When scanning, the image at myPathFile
 * goes either to the on-device Firebase recognizer or through the Gallero pipeline: document
 * detection, then OCR, then one retry without a filter, with Tesseract as the fallback on errors.
 * Successful scans are saved as timestamped text files under Results, and the image file is
 * deleted once a scan ends. The options menu shares, copies or exports the text as an A4 PDF, and
 * non-subscribers get an interstitial ad that is shown on back.
 */
package com.taldelio.text_scanner_ocr.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.taldelio.text_scanner_ocr.MainActivity;
import com.taldelio.text_scanner_ocr.MyApplication;
import com.taldelio.text_scanner_ocr.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfWriter;

import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.Page;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.ImageFilterType;
import io.gallero.sdk.process.PageProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.entity.Language;
import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.process.OcrResult;
import net.syvodor.snap.util.FileChooserUtils;
import net.syvodor.snap.util.bitmap.BitmapUtils;

/**
 * Its state is shared by onCreate, the background OCR thread started in extractText, the UI-thread
 * callbacks it posts, and the font dialog that feeds createPdf.
 */
public class ResultActivity extends AppCompatActivity {
    EditText resultScanTxt;

    /**
     * The three Gallero components are set only by initializeGallero, so it must run before
     * extractText. If it has not run, the first use throws inside extractText's inner try, and
     * control drops to the Tesseract fallback.
     */
    private OpticalCharacterRecognizer opticalCharacterRecognizer;
    private PageFileStorage pageFileStorage;
    private PageProcessor pageProcessor;
    /**
     * These are the languages given to the Gallero recognizer. onCreate adds the single entry
     * looked up from curLang, and the set ignores a repeated add.
     */
    Set<Language> languages = new HashSet<>();
    private static String apiKey = "YOUR_API_KEY";

    /**
     * A new ad object is made on every onCreate, but it gets an ad unit and a request only for
     * non-subscribers. onBackPressed shows it only after it has finished loading.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * onCreate replaces this with the intent's language, defaulting to "lat_scr". On the Tesseract
     * path the same value names the traineddata file to load.
     */
    private String curLang = "eng";
    /**
     * This is the PDF font size in points. The size spinner stores position + 1, so its default
     * position 6 gives this same value of 7.
     */
    private float fontSize = 7;
    /**
     * The spinner position is passed unchanged to iText's Paragraph.setAlignment. The order of
     * R.array.font_alignment therefore maps to iText's constants: 0 left, 1 center, 2 right, 3
     * justified.
     */
    private int fontAlignment = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Action bar setup is wrapped in its own try, so a failure there only logs and does not
        // stop the scan that follows.
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.scan_result));
                Drawable upArrow = getDrawable(R.drawable.ic_arrow_back_bar);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null extras mean no path and no history text, so the else branch at the end shows a
        // toast and closes the activity.
        Bundle myExtra = getIntent().getExtras();
        resultScanTxt = findViewById(R.id.text_scan);


        // Only afterTextChanged does any work. It runs after setText as well as after user edits,
        // so both scanned and typed text get their links refreshed.
        resultScanTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Linkify.ALL marks web URLs, email addresses, phone numbers and map addresses as
                // clickable spans inside the editable text.
                Linkify.addLinks(s, Linkify.ALL);
            }
        });


        mInterstitialAd = new InterstitialAd(this );

        // Subscribers get no ad request at all. For others, an ad that is already loaded is the
        // only one onBackPressed will show.
        if (!MyApplication.isSubscribed) {
            if (MyApplication.mobileAdsInitialized) {
                mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }else{
                // The ads SDK is initialized off the UI thread. The ad is requested from the
                // completion callback, which also sets the shared flag so later screens take the
                // direct branch above.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MobileAds.initialize(ResultActivity.this, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                                MyApplication.mobileAdsInitialized = true;
                                mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        });
                    }
                }).start();
            }
        }




        if (myExtra != null) {
            // An absent flag counts as true, so only callers that pass false, such as the history
            // screen, skip scanning.
            boolean shouldScan = myExtra.getBoolean("shouldScan", true);

            if (shouldScan) {
                String myPathParam = myExtra.getString("myPathFile", "");
                File myPathFile = new File(myPathParam);
                // "lat_scr" is the default here, so a caller that gives no language gets the
                // Firebase recognizer.
                curLang = myExtra.getString("curLang", "lat_scr");
                // This one-element list is only carried through extractText so that the retry can
                // pass it again.
                List<Uri> uris = Arrays.asList(Uri.fromFile(myPathFile));
                try {

                    // "lat_scr" selects the on-device Firebase recognizer; any other value is
                    // treated as an ISO language code for Gallero, with Tesseract as the fallback.
                    if(curLang.equals("lat_scr")){
                        detectTextFromUriFirebase(myPathFile);
                    }else{
                        initializeGallero();
                        languages.add(Language.languageByIso(curLang));
                        // The first attempt uses DEEP_BINARIZATION. extractText itself may rerun
                        // with ImageFilterType.NONE.
                        extractText(uris, myPathFile, ImageFilterType.DEEP_BINARIZATION);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Exception: " + e.toString(), Toast.LENGTH_LONG).show();
                    finish();
                }

            } else {
                // Called from History
                resultScanTxt.setText(myExtra.getString("historyResult", ""));

            }
        } else {
            Toast.makeText(this, "Extra data is null", Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    /**
     * Runs the Gallero pipeline on a worker thread and posts every view update to the UI thread.
     * The image is stored as the ORIGINAL image of page id "mypage", the page is detected with the
     * given filter, and its OCR text is joined. Any exception in that stage falls back to
     * Tesseract on the raw file. An exception from Tesseract reaches the outer catch, which cleans
     * up and closes the activity.
     */
    private void extractText(final List<Uri> fileUri, final File imgFile, final ImageFilterType imageFilterType) throws Exception {

        // The dialog is built and shown on the calling thread, so this must be called on the UI
        // thread. The retry call inside runOnUiThread keeps to that.
        final AlertDialog dialogProgress = displayDialogProgress();

        Thread thread = new Thread() {
            public void run() {
                super.run();
                try {

                    // This is a fixed folder for the single page id "mypage". It is created before
                    // the run, and its files are deleted after success or no-result, so the next
                    // scan starts empty.
                    final File storageFile = new File(ResultActivity.this.getFilesDir() + "/gallero-sdk/snapping_pages/mypage/");

                    if (!storageFile.exists()) {
                        storageFile.mkdirs();
                    }

                    try {


                        // loadImage throws IOException when the file cannot be decoded, which
                        // sends this run to the Tesseract fallback.
                        pageFileStorage.setImageForId(loadImage(Uri.fromFile(imgFile)), "mypage", PageFileStorage.PageFileType.ORIGINAL);

                        // The page reuses id "mypage" so that detection works on the image just
                        // stored under that id. It starts with an empty list and
                        // DetectionResult.OK, and the filter type is the only argument that
                        // changes between attempts.
                        Page newPage = new Page("mypage", Collections.emptyList(), DetectionResult.OK, imageFilterType);
                        final Page detectedPage = pageProcessor.detectDocument(newPage);
                        List<Page> pages = new ArrayList<>();

                        pages.add(detectedPage);

                        String recognizedText = "";
                        OcrResult ocrResult = opticalCharacterRecognizer.recognizeTextFromPages(pages, languages);

                        // Each page's text is followed by a newline. For two pages reading "A" and
                        // "B", the result is "A\nB\n".
                        for (OcrResult.OCRPage ocrPage : ocrResult.ocrPages) {
                            recognizedText = recognizedText + ocrPage.text + "\n";
                        }

                        // Only the plain text is used, so the PDF file the OCR result may carry is
                        // deleted at once.
                        if (ocrResult.sandwichedPdfDocumentFile != null) {
                            ocrResult.sandwichedPdfDocumentFile.delete();
                        }

                        final String finalRecognizedText = recognizedText;

                        ResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // On success the order is show, save, then delete the image and
                                // page files, then run the SDK cleaner. Saving uses the string
                                // held in memory, not the files being removed.
                                if (!TextUtils.isEmpty(finalRecognizedText)) {

                                    dialogProgress.dismiss();
                                    resultScanTxt.setText(finalRecognizedText);

                                    // The current time in milliseconds becomes the file name, so
                                    // each scan adds a new file. Two saves in the same millisecond
                                    // would share a name, and the later write would replace the
                                    // earlier one.
                                    saveResultFunc(finalRecognizedText, "" + System.currentTimeMillis());

                                    imgFile.delete();

                                    File[] files = storageFile.listFiles();
                                    if (files != null) {
                                        for (File file : files) {
                                            file.delete();
                                        }
                                    }

                                    MainActivity.galleroSDK.cleaner().cleanUp();

                                } else {

                                    // The result is retried only once: the second call passes
                                    // ImageFilterType.NONE, which fails this test, so an empty
                                    // result then ends in the no-results branch. The emptiness
                                    // test is on the joined string, so it holds only when ocrPages
                                    // has no entries; each page adds at least "\n". The retry
                                    // shows its own progress dialog.
                                    if (!imageFilterType.equals(ImageFilterType.NONE)) {
                                        // The dialog is dismissed before the retry because
                                        // extractText shows a fresh one that the retry's own
                                        // branches dismiss.
                                        dialogProgress.dismiss();
                                        try {
                                            extractText(fileUri, imgFile, ImageFilterType.NONE);
                                        } catch (Exception e) {
                                            // If the retry cannot even start, the same image and
                                            // page cleanup as in the other branches runs here.
                                            e.printStackTrace();

                                            imgFile.delete();

                                            File[] files = storageFile.listFiles();
                                            if (files != null) {
                                                for (File file : files) {
                                                    file.delete();
                                                }
                                            }

                                            MainActivity.galleroSDK.cleaner().cleanUp();
                                        }

                                    } else {

                                        // This is the second empty result, after the NONE attempt.
                                        // It tells the user, removes every temporary file, and
                                        // closes the activity.
                                        dialogProgress.dismiss();
                                        Toast.makeText(ResultActivity.this, R.string.no_results, Toast.LENGTH_LONG).show();

                                        imgFile.delete();

                                        File[] files = storageFile.listFiles();
                                        if (files != null) {
                                            for (File file : files) {
                                                file.delete();
                                            }
                                        }

                                        MainActivity.galleroSDK.cleaner().cleanUp();

                                        finish();

                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure in the Gallero stage, including a missing component, a
                        // decode error or an OCR exception, ends up here and is retried with
                        // Tesseract.
                        e.printStackTrace();

                        // Use Tesseract

                        try {
                            String datapath = MyApplication.getOcrFile().getParent();

                            // TessBaseAPI.init takes the parent of the tessdata folder, so the
                            // parent of the OCR folder is passed and the downloaded traineddata
                            // files are found in datapath/tessdata, the OCR folder itself.
                            File dirFile = new File(datapath + "/tessdata");
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();

                            }
                            // Tesseract works on the decoded original file, without the detection
                            // or filtering the Gallero stage applied.
                            final Bitmap originalImage = BitmapFactory.decodeFile(imgFile.getPath());
                            final TessBaseAPI tessBaseApi = new TessBaseAPI();

                            // curLang here is never "lat_scr", because that value takes the
                            // Firebase path. The file tessdata/<curLang>.traineddata must
                            // therefore exist under datapath.
                            tessBaseApi.init(datapath, curLang);

                            tessBaseApi.setImage(originalImage);

                            final String extractedText = tessBaseApi.getUTF8Text();

                            // The text has already been copied into a Java string, so the image
                            // and the native engine can be released before the result is posted.
                            tessBaseApi.clear();
                            tessBaseApi.end();

                            ResultActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogProgress.dismiss();
                                    imgFile.delete();

                                    // An empty or null Tesseract result closes the activity with a
                                    // toast. Any non-empty text is shown and saved the same way as
                                    // a Gallero result.
                                    if (TextUtils.isEmpty(extractedText)) {
                                        finish();
                                        Toast.makeText(ResultActivity.this, R.string.no_results, Toast.LENGTH_LONG).show();
                                    } else {
                                        resultScanTxt.setText(extractedText);
                                        saveResultFunc(extractedText, "" + System.currentTimeMillis());

                                    }
                                }
                            });


                        } catch (Exception e1) {
                            // The rethrow passes the Tesseract failure to the outer catch, which
                            // runs the UI-thread cleanup and finish().
                            throw e1;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // The dialog was shown on the UI thread, so the dismiss, the file delete and
                    // finish() are posted there too. Without this, the worker thread would touch
                    // views directly.
                    ResultActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogProgress.dismiss();
                            imgFile.delete();
                            MainActivity.galleroSDK.cleaner().cleanUp();

                            finish();
                        }
                    });
                }
            }
        };
        thread.start();


    }


    /**
     * Takes the recognizer, page storage and page processor from the SDK instance held statically
     * by MainActivity. It creates the recognizer's language data folder when it is absent, so
     * language files have a place to go.
     */
    public void initializeGallero() {
        opticalCharacterRecognizer = MainActivity.galleroSDK.ocrRecognizer();
        if (!opticalCharacterRecognizer.getLanguageDataPath().exists()) {
            opticalCharacterRecognizer.getLanguageDataPath().mkdirs();

        }

        pageFileStorage = MainActivity.galleroSDK.getPageFileStorage();

        pageProcessor = MainActivity.galleroSDK.pageProcessor();

    }


    /**
     * Runs Firebase's on-device recognizer asynchronously. The task listeners are registered
     * without an executor, so they run on the main thread and can update views and call finish()
     * directly. Every outcome dismisses the dialog and deletes the image. Only a non-empty block
     * list keeps the activity open.
     */
    private void detectTextFromUriFirebase(final File imgFile) {

        final AlertDialog dialogProgress = displayDialogProgress();

        try {

            // fromFilePath throws IOException when the image cannot be read. The catch at the end
            // handles that the same way as a recognition failure, just without a toast.
            FirebaseVisionImage image = FirebaseVisionImage.fromFilePath(this, Uri.fromFile(imgFile));
            FirebaseVisionTextRecognizer detector = FirebaseVision.getInstance()
                    .getOnDeviceTextRecognizer();


            detector.processImage(image).
                    addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
                        @Override
                        public void onSuccess(FirebaseVisionText firebaseVisionText) {


                            List<FirebaseVisionText.TextBlock> blockList = firebaseVisionText.getTextBlocks();
                            // Blocks are joined with a trailing newline each, as in extractText.
                            // No blocks counts as no result, and the activity closes.
                            if (blockList.size() > 0) {
                                String recognizedText = "";
                                for (FirebaseVisionText.TextBlock block : blockList) {
                                    recognizedText = recognizedText + block.getText() + "\n";
                                }

                                dialogProgress.dismiss();
                                resultScanTxt.setText(recognizedText);
                                saveResultFunc(recognizedText, "" + System.currentTimeMillis());

                                imgFile.delete();

                            } else {
                                dialogProgress.dismiss();

                                Toast.makeText(ResultActivity.this, R.string.no_results, Toast.LENGTH_SHORT).show();

                                imgFile.delete();

                                finish();

                            }

                        }
                    })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    e.printStackTrace();
                                    dialogProgress.dismiss();
                                    if (e.getMessage() != null) {
                                        // A message containing this phrase shows the resource
                                        // saying the required files are not downloaded. Any other
                                        // message is shown raw, and a null message shows no toast
                                        // at all.
                                        if (e.getMessage().contains("Waiting for the text recognition")) {
                                            Toast.makeText(ResultActivity.this, R.string.the_required_files_not_downloaded, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(ResultActivity.this, "Failure: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    imgFile.delete();
                                    finish();

                                }
                            });

        } catch (IOException e) {
            e.printStackTrace();
            dialogProgress.dismiss();

            imgFile.delete();

            finish();
        }

    }


    /**
     * Sends the field's current text, including any user edits, through the system chooser.
     * Request code 1 is passed along with it.
     */
    private void shareResult() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, resultScanTxt.getText().toString());
            startActivityForResult(Intent.createChooser(share, "Share Text"), 1);   
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the given text on the clipboard as plain text labelled "Text Scan". Any exception is
     * only logged, so no confirmation toast appears in that case.
     */
    private void copyToClipBoard(String str) {
        try {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("Text Scan", str));

            Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and immediately shows a dialog with a transparent background that cannot be dismissed
     * by back or by an outside tap. Each caller keeps the returned dialog and must dismiss it on
     * every outcome.
     */
    AlertDialog displayDialogProgress() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_progressbar, null);

        dialogBuilder.setView(layout);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();

        return alertDialog;
    }


    /**
     * Resolves the file URI to a path through FileChooserUtils and decodes it. A null bitmap
     * becomes an IOException, so callers only ever get a usable bitmap.
     */
    private Bitmap loadImage(Uri imageUri) throws IOException {
        Bitmap bitmap = BitmapUtils.decodeQuietly(FileChooserUtils.getPath(this, imageUri), null);
        if (bitmap != null) {
            return bitmap;
        } else {
            throw new IOException("Bitmap is null");
        }
    }



    /**
     * Writes the text to files/Results/<fileName>.txt, creating the folder when needed and
     * replacing any file with the same name. An IOException is only logged, so the result on
     * screen stays even when saving fails.
     */
    private void saveResultFunc(String resultTxt, String fileName) {

        File textDir = new File(getApplicationContext().getFilesDir(), "Results");
        if (!textDir.exists()) {
            textDir.mkdirs();
        }

        File textFile = new File(getApplicationContext().getFilesDir() + "/Results/" + fileName + ".txt");

        try {
            FileWriter writer = new FileWriter(textFile);
            writer.append(resultTxt);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Save result as PDF
    public void createPdf(String text) {

        // Both branches write the same A4 document and differ only in the folder. Below Android Q
        // it is Download/ScanResult in shared external storage; from Q on it is the same subpath
        // inside the app's external files folder. Any exception ends in the error_occured toast,
        // and success shows two toasts, the second with the full path.
        try {
            File file;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                file = new File(Environment.getExternalStorageDirectory(), "Download/ScanResult");
                if (!file.exists()) {
                    file.mkdirs();
                }

                file = new File(Environment.getExternalStorageDirectory(), "Download/ScanResult" + "/ScanResult" + System.currentTimeMillis() + ".pdf");
                file.createNewFile();

                // The zero margins from the constructor are replaced before open(). The setMargins
                // values give 16 points left and right and 8 points top and bottom.
                Document document = new Document(PageSize.A4, 0, 0, 0, 0);
                try {

                    PdfWriter.getInstance(document, new FileOutputStream(file));


                    document.setMargins(2f * 8f, 2f * 8f, 8f, 8f);
                    document.open();
                    // The leading is the font size plus 3.3, so the default 7-point font gives
                    // 10.3-point lines. Courier is fixed-width, so the columns of the recognized
                    // text keep their alignment.
                    Paragraph paragraph = new Paragraph(new Phrase(fontSize + 3.3f, text, FontFactory.getFont("Courier", fontSize)));
                    paragraph.setAlignment(fontAlignment);
                    document.add(paragraph);

                } catch (DocumentException de) {
                    de.printStackTrace();
                    throw de;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    // Closing the document also ends the writer's output. It runs even when add()
                    // failed, and the exception is then rethrown to the outer catch.
                    document.close();

                }



            } else {

                // Same layout as the branch above, but under getExternalFilesDir(null).
                file = new File(getApplicationContext().getExternalFilesDir(null), "Download/ScanResult");
                if (!file.exists()) {
                    file.mkdirs();
                }

                file = new File(getApplicationContext().getExternalFilesDir(null), "Download/ScanResult" + "/ScanResult" + System.currentTimeMillis() + ".pdf");
                file.createNewFile();

                Document document = new Document(PageSize.A4, 0, 0, 0, 0);
                try {

                    PdfWriter.getInstance(document, new FileOutputStream(file));


                    document.setMargins(2f * 8f, 2f * 8f, 8f, 8f);
                    document.open();
                    Paragraph paragraph = new Paragraph(new Phrase(fontSize + 3.3f, text, FontFactory.getFont("Courier", fontSize)));
                    paragraph.setAlignment(fontAlignment);
                    document.add(paragraph);

                } catch (DocumentException de) {
                    de.printStackTrace();
                    throw de;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    document.close();
                }

            }


            Toast.makeText(this, R.string.saved_to_downloads, Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "" + file.getPath(), Toast.LENGTH_LONG).show();


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_occured, Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Opens a dialog whose two spinners write straight into fontSize and fontAlignment as soon as
     * a choice is made. Cancel only closes the dialog, and OK exports the current field text as a
     * PDF. Each opening resets the size selection to position 6.
     */
    void displayFontDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.font_dialog, null);

        Button button_cancel = layout.findViewById(R.id.button_cancel);
        Button button_ok = layout.findViewById(R.id.button_ok);

        Spinner spinner_size = layout.findViewById(R.id.spinner_size);
        Spinner spinner_alignment = layout.findViewById(R.id.spinner_alignment);


        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ArrayAdapter<CharSequence> arrayAdapter_size = ArrayAdapter.createFromResource(ResultActivity.this, R.array.font_size, android.R.layout.simple_spinner_item);
        arrayAdapter_size.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_size.setAdapter(arrayAdapter_size);

        ArrayAdapter<CharSequence> arrayAdapter_alignment = ArrayAdapter.createFromResource(ResultActivity.this, R.array.font_alignment, android.R.layout.simple_spinner_item);
        arrayAdapter_alignment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_alignment.setAdapter(arrayAdapter_alignment);

        // Position 6 maps to a font size of 7 in the listener below, matching the field's starting
        // value.
        spinner_size.setSelection(6); //default size


        spinner_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The size is the zero-based position plus one, so position 0 gives 1 point and
                // position 6 gives 7.
                fontSize = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_alignment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                fontAlignment = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The PDF is created on the UI thread before the dialog closes, using the size and
                // alignment chosen in this dialog.
                createPdf(resultScanTxt.getText().toString());

                alertDialog.dismiss();
            }
        });


        alertDialog.show();
    }


    /**
     * Each item's listener returns false, so the click also reaches onOptionsItemSelected. For
     * these ids that method simply passes the click on to super.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu, menu);

        MenuItem shareItem = menu.findItem(R.id.action_share);
        MenuItem copyItem = menu.findItem(R.id.action_copy);
        MenuItem saveItem = menu.findItem(R.id.action_save);
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                shareResult();
                return false;
            }
        });
        copyItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                copyToClipBoard(resultScanTxt.getText().toString());
                return false;
            }
        });
        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                displayFontDialog();
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes through onBackPressed, so it closes the screen and runs the ad check
        // just like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity. A loaded interstitial is then shown over
        // whatever screen comes back into view.
        super.onBackPressed();

        if (!MyApplication.isSubscribed) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        }
    }


}
