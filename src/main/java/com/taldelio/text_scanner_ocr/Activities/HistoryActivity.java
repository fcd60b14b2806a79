/*
 * Lists saved scan results as text read from every file in a "Results" folder under the app's
 * internal files directory. onCreate sets up the toolbar, the list and the clear-all action, then
 * calls displayHistory, which reads the files on a worker thread and hands the texts to a
 * HistoryAdapter on the UI thread. Tapping a row opens ResultActivity with that row's text, and an
 * empty folder shows a toast and closes the screen. Clearing deletes the files that displayHistory
 * found and also closes the screen.
 */
package com.taldelio.text_scanner_ocr.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldelio.text_scanner_ocr.Adapters.HistoryAdapter;
import com.taldelio.text_scanner_ocr.Items.HistoryItem;
import com.taldelio.text_scanner_ocr.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {

    private HistoryAdapter mHistoryAdapter;
    private RecyclerView recyclerView;
    /**
     * Filled by displayHistory; a file that fails to read is skipped, so an index here need not
     * match the same index in historyFiles.
     */
    ArrayList<HistoryItem> historyItems;
    /**
     * Replaced by displayHistory with the files it found; deleteAllHistory deletes whatever this
     * holds when it runs.
     */
    ArrayList<File> historyFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Activity toolbar set
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.history));
                Drawable upArrow = getDrawable(R.drawable.ic_arrow_back_bar);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.history_recyclerview);
        TextView clearText = findViewById(R.id.clear_all_txt);
        // The clear action deletes the listed files and then closes this screen rather than
        // refreshing the list.
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAllHistory();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Both lists exist before displayHistory starts its worker thread.
        historyItems = new ArrayList<>();
        historyFiles = new ArrayList<>();

        displayHistory();
    }

    /**
     * Returns the entries of the Results folder in the order listFiles gives them.
     */
    private ArrayList<File> findResults() {
        ArrayList<File> resultsArrayList = new ArrayList<>();
        File resultsFolder = new File(getApplicationContext().getFilesDir(), "Results");
        // listFiles returns null when the folder is missing or is not a directory, which gives an
        // empty list and sends displayHistory down its no-results path.
        File[] files = resultsFolder.listFiles();

        if (files != null) {
            for (File f : files) {
                resultsArrayList.add(f);
            }
        }

        return resultsArrayList;
    }

    private void deleteAllHistory() {
        // File deletion runs off the UI thread; the toast and finish are posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (historyFiles != null) {
                    for (File f : historyFiles) {
                        // The return value of delete is not checked, so the toast and finish
                        // happen even if some files remain.
                        f.delete(); //Delete history item
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HistoryActivity.this, R.string.history_cleared, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }).start();
    }

    private void displayHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Load All files from "Results" Folder
                historyFiles = findResults();

                // With no files there is nothing to show, so the else branch closes the screen.
                if (historyFiles.size() > 0) {
                    for (File f : historyFiles) {
                        try {
                            // Read the content of File and Add it to our result arraylist
                            StringBuilder text = new StringBuilder();
                            BufferedReader br = new BufferedReader(new FileReader(f));
                            String line;
                            // readLine drops line endings and each line gets '\n' appended, so a
                            // file holding "a\r\nb" becomes "a\nb\n".
                            while ((line = br.readLine()) != null) {
                                text.append(line);
                                text.append('\n');
                            }
                            br.close();

                            // Add item to history arraylists
                            historyItems.add(new HistoryItem(text.toString()));
                        } catch (Exception e) {
                            // A failed read skips only that file; the remaining files are still
                            // loaded.
                            e.printStackTrace();
                        }
                    }

                    // The adapter is created and attached on the UI thread because RecyclerView
                    // may only be changed there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHistoryAdapter = new HistoryAdapter(historyItems);
                            recyclerView.setAdapter(mHistoryAdapter);
                            mHistoryAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, View view) {
                                    Intent i = new Intent(HistoryActivity.this, ResultActivity.class);
                                    // The row's full text is passed as "historyResult", together
                                    // with "shouldScan" set to false.
                                    i.putExtra("historyResult", historyItems.get(position).getmHistoryTitle()).putExtra("shouldScan", false);
                                    startActivity(i);
                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Show No Results Toast and Go Back
                            Toast.makeText(HistoryActivity.this, R.string.no_results, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar item click listener
        int id = item.getItemId();

        // The toolbar back arrow behaves like the system Back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
