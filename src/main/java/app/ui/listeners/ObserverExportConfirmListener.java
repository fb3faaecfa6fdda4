/*
 * Runs when the export is confirmed and gathers the log entries whose selected flag is set. If
 * there are any, it pins the screen orientation and makes sure the export directory exists. It
 * then shows an indeterminate progress dialog and starts an ExportThread, passing the dialog, the
 * title and the count format.
 */
package app.ui.listeners;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObserverExportConfirmListener implements DialogInterface.OnClickListener {
    public final ObserverExportClickListener parent;

    public ObserverExportConfirmListener(ObserverExportClickListener observerExportClickListener) {
        this.parent = observerExportClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        List<ObserverMainActivity.LogEntry> entries = new ArrayList<>();
        for (ObserverMainActivity.LogEntry entry : this.parent.activity.logEntries) {
            if (entry.selected) {
                entries.add(entry);
            }
        }
        // With nothing selected the click does nothing: no dialog is shown and no thread is
        // started.
        if (entries.size() != 0) {
            // Orientation is locked to the current one so a rotation cannot
            // recreate the activity mid-export.
            if (this.parent.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.parent.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                this.parent.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // mkdirs also creates any missing parent folders, and returns false without error if
            // the directory already exists.
            new File(ObserverMainActivity.logDir).mkdirs();
            String title = this.parent.activity.getString(R.string.premium_upgrade_processing);
            // The format leaves %d open for the current item and fixes the total. For example,
            // with 3 entries it is "(%d/3)", and the first dialog text ends in "(1/3)".
            String fmt = new StringBuilder("(%d/").append(entries.size()).append(")").toString();
            new ExportThread(this, entries, ProgressDialog.show(this.parent.activity, "", title + String.format(fmt, 1), true), title, fmt).start();
        }
    }
}
