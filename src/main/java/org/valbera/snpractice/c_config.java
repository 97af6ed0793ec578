/*
 * Settings screen that builds its preference list from the v_pref XML resource.
 */
package org.valbera.snpractice;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class c_config extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.v_pref);
	}
}
