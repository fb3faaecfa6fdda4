/*
 * Runnable that turns app protection off: it stores false under the app-lock-enable preference,
 * sends the service an update extra naming that setting, and shows a long toast.
 */
package app.lockscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.security.protector.applocker.R;

import app.util.PreferenceHelper;
import app.ads.loader.AdHelper;

public class AppLockDisableTask implements Runnable {
	public final LockScreenController host;

	public AppLockDisableTask(LockScreenController lockScreenController) {
		host = lockScreenController;
	}

	@Override
	public void run() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(host.context).edit();
		PreferenceHelper.putBoolean(host.context, R.string.pref_key_app_lock_enable, editor, false);
		AdHelper.sendServiceUpdates(host.context, new String[]{"EXTRA_UPDATE_APP_LOCK_ENABLE"});
		Toast.makeText(host.context, R.string.toast_msg_end_app_protection_service, Toast.LENGTH_LONG)
				.show();
		// Only when the controller came from an activity is its context cast to Activity and
		// finished, with 0, 0 suppressing the exit animation.
		if (host.isFromActivity) {
			((Activity) host.context).finish();
			((Activity) host.context).overridePendingTransition(0, 0);
		}
	}
}
