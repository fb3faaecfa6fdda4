package app.locker.core.ui.manager;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.security.protector.applocker.appmanager.AppManagerRestoreActivity;

/**
 * Hands the restore screen's popup menu choice to its options menu handling.
 */
public class RestoreMenuListener implements PopupMenu.OnMenuItemClickListener {
  public final AppManagerRestoreActivity activity;

  public RestoreMenuListener(AppManagerRestoreActivity appManagerRestoreActivity) {
    activity = appManagerRestoreActivity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // One handler serves both the popup and the options menu, so they must share item ids. Its
    // result reports whether the item was consumed.
    return activity.onOptionsItemSelected(item);
  }
}
