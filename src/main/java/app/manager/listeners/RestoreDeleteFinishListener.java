/*
 * Finishes the restore-delete activity when the attached view is clicked; any result set earlier,
 * such as by a deletion, is returned to the caller.
 */
package app.manager.listeners;

import android.view.View;

import com.security.protector.applocker.appmanager.AppManagerRestoreDeleteActivity;

public class RestoreDeleteFinishListener implements View.OnClickListener {
  public final AppManagerRestoreDeleteActivity activity;

  public RestoreDeleteFinishListener(AppManagerRestoreDeleteActivity appManagerRestoreDeleteActivity) {
    activity = appManagerRestoreDeleteActivity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
