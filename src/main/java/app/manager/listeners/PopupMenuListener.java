package app.manager.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.security.protector.applocker.appmanager.AppManagerActivity;

/**
 * Hands the app manager's popup menu choice to its options menu handling.
 */
public class PopupMenuListener implements PopupMenu.OnMenuItemClickListener {
  public final AppManagerActivity activity;

  public PopupMenuListener(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // The popup counts the click as handled exactly when the options menu handling does.
    return activity.onOptionsItemSelected(item);
  }
}
