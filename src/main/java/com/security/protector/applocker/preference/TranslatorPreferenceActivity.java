/*
 * Builds the preference screen in code rather than from XML, places the translators row on it with
 * its own row layout, and then styles the activity's list view the same way as the protect
 * settings screen.
 */
package com.security.protector.applocker.preference;

import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.security.protector.applocker.BasePreferenceActivity;
import com.security.protector.applocker.R;
import com.security.protector.view.TranslatorListPreference;

/**
 * The translator credits: a single TranslatorListPreference row.
 */
public class TranslatorPreferenceActivity extends BasePreferenceActivity {

	/**
	 * The platform preference API used here is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		TranslatorListPreference translators = new TranslatorListPreference(this);
		translators.setLayoutResource(R.layout.pref_translator_list);
		// The row cannot be selected, so tapping it does nothing; it only shows the list.
		translators.setSelectable(false);
		screen.addPreference(translators);
		setPreferenceScreen(screen);

		ListView listView = getListView();
		if (listView != null) {
			ProtectPreferenceActivity.styleListView(this, listView);
		}
	}
}
