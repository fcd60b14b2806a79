/*
 * Robolectric tests of the settings screen, run on a 360×800 dp display. Both tests build
 * SettingsActivity, wait until its two RecyclerViews have bound their rows, then click rows
 * through the click helper and inspect the intent each click started. The premium-row test swaps
 * the static MainActivity.billingClient and flips the static MyApplication.isPurchaseLoaded flag
 * before and between clicks, so it depends on that shared static state and on setting it before
 * the activity is built.
 */
package com.taldelio.text_scanner_ocr.Activities;

import static com.taldelio.text_scanner_ocr.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.taldelio.text_scanner_ocr.MainActivity;
import com.taldelio.text_scanner_ocr.MyApplication;
import com.taldelio.text_scanner_ocr.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SettingsActivityTest {

    /**
     * Clicks the view with id parent_recyclerview_settings inside the row-th attached child of the
     * list, not the row-th adapter position, so only rows already laid out can be reached. Returns
     * the next intent the activity started, or null when the click started nothing.
     */
    private static Intent click(SettingsActivity settings, int listId, int row) {
        RecyclerView list = settings.findViewById(listId);
        list.getChildAt(row).findViewById(R.id.parent_recyclerview_settings).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void eachRowDoesWhatItsCaseSays() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView general = settings.findViewById(R.id.recyclerview_general);
        RecyclerView other = settings.findViewById(R.id.recyclerview_other);
        // Rows are bound through work posted to the main looper, so the test waits until six
        // general rows and two other rows are attached; clicking earlier would hit a null child.
        waitUntil(() -> general.getChildCount() == 6 && other.getChildCount() == 2);

        assertNull(click(settings, R.id.recyclerview_general, 0));
        assertEquals("https://twitter.com/example_dev", click(settings, R.id.recyclerview_general, 1).getDataString());
        // The share row starts a wrapping intent whose EXTRA_INTENT holds the real ACTION_SEND
        // intent, so the action is read from that inner intent.
        Intent share = click(settings, R.id.recyclerview_general, 3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Intent.ACTION_VIEW, click(settings, R.id.recyclerview_general, 4).getAction());
        assertEquals(SettingsHelpActivity.class.getName(), click(settings, R.id.recyclerview_general, 5).getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, click(settings, R.id.recyclerview_other, 0).getAction());
        assertEquals(Intent.ACTION_VIEW, click(settings, R.id.recyclerview_other, 1).getAction());
    }

    @Test
    public void premiumStartsTheBillingFlowOnlyOnceDetailsAreLoadedAndEndsUnpaid() throws Exception {
        // The flag is static and another test may have left it true, so it is reset before the
        // activity is built. The listener records each purchase-flow result code.
        MyApplication.isPurchaseLoaded = false;
        final List<Integer> flowEnds = new ArrayList<>();
        MainActivity.billingClient = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, purchases) -> flowEnds.add(result.getResponseCode())).build();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView general = settings.findViewById(R.id.recyclerview_general);
        waitUntil(() -> general.getChildCount() == 6);

        // While details are not loaded, the premium click must not start a flow, so the listener
        // has recorded nothing.
        click(settings, R.id.recyclerview_general, 2);
        assertEquals(List.of(), flowEnds);

        // Once the flag is true, the same click starts the flow. Under Robolectric the flow ends
        // with USER_CANCELED, and the app stays unsubscribed.
        MyApplication.isPurchaseLoaded = true;
        click(settings, R.id.recyclerview_general, 2);
        assertEquals(List.of(BillingClient.BillingResponseCode.USER_CANCELED), flowEnds);
        assertFalse(MyApplication.isSubscribed);
    }
}
