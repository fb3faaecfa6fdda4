/*
 * Receives status-bar notification broadcasts for the lock service and, while app lock is enabled,
 * posts a LockNotificationTask one second later for a package that is running, not pending a lock
 * and listed in the notification-lock packages.
 */
package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StatusBarNotificationReceiver extends BroadcastReceiver {
	public final LockService owner;

	public StatusBarNotificationReceiver(LockService lockService) {
		owner = lockService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.security.protector.action.ACTION_STATUS_BAR_NOTIFICATION")) {
			final String packageName = intent.getStringExtra("EXTRA_STATUS_BAR_NOTIFICATION_PACKAGE_NAME");
			if (owner.settings.appLockEnabled && owner.settings.isRunningPackage(packageName) && !owner.settings.isPendingLock(packageName)) {
				boolean listed = false;
				// The list is scanned in order and stops at the first equal name.
				for (int i = 0; i < owner.settings.notificationLockPackages.size(); i++) {
					if (owner.settings.notificationLockPackages.get(i).equals(packageName)) {
						listed = true;
						break;
					}
				}
				if (listed) {
					// The delayed task gets this receiver, the original intent, the context and
					// the package name.
					owner.handler.postDelayed(new LockNotificationTask(this, intent, context, packageName), 1000);
				}
			}
		}
	}
}
