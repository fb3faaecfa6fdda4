package app.locker.core.ui.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerRestoreActivity;

import app.ads.loader.AdHelper;

import java.io.File;

/**
 * Opens the package installer for the tapped backup APK. The item is kept as currentItem so
 * onResume can check whether it got installed.
 */
public class RestoreItemClickListener implements AdapterView.OnItemClickListener {
  public final AppManagerRestoreActivity activity;

  public RestoreItemClickListener(AppManagerRestoreActivity appManagerRestoreActivity) {
    activity = appManagerRestoreActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The item is read through the adapter, so it matches the row as drawn.
    AppManagerRestoreActivity.RestoreItem item = activity.adapter.getItem(position);
    // This is set before the installer opens, because onResume reads it when the user comes back.
    activity.currentItem = item;

    // As for an uninstall, the installer may open without the lock screen.
    AdHelper.setPackageAllowed(activity, "com.android.packageinstaller", true);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The APK MIME type is what directs the intent to a package installer.
    intent.setDataAndType(Uri.fromFile(new File(item.sourceDir)), "application/vnd.android.package-archive");
    try {
      activity.startActivity(intent);
    }
    catch(ActivityNotFoundException e) {
      // When no app takes the intent, only a short error is shown.
      Toast.makeText(activity, R.string.toast_msg_unknown_error, Toast.LENGTH_SHORT).show();
    }
  }
}
