/*
 * On startup, creates a tessdata directory under the internal files directory, initializes the
 * Gallero SDK with OCR language blob preparation switched on, and on Android O and later registers
 * a low-importance notification channel. Static fields hold app-wide flags, that directory and the
 * list of running downloads. The nested AsyncTask downloads one language's traineddata file into
 * the directory, writes a marker file in its finished subfolder, and pushes progress and the final
 * icon into LanguagesActivity's static item list and adapter. getOcrFile is null until onCreate
 * has run.
 */
package com.taldelio.text_scanner_ocr;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.taldelio.text_scanner_ocr.Activities.LanguagesActivity;
import com.taldelio.text_scanner_ocr.Items.LangItem;

import io.gallero.sdk.GalleroSDKInitializer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MyApplication extends Application {
    public static final String CHANNEL_2_ID = "channel2";
    /**
     * Holds every download task between its onPreExecute and onPostExecute.
     */
    public static ArrayList<DownloadFileFromURL> downloadFileFromURLS = new ArrayList<>();
    /**
     * Set once in onCreate; download tasks write their traineddata files and finished markers
     * under it.
     */
    private static File ocrFile;
    public static boolean mobileAdsInitialized = false;
    public static boolean isSubscribed = false;
    public static boolean isPurchaseLoaded = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // mkdirs also creates the missing parent folders, gallero-sdk and binaries.
        ocrFile = new File(getApplicationContext().getFilesDir(), "gallero-sdk/binaries/tessdata");
        if (!ocrFile.exists()) {
            ocrFile.mkdirs();
        }
        new GalleroSDKInitializer()
                .prepareOCRLanguagesBlobs(true)
                .initialize(this);

        createNotificationChannel();
    }

    /**
     * Works from any Context because the application context of this app is this class.
     */
    public static MyApplication getInstance(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel2 = new NotificationChannel(
                    CHANNEL_2_ID,
                    "Channel 2",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel2.setDescription("");

            try {
                // The NullPointerException catch covers getSystemService returning null.
                getSystemService(NotificationManager.class).createNotificationChannel(channel2);
            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }
        }
    }

    public static File getOcrFile() {
        return ocrFile;
    }

    // Downloading async task
    public static class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        public String languageId = "eng";
        public String languageName = "English";
        /**
         * Weak references let a closed screen be garbage collected while a download runs; every
         * use checks get() for null first.
         */
        WeakReference<Context> mContext;
        WeakReference<Activity> mActivity;
        /**
         * Index of this language's row in LanguagesActivity.languageItems, used for every row
         * update.
         */
        private int itemPos = 0;
        boolean isSuccess = false;
        /**
         * Expects one URL argument to execute; the file is saved under the name langId, and
         * langName is used in the row and the toast.
         */
        public DownloadFileFromURL(Context context, Activity activity, String langId, String langName, int itemPosition) {
            mContext = new WeakReference<>(context);
            mActivity = new WeakReference<>(activity);
            languageId = langId;
            languageName = langName;
            itemPos = itemPosition;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Listed while running, so a reopened Languages screen shows the row as downloading.
            downloadFileFromURLS.add(this);
        }

        @Override
        protected String doInBackground(String... fileLinks) {
            try {
                // Only the first argument is used; any others are ignored.
                URL url = new URL(fileLinks[0]);
                URLConnection conn = url.openConnection();
                conn.connect();
                // Get file length
                int lengthOfFile = conn.getContentLength();
                // Download the file
                InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                // For langId "eng" the file is tessdata/eng.traineddata, and a file already at
                // that path is overwritten.
                OutputStream outputStream = new FileOutputStream(getOcrFile().getPath() + "/" + languageId + ".traineddata");
                byte data[] = new byte[1024];
                // total is a long so that total * 100 cannot overflow for large files.
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // Publishing the progress
                    int progress = (int) (total * 100 / lengthOfFile);
                    Log.e("progress", "" + progress);
                    publishProgress(progress);

                    // Writing data to file
                    outputStream.write(data, 0, count);
                }
                // Flushing output
                outputStream.flush();

                // Closing streams
                outputStream.close();
                inputStream.close();

                // Creating marker file for the finished download
                File finishedFolder = new File(getOcrFile() + "/finished");
                if (!finishedFolder.exists()) {
                    finishedFolder.mkdirs();
                }

                File markerFile = new File(getOcrFile() + "/finished/" + languageId + ".txt");
                // A failure to write the marker is caught here, so the download still counts as
                // successful.
                try {
                    FileWriter fileWriter = new FileWriter(markerFile);
                    fileWriter.append("finished");
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Download finished
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                // doInBackground runs off the UI thread, so the toast is posted through the
                // activity, if that screen is still there.
                final Activity activity = mActivity.get();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, R.string.error_occured, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            // The outcome is carried by isSuccess, not by the returned value.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Updating progress bar
            if (LanguagesActivity.mLangAdapter != null && progress[0] >= LanguagesActivity.languageItems.get(itemPos).getmProgress() + 5) {
                // A row is updated only when the adapter exists and progress is at least 5 above
                // the stored value; with 40 stored, 44 is ignored and 45 is shown, which limits
                // how often the row redraws.
                LanguagesActivity.languageItems.set(itemPos, new LangItem(languageName, R.drawable.ic_invisible, progress[0], 0));
                LanguagesActivity.mLangAdapter.setItems(LanguagesActivity.languageItems);
                LanguagesActivity.mLangAdapter.notifyItemChanged(itemPos);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Removed first, so the task leaves the running list even if the row update below
            // throws.
            downloadFileFromURLS.remove(this);
            try {
                // Update the language list when download finished
                if (isSuccess) {
                    Context context = mContext.get();
                    if (context != null) {
                        Toast.makeText(context, context.getString(R.string.language) + " '" + languageName + "' " + context.getString(R.string.downloaded), Toast.LENGTH_LONG).show();
                    }
                    if (LanguagesActivity.mLangAdapter != null) {
                        // On success the language maps to the delete icon; on failure the branch
                        // below restores the download icon.
                        LanguagesActivity.langMap.put(languageId, R.drawable.ic_delete);
                        LanguagesActivity.languageItems.set(itemPos, new LangItem(languageName, R.drawable.ic_delete, 0, 0));
                        LanguagesActivity.mLangAdapter.setItems(LanguagesActivity.languageItems);
                        LanguagesActivity.mLangAdapter.notifyItemChanged(itemPos);
                    }
                } else {
                    if (LanguagesActivity.mLangAdapter != null) {
                        LanguagesActivity.langMap.put(languageId, R.drawable.ic_file_download);
                        LanguagesActivity.languageItems.set(itemPos, new LangItem(languageName, R.drawable.ic_file_download, 0, 0));
                        LanguagesActivity.mLangAdapter.setItems(LanguagesActivity.languageItems);
                        LanguagesActivity.mLangAdapter.notifyItemChanged(itemPos);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
