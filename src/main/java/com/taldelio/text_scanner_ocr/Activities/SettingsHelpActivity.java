/*
 * Shows a fixed help layout under an action bar titled with the help string; its up arrow closes
 * the screen just as Back does.
 */
package com.taldelio.text_scanner_ocr.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.taldelio.text_scanner_ocr.R;

/**
 * The help screen that the Settings row "Help" opens: how to scan and where results go.
 */
public class SettingsHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_help);

        // getSupportActionBar() is null when the theme has no action bar, so the title and arrow
        // are set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.help));
            getSupportActionBar().setHomeAsUpIndicator(getDrawable(R.drawable.ic_arrow_back_bar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home, and returning true marks it handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
