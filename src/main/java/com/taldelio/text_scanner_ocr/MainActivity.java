/*
 * Launcher screen that creates the SDK and billing client as static fields other screens read,
 * then wires four buttons. The scan button opens a content picker for images. onActivityResult
 * copies the picked image into the app's files directory and starts ResultActivity with that path
 * and a language id chosen by the saved index. Billing runs asynchronously: once setup succeeds,
 * the premium product details are queried and owned purchases are checked. This sets flags on
 * MyApplication that can change after onCreate has returned.
 */
package com.taldelio.text_scanner_ocr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.taldelio.text_scanner_ocr.Activities.HistoryActivity;
import com.taldelio.text_scanner_ocr.Activities.LanguagesActivity;
import com.taldelio.text_scanner_ocr.Activities.ResultActivity;
import com.taldelio.text_scanner_ocr.Activities.SettingsActivity;

import io.gallero.sdk.GalleroSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * The launcher: builds the SDK and the billing client the other screens use, lets the user pick
 * an image to scan, and opens History, Languages and Settings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * One id serves both the details query and the purchase matching, so it must equal the in-app
     * product's id in the store.
     */
    public static final String PREMIUM_SKU = "premium";
    /**
     * Request code that ties onActivityResult to the scan button's picker; results with any other
     * code are ignored there.
     */
    private static final int PICK_IMAGE = 1;

    /**
     * Static so other screens can reach these without a reference to this activity. Every onCreate
     * replaces them with new instances.
     */
    public static GalleroSDK galleroSDK;
    public static BillingClient billingClient;
    /**
     * Stays null until the details query returns the premium product.
     */
    public static SkuDetails skuDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        galleroSDK = new GalleroSDK(this);
        connectBilling();

        findViewById(R.id.scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image MIME filter lets any content provider supply
                // the image. The result arrives as a URI, not a file path.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
        openOnClick(R.id.history_btn, HistoryActivity.class);
        openOnClick(R.id.languages_btn, LanguagesActivity.class);
        openOnClick(R.id.settings_btn, SettingsActivity.class);
    }

    /**
     * Shared by the three navigation buttons; screen is final so the anonymous listener can
     * capture it.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    private void connectBilling() {
        // Called for purchases made while this client is connected. A non-OK code or a null list
        // is skipped, so a cancelled or failed purchase changes nothing.
        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    updateSubscription(purchases);
                }
            }
        }).enablePendingPurchases().build();

        // startConnection returns at once, so the queries sit inside the callback and run only
        // after setup has finished.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup leaves skuDetails null and the flags unchanged, and nothing here
                // retries the connection.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                // Asks only for INAPP products, so a premium product defined as a subscription
                // would not be returned.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(PREMIUM_SKU))
                        .setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            // Matches the premium id instead of taking the first entry; if the id
                            // is absent, isPurchaseLoaded keeps its earlier value.
                            for (SkuDetails details : skuDetailsList) {
                                if (PREMIUM_SKU.equals(details.getSku())) {
                                    skuDetails = details;
                                    MyApplication.isPurchaseLoaded = true;
                                }
                            }
                        }
                    }
                });
                // Runs straight after the details query is sent, without waiting for its answer,
                // so an owned premium purchase restores the flag on every launch.
                updateSubscription(billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList());
            }
        });
    }

    /**
     * Only ever sets isSubscribed to true. A list without the premium id leaves the flag as it
     * was, so nothing here clears it.
     */
    private void updateSubscription(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (PREMIUM_SKU.equals(purchase.getSku())) {
                MyApplication.isSubscribed = true;
            }
        }
    }

    /**
     * Copies the picked image into a file of the app's own, which ResultActivity deletes once it
     * has read it, and scans it in the language chosen in Languages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stops on a foreign request code, on a cancelled pick (resultCode not RESULT_OK) or when
        // no URI came back.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The millisecond timestamp gives each pick its own file name.
        File imageFile = new File(getFilesDir(), "picked_" + System.currentTimeMillis());
        // try-with-resources closes both streams even when the copy throws. The URI is read
        // through the content resolver because it names provider content, not a file.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(imageFile)) {
            IOUtils.copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_occured, Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences languagePref = getSharedPreferences("CurrLangPref", Context.MODE_PRIVATE);
        Intent scan = new Intent(this, ResultActivity.class);
        // These extra names must match the keys ResultActivity reads.
        scan.putExtra("myPathFile", imageFile.getPath());
        // The saved index defaults to 0 when none is stored and picks an entry of
        // LanguagesActivity.languagesId; for example, a stored 2 sends languagesId[2]. An index
        // outside the array throws here.
        scan.putExtra("curLang", LanguagesActivity.languagesId[languagePref.getInt("currLang", 0)]);
        startActivity(scan);
    }
}
