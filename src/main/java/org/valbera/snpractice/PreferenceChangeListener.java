/*
 * Reacts to shared preference changes for the given MainActivity by reading its prefsChanged flag,
 * storing and changing nothing.
 */
package org.valbera.snpractice;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final MainActivity act;

	PreferenceChangeListener(MainActivity activity) {
		this.act = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		act.prefsChanged.booleanValue();
	}
}
