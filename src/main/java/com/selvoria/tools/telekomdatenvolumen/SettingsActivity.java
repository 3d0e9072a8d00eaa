/*
 * Points the preference manager at TeleDatActivity.PREFS_NAME before loading R.xml.preferences, so
 * checkbox changes land in the same named file that the rest of the app reads.
 */
package com.selvoria.tools.telekomdatenvolumen;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings "history" and "ads", stored where the activity and both widgets read them.
 */
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addPreferencesFromResource, or the preferences bind to the default file
        // and reads under PREFS_NAME never see them.
        getPreferenceManager().setSharedPreferencesName( TeleDatActivity.PREFS_NAME );
        addPreferencesFromResource( R.xml.preferences );
    }
}
