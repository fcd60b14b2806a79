/*
 * Shows the settings screen as two vertical lists, a general list and an other list, each backed
 * by a SettingsAdapter. onCreate sets up the action bar's back arrow and both RecyclerViews.
 * displaySettings then builds the row items on a worker thread and returns to the UI thread to
 * attach the adapters and click listeners. Clicks are dispatched by row position, so the order of
 * the label arrays decides which action each row performs. The action bar's home arrow is routed
 * to the back behaviour in onOptionsItemSelected.
 */
package com.taldelio.text_scanner_ocr.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingFlowParams;
import com.taldelio.text_scanner_ocr.Adapters.SettingsAdapter;
import com.taldelio.text_scanner_ocr.Items.SettingsItem;
import com.taldelio.text_scanner_ocr.MainActivity;
import com.taldelio.text_scanner_ocr.MyApplication;
import com.taldelio.text_scanner_ocr.R;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Row models filled by the worker thread in displaySettings. They are read on the UI thread
     * only after runOnUiThread hands them over, and each displaySettings call replaces both lists.
     */
    ArrayList<SettingsItem> settingsGeneralItems;
    ArrayList<SettingsItem> settingsOtherItems;

    private RecyclerView generalRecyclerView;
    private RecyclerView otherRecyclerView;

    private SettingsAdapter mSettingsGeneralAdapter;
    private SettingsAdapter mSettingsOtherAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // getSupportActionBar can return null when the theme has no action bar, hence the check.
        // Any exception here is only printed, so the lists still load.
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.settings));

                Drawable drawable = getDrawable(R.drawable.ic_arrow_back_bar);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        generalRecyclerView = findViewById(R.id.recyclerview_general);
        otherRecyclerView = findViewById(R.id.recyclerview_other);
        // Each RecyclerView needs its own LayoutManager instance, because one manager cannot be
        // attached to two views at once.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);

        generalRecyclerView.setLayoutManager(linearLayoutManager);
        otherRecyclerView.setLayoutManager(linearLayoutManager2);

        // Must run after both RecyclerViews are found, because the UI-thread step in
        // displaySettings dereferences them.
        displaySettings();

    }

    private void displaySettings() {

        // Labels for the general list. Index i here, general_desc[i] and case i in the click
        // switch below must stay aligned. general_desc must be at least as long as this array, or
        // the loop runs past its end.
        final String[] general = {"Text Scanner - OCR",
                getString(R.string.follow_us),
                getString(R.string.premium),
                getString(R.string.share_app),
                getString(R.string.rate_app),
                getString(R.string.help),
        };

        // Subtitles for the general rows. An empty string means no subtitle, which the loop turns
        // into a hidden description. The version shown is the literal appended here.
        final String[] general_desc = {
                getString(R.string.version) + ": 1.0.1",
                "Twitter",
                getString(R.string.ads_free),
                "",
                "",
                ""
        };

        // Labels for the other list; their positions 0 and 1 match the cases in its click
        // listener.
        final String[] other = {
                getString(R.string.terms_of_use),
                getString(R.string.privacy)
        };

        settingsGeneralItems = new ArrayList<>();
        settingsOtherItems = new ArrayList<>();

        // Items are built off the main thread. The adapters are created only inside runOnUiThread,
        // since RecyclerView and its adapters must be touched on the UI thread.
        Thread thread = new Thread(){

            @Override
            public void run() {
                super.run();

                // Only shouldDescBeVisible changes from row to row; the remaining flags stay false
                // for every general row.
                boolean shouldDescBeVisible = false, shouldSwitchBeVisible = false, shouldImageBeVisible = false, shouldChild1BeVisible = false, shouldChild2BeVisible = false;

                for (int i = 0; i < general.length; i++) {

                    // Example: row 0 carries the version subtitle, so its description is shown;
                    // rows 3 to 5 have "" and get it hidden.
                    if (TextUtils.isEmpty(general_desc[i])) {
                        shouldDescBeVisible = false;
                    }
                    else {
                        shouldDescBeVisible = true;
                    }

                    settingsGeneralItems.add(new SettingsItem(general[i], "",
                            general_desc[i],"",0,
                            shouldDescBeVisible, shouldSwitchBeVisible, shouldImageBeVisible, false, false, shouldChild1BeVisible, shouldChild2BeVisible, shouldChild1BeVisible));

                }

                for (int i = 0; i < other.length; i++) {

                    // Other rows carry no subtitle and every visibility flag is false, so only the
                    // title is shown.
                    settingsOtherItems.add(new SettingsItem(other[i], "",
                            "","",0,
                            false, false, false, false, false, false, false, false));

                }

                // The adapters wrap the lists by reference, so they must be created after both
                // loops finish, which this ordering guarantees.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mSettingsGeneralAdapter = new SettingsAdapter(settingsGeneralItems);
                        mSettingsOtherAdapter = new SettingsAdapter(settingsOtherItems);
                        generalRecyclerView.setAdapter(mSettingsGeneralAdapter);
                        otherRecyclerView.setAdapter(mSettingsOtherAdapter);

                        // Registered right after setAdapter in the same UI-thread task.
                        // SettingsAdapter hands the listener to view holders when it creates them,
                        // so holders created before this call would not receive it.
                        mSettingsGeneralAdapter.setOnItemClickListener(new SettingsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {

                                // Positions follow the general array. Position 0, the app title
                                // and version row, has no case and does nothing when tapped.
                                switch (position) {
                                    case 1: {

                                        // Twitter
                                        Intent my_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_dev"));
                                        startActivity(my_intent);

                                        break;
                                    }
                                    case 2: {

                                        // Buying it
                                        if (MyApplication.isPurchaseLoaded) {

                                            // Reached only when MyApplication.isPurchaseLoaded is
                                            // true; otherwise the tap is ignored. The flow is
                                            // built from the static MainActivity.skuDetails and
                                            // launched on MainActivity.billingClient, with this
                                            // activity as host.
                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(MainActivity.skuDetails).build();
                                            MainActivity.billingClient.launchBillingFlow(SettingsActivity.this, flowParams);

                                        }

                                        break;
                                    }
                                    case 3: {

                                        // Share app
                                        shareApp();

                                        break;
                                    }
                                    case 4: {

                                        // Rate app
                                        Intent my_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.textscanner"));
                                        startActivity(my_intent);

                                        break;
                                    }
                                    case 5: {

                                        // Help
                                        Intent helpIntent = new Intent(SettingsActivity.this, SettingsHelpActivity.class);
                                        startActivity(helpIntent);

                                        break;
                                    }
                                }

                            }

                            @Override
                            public void onSwitchClick(int position) {

                            }

                            @Override
                            public void onChildItemClick(int position) {

                            }

                            @Override
                            public void onChildSwitchClick(int position) {

                            }
                        });

                        mSettingsOtherAdapter.setOnItemClickListener(new SettingsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {

                                // Positions follow the other array: 0 is terms of use and 1 is
                                // privacy policy. Both open an external document in a viewer app.
                                switch (position) {

                                    case 0: {

                                        // Terms of use
                                        Intent my_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/document/d/DOCUMENT_ID_PLACEHOLDER/edit?usp=sharing"));
                                        startActivity(my_intent);

                                        break;
                                    }
                                    case 1: {

                                        // Privacy policy
                                        Intent my_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/document/d/DOCUMENT_ID_PLACEHOLDER/edit?usp=sharing"));
                                        startActivity(my_intent);

                                        break;
                                    }

                                }

                            }

                            @Override
                            public void onSwitchClick(int position) {

                            }

                            @Override
                            public void onChildItemClick(int position) {

                            }

                            @Override
                            public void onChildSwitchClick(int position) {

                            }
                        });

                    }
                });

            }

        };
        thread.start();

    }

    /**
     * Sends the store link as plain text through a system chooser; any failure to start it is only
     * printed.
     */
    void shareApp() {

        try {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.textscanner");
            startActivityForResult(Intent.createChooser(sendIntent, "Share Text"), 1);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The action bar's up arrow arrives as android.R.id.home and is treated like the back button,
     * closing this screen. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //handles a click on the menu-option
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
