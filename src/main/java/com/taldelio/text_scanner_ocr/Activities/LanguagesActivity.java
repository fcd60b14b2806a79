/*
 * Lists the recognition scripts, lets the user pick the one to scan with, and downloads or deletes
 * the trained data file for each non-Latin script. Three parallel arrays indexed by list position
 * (display names, ids, download URLs) are paired with langMap, which maps each id to an icon that
 * also stands for its state: built-in Latin, not downloaded, downloading, or downloaded. onCreate
 * fills the map with defaults, then displayLanguages corrects it from running downloads and files
 * on disk on a background thread before building rows and the adapter on the UI thread. Click
 * handlers keep langMap, languageItems and the adapter in step and store the chosen index in
 * shared preferences under "currLang".
 */
package com.taldelio.text_scanner_ocr.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldelio.text_scanner_ocr.Adapters.LangAdapter;
import com.taldelio.text_scanner_ocr.Items.LangItem;
import com.taldelio.text_scanner_ocr.MyApplication;
import com.taldelio.text_scanner_ocr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row state lives in the icon resource of each LangItem, so every branch below tests
 * getmDownloadImageRes() instead of a separate flag; the fourth LangItem argument is 1 for the
 * checked row and 0 for the rest.
 */
public class LanguagesActivity extends AppCompatActivity {

    private RecyclerView langRecyclerView;

    /**
     * Static, so it outlives this instance; it is rebuilt on the UI thread in displayLanguages and
     * cleared in onDestroy.
     */
    public static LangAdapter mLangAdapter;
    /**
     * Holds one row per entry of languagesId, in the same order, so a position is also an index
     * into the three parallel arrays.
     */
    public static ArrayList<LangItem> languageItems;

    /**
     * Filled in onCreate rather than here because getString needs a created Context; its order
     * must match languagesId and languagesUrl entry for entry.
     */
    String[] languagesStr;
    /**
     * Entry 0 is empty because the Latin row has nothing to download; its icon never takes a
     * download branch, so this URL is never passed to execute.
     */
    String[] languagesUrl = {"", "https://github.com/tesseract-ocr/tessdata/raw/4.00/amh.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/ara.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/asm.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/aze.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/aze_cyrl.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/bel.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/ben.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/bod.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/bos.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/bul.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/chi_sim.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/chi_tra.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/chr.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/dzo.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/ell.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/fas.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/grc.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/guj.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/heb.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/hin.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/iku.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/jav.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/jpn.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/kan.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/kat.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/kat_old.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/kaz.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/khm.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/kir.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/kor.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/lao.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/mal.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/mar.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/mkd.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/msa.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/mya.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/nep.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/ori.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/pan.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/pus.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/rus.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/san.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/sin.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/slv.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/srp.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/syr.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/tam.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/tel.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/tgk.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/tgl.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/tha.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/tir.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/tur.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/uig.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/ukr.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/urd.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/uzb.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/uzb_cyrl.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/vie.traineddata", "https://github.com/tesseract-ocr/tessdata/raw/4.00/yid.traineddata"};
    /**
     * The file on disk for an id is "<id>.traineddata", and the completion marker is
     * "finished/<id>.txt" beside it.
     */
    public static final String[] languagesId = {"lat_scr", "amh", "ara", "asm", "aze", "aze_cyrl", "bel", "ben", "bod", "bos", "bul", "chi_sim", "chi_tra", "chr", "dzo", "ell", "fas", "grc", "guj", "heb", "hin", "iku", "jav", "jpn", "kan", "kat", "kat_old", "kaz", "khm", "kir", "kor", "lao", "mal", "mar", "mkd", "msa", "mya", "nep", "ori", "pan", "pus", "rus", "san", "sin", "slv", "srp", "syr", "tam", "tel", "tgk", "tgl", "tha", "tir", "tur", "uig", "ukr", "urd", "uzb", "uzb_cyrl", "vie", "yid"};

    /**
     * Maps each id to its current state icon; reassigned in every onCreate and set to null in
     * onDestroy.
     */
    public static HashMap<String, Integer> langMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);

        // Action bar setup failures are only printed, so the list is still built without the
        // custom title or back arrow.
        try {
            if(getSupportActionBar() != null){
                getSupportActionBar().setTitle(getString(R.string.scripts_to_scan));
                Drawable upArrow = getDrawable(R.drawable.ic_arrow_back_bar);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Position 0 is the Latin script, matching "lat_scr" at index 0 of languagesId and the
        // empty first URL.
        languagesStr = new String[] {getString(R.string.latin_script), getString(R.string.amharic), getString(R.string.arabic), getString(R.string.assamese), getString(R.string.azerbaijani), getString(R.string.azerbaijani_cyr), getString(R.string.belarusian), getString(R.string.bengali), getString(R.string.tibetan), getString(R.string.bosnian), getString(R.string.bulgarian), getString(R.string.chinese_simp), getString(R.string.chinese_trad), getString(R.string.cherokee), getString(R.string.dzonghka), getString(R.string.greek_modern), getString(R.string.persian), getString(R.string.greek_ancient), getString(R.string.gujarati), getString(R.string.hebrew), getString(R.string.hindi), getString(R.string.inuktitut), getString(R.string.javanese), getString(R.string.japanese), getString(R.string.kannada), getString(R.string.georgian), getString(R.string.georgian_old), getString(R.string.kazakh), getString(R.string.central_khmer), getString(R.string.kyrgyz), getString(R.string.korean), getString(R.string.lao), getString(R.string.malayalam), getString(R.string.marathi), getString(R.string.macedonian), getString(R.string.malay), getString(R.string.burmese), getString(R.string.nepali), getString(R.string.oriya), getString(R.string.panjabi), getString(R.string.pushto), getString(R.string.russian), getString(R.string.sanskrit), getString(R.string.sinhala), getString(R.string.slovenian), getString(R.string.serbian), getString(R.string.syriac), getString(R.string.tamil), getString(R.string.telugu), getString(R.string.tajik), getString(R.string.tagalog), getString(R.string.thai), getString(R.string.tigrinya), getString(R.string.turkish), getString(R.string.uighur), getString(R.string.ukrainian), getString(R.string.urdu), getString(R.string.uzbek), getString(R.string.uzbek_cyr), getString(R.string.vietnamese), getString(R.string.yiddish)};

        langRecyclerView = findViewById(R.id.language_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        langRecyclerView.setLayoutManager(linearLayoutManager);

        languageItems = new ArrayList<>();
        // Double-brace initialization creates an anonymous HashMap subclass; every downloadable id
        // starts at the download icon and is corrected later by the scans in displayLanguages.
        langMap = new HashMap<String, Integer>(){
            {
                // Latin gets its own icon, which marks it as built in: always selectable and never
                // offered for download or deletion.
                put("lat_scr", R.drawable.ic_invisible_lat);
                put("amh", R.drawable.ic_file_download);
                put("ara", R.drawable.ic_file_download);
                put("asm", R.drawable.ic_file_download);
                put("aze", R.drawable.ic_file_download);
                put("aze_cyrl", R.drawable.ic_file_download);
                put("bel", R.drawable.ic_file_download);
                put("ben", R.drawable.ic_file_download);
                put("bod", R.drawable.ic_file_download);
                put("bos", R.drawable.ic_file_download);
                put("bul", R.drawable.ic_file_download);
                put("chi_sim", R.drawable.ic_file_download);
                put("chi_tra", R.drawable.ic_file_download);
                put("chr", R.drawable.ic_file_download);
                put("dzo", R.drawable.ic_file_download);
                put("ell", R.drawable.ic_file_download);
                put("fas", R.drawable.ic_file_download);
                put("grc", R.drawable.ic_file_download);
                put("guj", R.drawable.ic_file_download);
                put("heb", R.drawable.ic_file_download);
                put("hin", R.drawable.ic_file_download);
                put("iku", R.drawable.ic_file_download);
                put("jav", R.drawable.ic_file_download);
                put("jpn", R.drawable.ic_file_download);
                put("kan", R.drawable.ic_file_download);
                put("kat", R.drawable.ic_file_download);
                put("kat_old", R.drawable.ic_file_download);
                put("kaz", R.drawable.ic_file_download);
                put("khm", R.drawable.ic_file_download);
                put("kir", R.drawable.ic_file_download);
                put("kor", R.drawable.ic_file_download);
                put("lao", R.drawable.ic_file_download);
                put("mal", R.drawable.ic_file_download);
                put("mar", R.drawable.ic_file_download);
                put("mkd", R.drawable.ic_file_download);
                put("msa", R.drawable.ic_file_download);
                put("mya", R.drawable.ic_file_download);
                put("nep", R.drawable.ic_file_download);
                put("ori", R.drawable.ic_file_download);
                put("pan", R.drawable.ic_file_download);
                put("pus", R.drawable.ic_file_download);
                put("rus", R.drawable.ic_file_download);
                put("san", R.drawable.ic_file_download);
                put("sin", R.drawable.ic_file_download);
                put("slv", R.drawable.ic_file_download);
                put("srp", R.drawable.ic_file_download);
                put("syr", R.drawable.ic_file_download);
                put("tam", R.drawable.ic_file_download);
                put("tel", R.drawable.ic_file_download);
                put("tgk", R.drawable.ic_file_download);
                put("tgl", R.drawable.ic_file_download);
                put("tha", R.drawable.ic_file_download);
                put("tir", R.drawable.ic_file_download);
                put("tur", R.drawable.ic_file_download);
                put("uig", R.drawable.ic_file_download);
                put("ukr", R.drawable.ic_file_download);
                put("urd", R.drawable.ic_file_download);
                put("uzb", R.drawable.ic_file_download);
                put("uzb_cyrl", R.drawable.ic_file_download);
                put("vie", R.drawable.ic_file_download);
                put("yid", R.drawable.ic_file_download);
            }
        };

        // Runs after langMap exists, since both scans and the row building read and write it.
        displayLanguages();
    }

    /**
     * Promotes complete files to the delete icon and removes incomplete ones from the folder
     * returned by MyApplication.getOcrFile(). For example "ara.traineddata" is kept and shown as
     * deletable only if "finished/ara.txt" exists next to it; otherwise the file is deleted and
     * "ara" keeps the download icon.
     */
    private void checkDownloadedFiles(){
        if(MyApplication.getOcrFile() != null){
            File[] files = MyApplication.getOcrFile().listFiles();

            // listFiles returns null when the folder cannot be listed, in which case every
            // language keeps its default icon.
            if(files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Font files, "osd.traineddata" and directories such as "finished" are
                    // skipped, and so is any id already marked as downloading, so a partly written
                    // file of a running download is not deleted for lacking its marker.
                    if (!files[i].getName().endsWith(".ttf") && !files[i].getName().equals("osd.traineddata") && !files[i].isDirectory() && (langMap.get(files[i].getName().replace(".traineddata", "")) != R.drawable.ic_invisible) && (langMap.get(files[i].getName().replace(".traineddata", "")) != R.drawable.ic_invisible_lat)) {
                        // A language file without its marker in "finished" is an incomplete download
                        File markerFile = new File(files[i].getParentFile().getPath() + "/finished/" + files[i].getName().replace(".traineddata", ".txt"));
                        if (!markerFile.exists()) {
                            files[i].delete();
                        } else {
                            langMap.put(files[i].getName().replace(".traineddata", ""), R.drawable.ic_delete);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks every id with an entry in MyApplication.downloadFileFromURLS as downloading; it must
     * run before checkDownloadedFiles so those files are skipped there.
     */
    private void checkDownloadingFiles(){
        for(MyApplication.DownloadFileFromURL download : MyApplication.downloadFileFromURLS){
            langMap.put(download.languageId, R.drawable.ic_invisible);
        }
    }

    /**
     * Removes only "<id>.traineddata"; the caller updates langMap and the rows afterwards.
     */
    private void deleteFileFunc(String language){
        if(MyApplication.getOcrFile() != null) {
            File file = new File(MyApplication.getOcrFile().getPath() + "/" + language + ".traineddata");
            file.delete();
            Toast.makeText(LanguagesActivity.this, R.string.language_deleted, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * File listing and row building run off the UI thread; the adapter and click listener are
     * attached only inside runOnUiThread, because views may be touched only from the UI thread.
     */
    private void displayLanguages(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkDownloadingFiles();
                checkDownloadedFiles();

                final SharedPreferences sharedpreferences = getSharedPreferences("CurrLangPref", Context.MODE_PRIVATE);
                // A missing preference gives index 0, so the Latin row is checked on first launch.
                int currentLang = sharedpreferences.getInt("currLang", 0);
                for(int i = 0; i < languagesId.length; i++){
                    // The stored value is a list position, so the matching row is created checked
                    // and every other row unchecked.
                    if(currentLang == i){
                        languageItems.add(new LangItem(languagesStr[i], langMap.get(languagesId[i]), 0, 1));
                    }else {
                        languageItems.add(new LangItem(languagesStr[i], langMap.get(languagesId[i]), 0, 0));
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLangAdapter = new LangAdapter(languageItems);
                        langRecyclerView.setAdapter(mLangAdapter);

                        mLangAdapter.setOnItemClickListener(new LangAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, View view) {
                                // Only downloaded languages and Latin can be chosen; taps on a row
                                // still downloading match neither branch and do nothing.
                                if(languageItems.get(position).getmDownloadImageRes() == R.drawable.ic_delete || languageItems.get(position).getmDownloadImageRes() == R.drawable.ic_invisible_lat){
                                    saveCurrentLanguage(position);

                                    // The list is rebuilt from langMap with only the tapped row
                                    // checked; rows are matched by display name, which picks the
                                    // tapped position as long as no two names are equal.
                                    languageItems.clear();
                                    String languageName = languagesStr[position];
                                    for(int i = 0; i < languagesId.length; i++){
                                        if(languageName.equals(languagesStr[i])){
                                            languageItems.add(new LangItem(languagesStr[i], langMap.get(languagesId[i]), 0, 1));
                                        }else {
                                            languageItems.add(new LangItem(languagesStr[i], langMap.get(languagesId[i]), 0, 0));
                                        }
                                    }

                                    mLangAdapter.setItems(languageItems);
                                    mLangAdapter.notifyDataSetChanged();
                                }else if(languageItems.get(position).getmDownloadImageRes() == R.drawable.ic_file_download){
                                    // The task receives the id, display name and position, so it
                                    // can find this row again when it finishes.
                                    MyApplication.DownloadFileFromURL downloadFileFromURL = new MyApplication.DownloadFileFromURL(LanguagesActivity.this, LanguagesActivity.this, languagesId[position], languagesStr[position], position);
                                    downloadFileFromURL.execute(languagesUrl[position]);

                                    // The map and the row are both switched to the downloading
                                    // icon, so a second tap does nothing and displayLanguages
                                    // shows the same state if it runs again.
                                    langMap.put(languagesId[position], R.drawable.ic_invisible);

                                    languageItems.set(position, new LangItem(languagesStr[position], R.drawable.ic_invisible, 0, 0));

                                    mLangAdapter.setItems(languageItems);
                                    // Only this row changed, so a single-item refresh is enough.
                                    mLangAdapter.notifyItemChanged(position);
                                }
                            }

                            @Override
                            public void onIconClick(int position, View view) {
                                // The delete icon removes the file. The download icon starts a
                                // download, as in onItemClick.
                                if(languageItems.get(position).getmDownloadImageRes() == R.drawable.ic_delete) {
                                    deleteFileFunc(languagesId[position]);
                                    langMap.put(languagesId[position], R.drawable.ic_file_download);
                                    // The deleted language may have been the selection, so both
                                    // the saved selection and the checked row fall back to Latin
                                    // at index 0. The row chosen until now is unchecked, and all
                                    // three rows are refreshed.
                                    int chosen = getSharedPreferences("CurrLangPref", Context.MODE_PRIVATE).getInt("currLang", 0);
                                    saveCurrentLanguage(0);
                                    // Example: with index 2 chosen and the user deleting index 1,
                                    // row 2 keeps its deletable icon from langMap but loses its
                                    // check, row 1 shows the download icon, and row 0 becomes
                                    // checked.
                                    languageItems.set(chosen, new LangItem(languagesStr[chosen], langMap.get(languagesId[chosen]), 0, 0));
                                    // Set after the chosen row, so when the deleted language was
                                    // itself the choice this line decides its final content.
                                    languageItems.set(position, new LangItem(languagesStr[position], R.drawable.ic_file_download, 0, 0));
                                    languageItems.set(0, new LangItem(languagesStr[0], R.drawable.ic_invisible_lat, 0, 1));

                                    mLangAdapter.setItems(languageItems);
                                    mLangAdapter.notifyItemChanged(chosen);
                                    mLangAdapter.notifyItemChanged(position);
                                    mLangAdapter.notifyItemChanged(0);
                                }else if(languageItems.get(position).getmDownloadImageRes() == R.drawable.ic_file_download){
                                    MyApplication.DownloadFileFromURL downloadFileFromURL = new MyApplication.DownloadFileFromURL(LanguagesActivity.this, LanguagesActivity.this, languagesId[position], languagesStr[position], position);
                                    downloadFileFromURL.execute(languagesUrl[position]);

                                    langMap.put(languagesId[position], R.drawable.ic_invisible);
                                    languageItems.set(position, new LangItem(languagesStr[position], R.drawable.ic_invisible, 0, 0));

                                    mLangAdapter.setItems(languageItems);
                                    mLangAdapter.notifyItemChanged(position);
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * apply writes asynchronously; later reads through getSharedPreferences in this process
     * already see the new value.
     */
    private void saveCurrentLanguage(int position){
        final SharedPreferences sharedPreferencesLang = getSharedPreferences("CurrLangPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editorLang = sharedPreferencesLang.edit();
        editorLang.putInt("currLang", position);
        editorLang.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow set up in onCreate acts as the back button.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The static fields would otherwise keep this screen's adapter and map after the activity is
     * gone; the next onCreate rebuilds both, while languageItems is left as is and reassigned
     * there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mLangAdapter = null;
        langMap = null;
    }
}
