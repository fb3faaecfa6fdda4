/*
 * Re-shows a lock screen when an activity comes back after being stopped. LockHelper.locked is set
 * in onStop and when the activity is recreated from saved state. onResume calls checkLock, which
 * launches SAPLockActivityForMain for a result when the flag is set and ViewUtils.shouldLock
 * agrees. onActivityResult clears the flag, and every startActivity call is routed through
 * startActivityForResult with request code 10000, so any activity launched from here reports back
 * to onActivityResult. attachBaseContext wraps the base context through AdHelper.
 */
package com.security.protector.applocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.lockscreen.ViewUtils;
import app.ads.loader.AdHelper;

public class BaseActivity extends Activity {
    public static class LockHelper {
        public Activity activity;
        public boolean locked;

        public LockHelper(Activity activity) {
            this.activity = activity;
        }

        public void checkLock() {
            // locked is not cleared here; it stays true until a result arrives in
            // onActivityResult, so each resume before then launches the lock screen again while
            // shouldLock holds.
            if (this.locked && ViewUtils.shouldLock(this.activity)) {
                Intent intent = new Intent(this.activity, SAPLockActivityForMain.class);
                intent.putExtra("EXTRA_WHERE", 11);
                intent.putExtra("EXTRA_PACKAGE", this.activity.getPackageName());
                this.activity.startActivityForResult(intent, 10001);
            }
        }
    }

    public LockHelper lockHelper = new LockHelper(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent contents) {
        super.onActivityResult(requestCode, resultCode, contents);
        LockHelper lockHelper = this.lockHelper;
        // Any result other than a non-OK one from the lock screen clears the lock. Returning
        // from an activity this screen started therefore does not prompt again.
        if (requestCode != 10001 || (requestCode == 10001 && resultCode == RESULT_OK)) {
            lockHelper.locked = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockHelper lockHelper = this.lockHelper;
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
        // The base context is replaced with the one AdHelper.wrapContext returns.
        super.attachBaseContext(AdHelper.wrapContext(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lockHelper.checkLock();
    }
}
