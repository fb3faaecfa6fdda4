/*
 * Opens a bare activity in a new task and, after a delay, runs TopActivityCheckTask with the
 * caller's task. The activity finishes at once, unless LockScreenController.sharedFlag is set;
 * then it stays open and publishes itself in activeInstance until destroyed.
 */
package com.security.protector.applocker.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import app.lockscreen.LockScreenController;
import app.lockscreen.TopActivityCheckTask;

public class BackgroundActivity extends Activity {

    public static Activity activeInstance;

    public static void launchThenRun(final Context context, Runnable r){
        Intent intent = new Intent(context, BackgroundActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one; the check runs 300 ms after the start request.
        new Handler().postDelayed(new TopActivityCheckTask(context, r), 300);
    }

    public static boolean needsWorkaround(){
        // Computed once and cached in the two static fields: true on P or later when the security
        // patch string contains "2021", otherwise true only on exactly P from a maker other than
        // samsung.
        if (!securityPatchChecked) {
            workaroundNeeded = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.VERSION.SECURITY_PATCH.contains("2021");
            if (!workaroundNeeded) {
                workaroundNeeded = Build.VERSION.SDK_INT == Build.VERSION_CODES.P && !Build.MANUFACTURER.toLowerCase().equals("samsung");
            }
            securityPatchChecked = true;
        }
        return workaroundNeeded;
    }

    public static boolean securityPatchChecked;
    public static boolean workaroundNeeded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With EXTRA_FOR set to 1 the activity always finishes at once; otherwise Xiaomi "Mi A"
        // models get an empty content view before finishing.
        if (getIntent().getIntExtra("EXTRA_FOR", 0) != 1){
            if (LockScreenController.sharedFlag) {
                activeInstance = this;
                return;
            } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && Build.MODEL.contains("Mi A")) {
                setContentView(new View(this));
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activeInstance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back sends the user home through LockScreenController instead of finishing this
        // activity.
        LockScreenController.home(this);
        return true;
    }

}
