package com.security.protector.applocker.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.security.protector.applocker.BasePreferenceActivity;
import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;

/**
 * Hidden settings, opened by a long press on "app direction" in the settings. It holds the app
 * detection method: the activity log (pref_key_logcat_method) instead of the accessibility engine,
 * the lock screen as a screen of its own or a window over the app (pref_key_lock_screen_type), and
 * the lock after a restart (pref_key_reboot_auto_lock, read by BootReceiver).
 */
public class ProtectPreferenceHiddenActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_hidden);

		ListView listView = getListView();
		if (listView != null) {
			ProtectPreferenceActivity.styleListView(this, listView);
		}
	}

	/**
	 * Other keys, such as pref_key_reboot_auto_lock, need no update message; BootReceiver reads
	 * that one itself.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The service picks its app detector when the monitor starts, so it restarts the monitor.
		if (key.equals(getString(R.string.pref_key_logcat_method))) {
			AdHelper.sendServiceUpdate(this, "EXTRA_UPDATE_APP_DETECT_METHOD");
		} else if (key.equals(getString(R.string.pref_key_lock_screen_type))) {
			AdHelper.sendServiceUpdate(this, "EXTRA_UPDATE_LOCK_SCREEN_TYPE");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The listener runs only while the screen is visible. It is unregistered here to pair with
		// onResume.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A change made while this screen was paused sends no update.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
}
