package app.ui.listeners;

import android.database.Cursor;
import android.content.DialogInterface;

import com.security.protector.applocker.preference.ObserverMainActivity;

import app.util.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the selected observer logs along with their data rows and files. When every entry is
 * selected, it wipes everything instead.
 */
public class ObserverDeleteConfirmListener implements DialogInterface.OnClickListener
{
    public final ObserverClearClickListener parent;

    public ObserverDeleteConfirmListener(ObserverClearClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ArrayList<ObserverMainActivity.LogEntry> selected = new ArrayList<>();

        for (ObserverMainActivity.LogEntry entry : this.parent.activity.logEntries)
            if (entry.selected)
                selected.add(entry);

        int selectCount = selected.size();
        // Decided before any entry is removed from the list.
        boolean allSelected = selectCount == this.parent.activity.logEntries.size();

        if (!allSelected) {

            // Each log is matched by its start_time, and only rows that were actually deleted
            // leave the in-memory list.
            for (ObserverMainActivity.LogEntry logEntry : selected) {
                String where = PreferenceHelper.newBuilder("start_time=")
                        .append(logEntry.startTime).toString();
                int dbResult = this.parent.activity.dbHelper.delete2("observer", where, null);

                if (dbResult > 0)
                    this.parent.activity.logEntries.remove(logEntry);
            }
        }
        else {
            // When everything is selected, a delete with no where clause clears the table. An
            // empty list counts as all selected, since 0 equals 0.
            int dbResult = this.parent.activity.dbHelper.delete2("observer", null, null);

            if (dbResult > 0)
                this.parent.activity.logEntries.clear();
        }

        // This uses the flag rather than the list, which may have changed, so both tables take the
        // same branch.
        if (allSelected) {
            this.parent.activity.dbHelper.delete2("observer_data", null, null);

            File dataDir = new File(ObserverMainActivity.observerDir);

            // This removes every file in the observer directory, including files that no row
            // refers to.
            if (dataDir.exists() && dataDir.isDirectory()) {
                File[] files = dataDir.listFiles();
                if (files != null) {
                    for (File file : files)
                        file.delete();
                }
            }
        }
        else {
            for (ObserverMainActivity.LogEntry logEntry : selected) {
                String where = PreferenceHelper.newBuilder("start_time=")
                        .append(logEntry.startTime).toString();

                // File paths are read from the observer_data rows before those rows are deleted
                // just below.
                Cursor cursor = this.parent.activity.dbHelper.query2("observer_data",
                        null, where, null, null, null, null);

                while (cursor.moveToNext()) {
                    File file = new File(cursor.getString(cursor.getColumnIndex("file_path")));

                    if (file.exists())
                        file.delete();
                }

                cursor.close();

                where = PreferenceHelper.newBuilder("start_time=")
                        .append(logEntry.startTime).toString();

                this.parent.activity.dbHelper.delete2("observer_data", where, null);
            }
        }

        this.parent.activity.adapter.notifyDataSetChanged();

        // When the list is empty, the log views are hidden and selection mode is left.
        if (this.parent.activity.logEntries.size() == 0) {
            this.parent.activity.updateViewVisibility(false);
            if (this.parent.activity.selectionMode)
                this.parent.activity.setSelectionMode(false);
        }
    }
}
