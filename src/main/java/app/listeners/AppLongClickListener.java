/*
 * Handles a long press on a row of the app list by asking, in a yes/no dialog, whether to switch
 * every listed app between normal and fake lock. The pressed entry's fakeLocked state picks the
 * message, and a yes hands that entry to FakeLockConfirmClickListener, which sets all apps to the
 * opposite state.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.R;

public class AppLongClickListener implements View.OnLongClickListener {
    public final AppListViewPage.AppListAdapter holder;
    public final AppListViewPage listPage;

    public AppLongClickListener(AppListViewPage listPage, AppListViewPage.AppListAdapter holder) {
        this.holder = holder;
        this.listPage = listPage;
    }

    @Override
    public boolean onLongClick(View v) {
        // The row view's tag holds the entry's position in the adapter's apps list; it must be an
        // Integer, since the cast unboxes it.
        AppInfoCache.AppEntry info = holder.apps.get((int) v.getTag());

        int msgId;

        if (info.fakeLocked) {
            msgId = R.string.dialog_msg_set_all_apps_normal_lock;
        } else {
            msgId = R.string.dialog_msg_set_all_apps_fake_lock;
        }

        new AlertDialog.Builder(listPage.activity).setTitle(R.string.dialog_notifications).setMessage(msgId).setPositiveButton(R.string.dialog_yes, new FakeLockConfirmClickListener(listPage, this, info)).setNegativeButton(R.string.dialog_no, null).show();

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
