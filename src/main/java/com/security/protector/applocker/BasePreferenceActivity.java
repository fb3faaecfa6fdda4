/*
 * Gives a PreferenceActivity the same lock-on-return behaviour as BaseActivity, using a
 * BaseActivity.LockHelper bound to this activity. onStop and recreation from saved state set the
 * flag, onResume checks it, and results clear it. startActivity goes through
 * startActivityForResult with request code 10000.
 */
package com.security.protector.applocker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.ads.loader.AdHelper;

public class BasePreferenceActivity extends PreferenceActivity {
    /**
     * Created in the field initialiser with this, so the helper holds the activity from
     * construction, before onCreate runs.
     */
    public BaseActivity.LockHelper lockHelper = new BaseActivity.LockHelper(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent contents) {
        super.onActivityResult(requestCode, resultCode, contents);
        BaseActivity.LockHelper lockHelper = this.lockHelper;
        // Only a failed or cancelled lock screen result leaves the lock set.
        if (requestCode != 10001 || (requestCode == 10001 && resultCode == RESULT_OK)) {
            lockHelper.locked = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.LockHelper lockHelper = this.lockHelper;
        if (savedInstanceState != null) {
            lockHelper.locked = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.lockHelper.locked = true;
    }

    @Override
    public void startActivity(Intent intent) {
        this.lockHelper.activity.startActivityForResult(intent, 10000, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        this.lockHelper.activity.startActivityForResult(intent, 10000, options);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AdHelper.wrapContext(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lockHelper.checkLock();
    }
}
