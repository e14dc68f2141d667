/*
 * Builds the settings screen entirely from the preference XML resource, so each choice is written
 * as soon as its preference changes.
 */
package com.bravaria.deskpetstankbotplus;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows R.xml.settings; each preference is stored in the default SharedPreferences that
 * MainActivity reads at its next start.
 */
public class Settings extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
