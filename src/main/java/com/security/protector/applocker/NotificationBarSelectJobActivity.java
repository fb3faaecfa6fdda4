/*
 * Shows a dimmed floating menu of shortcuts: toggle the app lock, open the main screen, or reach
 * the app manager, additional locks and profiles through the lock screen. Each button click starts
 * its target or sends a broadcast, then posts a finish 100 ms later, so the menu closes after
 * every choice. The menu also closes when it stops or the user leaves it, unless waitingForResult
 * is set. While that flag is set, the menu stays alive to receive the result with request code 0,
 * which clears the flag and reports notification access to AdHelper when the lock service's
 * notification channel is enabled. Any failure while building the layout shows an error toast and
 * closes the activity.
 */
package com.security.protector.applocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.preference.ProfilesMainActivity;
import com.security.protector.applocker.receiver.LockControlReceiver;

import app.ads.loader.AdHelper;
import app.listeners.ActivityFinishRunnable;
import app.listeners.NotificationJobSelectClickListener;
import app.lockscreen.LockService;
import app.lockscreen.ViewUtils;

public class NotificationBarSelectJobActivity extends Activity implements View.OnClickListener {

	/**
	 * While true, onStop and onUserLeaveHint leave the activity open so onActivityResult can still
	 * run; a request-code-0 result sets it back to false.
	 */
	public boolean waitingForResult;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AdHelper.wrapContext(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			waitingForResult = false;
			// AdHelper is told only when the service's notification channel is enabled on return.
			if (ViewUtils.isNotificationChannelEnabled(this, LockService.NotificationHelper.getChannelId(this))) {
				AdHelper.onNotificationAccessGranted(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.notf_jop_control_lock_btn) {
			// An explicit broadcast to LockControlReceiver toggles the lock; the button label set
			// in onCreate shows which way it will go.
			sendBroadcast(new Intent(this, LockControlReceiver.class));
		} else {
			Intent intent;
			// The main screen opens directly, while the other three targets go through
			// SAPLockActivity with EXTRA_WHERE 3, 5 or 9 and this package name.
			if (v.getId() == R.id.notf_jop_main_btn) {
				intent = new Intent(this, ProtectorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			} else if (v.getId() == R.id.notf_jop_app_manager_btn) {
				intent = new Intent(this, SAPLockActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("EXTRA_WHERE", 3);
				intent.putExtra("EXTRA_PACKAGE", getPackageName());
				startActivity(intent);
			} else if (v.getId() == R.id.notf_jop_additional_locks_btn) {
				intent = new Intent(this, SAPLockActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("EXTRA_WHERE", 5);
				intent.putExtra("EXTRA_PACKAGE", getPackageName());
				startActivity(intent);
			} else if (v.getId() == R.id.notf_jop_profile_btn) {
				intent = new Intent(this, SAPLockActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("EXTRA_WHERE", 9);
				intent.putExtra("EXTRA_PACKAGE", getPackageName());
				startActivity(intent);
			}
		}
        // The delayed finish runs for every button, including the broadcast, so the menu closes
        // whichever choice was made.
        new Handler().postDelayed(new ActivityFinishRunnable(this), 100);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
            setContentView(R.layout.notification_select_job_main);
            Window window = getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER_VERTICAL;
            // The assignment replaces all existing window flags with only FLAG_DIM_BEHIND, and a
            // dimAmount of 1.0 dims the content behind as far as it goes.
            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wlp.dimAmount = 1.0f;
            window.setAttributes(wlp);
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean serviceEnable = sharedPrefs.getBoolean(getString(R.string.pref_key_service_enable), false);
            boolean readToDisable = sharedPrefs.getBoolean(getString(R.string.pref_key_app_lock_enable), true);
            Button lockControlButton = (Button) findViewById(R.id.notf_jop_control_lock_btn);
            // The label reads "enable" unless both the service and the app lock are on. With the
            // service on and the lock key unset (default true), it reads "disable"; with the
            // service key unset (default false), it reads "enable".
            if (!serviceEnable || !readToDisable) {
                lockControlButton.setText(R.string.notf_btn_enable_app_lock);
            } else {
                lockControlButton.setText(R.string.notf_btn_disable_app_lock);
            }
            lockControlButton.setOnClickListener(this);
            findViewById(R.id.notf_jop_main_btn).setOnClickListener(this);
            findViewById(R.id.notf_jop_app_manager_btn).setOnClickListener(this);
            findViewById(R.id.notf_jop_additional_locks_btn).setOnClickListener(this);
            // With zero profiles the profile button is hidden rather than left without a listener.
            if (ProfilesMainActivity.getProfileCount(this) > 0) {
                findViewById(R.id.notf_jop_profile_btn).setOnClickListener(this);
            } else {
                findViewById(R.id.notf_jop_profile_btn).setVisibility(View.GONE);
            }
            // The "disable notification icon" link is shown only on Android 8.0 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TextView disableNotfIconBtn = (TextView) findViewById(R.id.notf_jop_disable_notification_icon_btn);
                disableNotfIconBtn.setVisibility(View.VISIBLE);
                disableNotfIconBtn.setPaintFlags(disableNotfIconBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                disableNotfIconBtn.setOnClickListener(new NotificationJobSelectClickListener(this));
            }
            if (ViewUtils.isTablet(this)) {
                // On tablets the window is pinned to 400 dp wide instead of spanning the screen.
                getWindow().setLayout(ViewUtils.dpToPx(this, 400.0f), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        } catch (Throwable e) {
            Toast.makeText(this, R.string.toast_msg_unknown_error, Toast.LENGTH_LONG).show();
            finish();
        }
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!this.waitingForResult) {
			finish();
		}
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (!this.waitingForResult) {
			finish();
		}
	}
}
