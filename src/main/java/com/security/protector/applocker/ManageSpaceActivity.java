/*
 * Lets the user clear the app's cache or all its data, once they have passed the app's lock
 * screen. onCreate checks for a pass flag in the intent and, if it is missing, sends the user to
 * SAPLockActivity and closes. Otherwise it loads a preference screen where "clear cache" deletes
 * at once and "clear all data" first asks for confirmation through ClearAllDataConfirmListener.
 * Deletion walks the directory that holds the cache directory, using deleteRecursively for each
 * entry it removes.
 */
package com.security.protector.applocker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

import app.ads.loader.AdHelper;
import app.listeners.ClearAllDataConfirmListener;

import java.io.File;

public class ManageSpaceActivity extends BasePreferenceActivity {

	/**
	 * Holds the same key string that onCreate checks for the pass flag.
	 */
	public static String passwordExtraKey = "EXTRA_PASS_PASSWORD";

	// Deletes the app's data directories; "lib" is always kept, and unless clearing all data
	// the databases, shared_prefs and files directories are kept too.
	public void deleteAppDirectories(boolean clearAllData) {
		File cacheDir = getCacheDir();
		if (cacheDir != null) {
			// The parent of the cache directory is the app's data directory, so every sibling of
			// the cache directory is a candidate for deletion.
			File file = new File(cacheDir.getParent());
			if (file.exists()) {
				String[] list = file.list();
				for (String fileName : list) {
					// With clearAllData true, every entry except "lib" goes; with false, "lib",
					// "databases", "shared_prefs" and "files" are all kept.
					boolean isLib = fileName.equals("lib");
					if (clearAllData) {
						if (!isLib) {
							deleteRecursively(new File(file, fileName));
						}
					} else if (!isLib && !fileName.equals("databases") && !fileName.equals("shared_prefs") && !fileName.equals("files")) {
						deleteRecursively(new File(file, fileName));
					}
				}
			}
		}
	}

	/**
	 * Deletes children before their directory because File.delete fails on a non-empty directory;
	 * it stops at the first failure and returns false, so later entries are left in place.
	 */
	public boolean deleteRecursively(File file) {
		if (file.isDirectory()) {
			for (String childName : file.list()) {
				if (!deleteRecursively(new File(file, childName))) {
					return false;
				}
			}
		}
		return file.delete();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the flag the user is sent to the lock activity with EXTRA_WHERE 7 and this
		// package, and the return skips loading the preference screen.
		if (!getIntent().getBooleanExtra("EXTRA_PASS_PASSWORD", false)) {
			Intent passLockIntent = new Intent(this, SAPLockActivity.class);
			passLockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			passLockIntent.putExtra("EXTRA_WHERE", 7);
			passLockIntent.putExtra("EXTRA_PACKAGE", getPackageName());
			startActivity(passLockIntent);
			finish();
			return;
		}
		addPreferencesFromResource(R.xml.preferences_mng_space);
		ListView listView = getListView();
		if (listView != null) {
			ProtectPreferenceActivity.styleListView(this, listView);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference.getKey().equals(getString(R.string.pref_key_clear_cache))) {
			deleteAppDirectories(false);
			// Disabling the entry after one clear stops it from running again on this screen.
			findPreference(getString(R.string.pref_key_clear_cache)).setEnabled(false);
		} else if (preference.getKey().equals(getString(R.string.pref_key_clear_all_data))) {
			// Nothing is deleted here; removal of all data happens only if the user confirms,
			// through ClearAllDataConfirmListener.
			new AlertDialog.Builder(this).setTitle(R.string.pref_title_clear_all_data).setMessage(R.string.dialog_msg_clear_all_data).setPositiveButton(R.string.dialog_ok, new ClearAllDataConfirmListener(this)).setNegativeButton(R.string.dialog_cancel, null).show();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(AdHelper.wrapContext(base));
    }
}
