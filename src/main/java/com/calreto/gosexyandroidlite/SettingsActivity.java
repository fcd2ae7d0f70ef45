/*
 * Shows the preferences in R.xml.settings and stores them in the file named Application.PrefName,
 * the same file CalretoUtil reads.
 */
package com.calreto.gosexyandroidlite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. It stores its values in the app's one preference file.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addPreferencesFromResource, which binds each preference to the
        // manager's current file.
        getPreferenceManager().setSharedPreferencesName(Application.PrefName);
        addPreferencesFromResource(R.xml.settings);
    }
}
