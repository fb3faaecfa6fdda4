package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.R;

/**
 * A long press on a row's notification lock offers to switch every app in the list to the
 * opposite of the pressed app's notification lock.
 */
public class NotificationLockLongClickListener implements View.OnLongClickListener {
    public final AppListViewPage.AppListAdapter adapter;
    public final AppListViewPage page;

    public NotificationLockLongClickListener(AppListViewPage page, AppListViewPage.AppListAdapter adapter) {
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public boolean onLongClick(View v) {
        // The view's tag must be an Integer index into adapter.apps.
        AppInfoCache.AppInfo item = adapter.apps.get((Integer) v.getTag());
        // The message offers the opposite of the pressed row's state: a locked row asks to unlock
        // all, an unlocked row asks to lock all.
        int msgId = item.notificationLocked ? R.string.dialog_msg_set_all_apps_notification_unlock : R.string.dialog_msg_set_all_apps_notification_lock;
        // Only "yes" applies the change, through ApplyNotificationLockListener with the pressed
        // item; "no" has a null listener and just closes the dialog.
        new AlertDialog.Builder(page.activity).setTitle(R.string.dialog_notifications).setMessage(msgId).setPositiveButton(R.string.dialog_yes, new ApplyNotificationLockListener(page, this, item)).setNegativeButton(R.string.dialog_no, null).show();
        // Consumes the long press, so no click follows it.
        return true;
    }
}
