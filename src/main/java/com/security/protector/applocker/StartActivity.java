package com.security.protector.applocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.security.protector.applocker.engine.SAPLockActivity;

import app.ads.loader.AdHelper;

/**
 * The launcher entry, kept apart from ProtectorActivity so that its icon can be hidden. It shows
 * nothing: a first run goes to ProtectorActivity, which sends the user on to set the password;
 * once a password is set, the lock screen for this app itself comes first (where 1), and it opens
 * ProtectorActivity after the right password.
 */
public class StartActivity extends Activity {

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(AdHelper.wrapContext(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		// The default is false: with no record of a set password, it counts as a first run.
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_first_set_password), false)) {
			intent = new Intent(this, ProtectorActivity.class);
		} else {
			intent = new Intent(this, SAPLockActivity.class);
			// Where 1 with this app's own package: the lock screen guards this app itself.
			intent.putExtra("EXTRA_WHERE", 1);
			intent.putExtra("EXTRA_PACKAGE", getPackageName());
		}
		startActivity(intent);
		// Finished at once, so going back from the next screen does not land on this empty one.
		finish();
		// No transition, so the screen opened here appears as if launched directly.
		overridePendingTransition(0, 0);
	}
}
