package app.ui.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.security.protector.applocker.preference.ObserverMainActivity;

import app.lockscreen.ViewUtils;
import app.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Worker thread that copies each selected log entry's pictures and video into the log folder, then
 * posts UI updates back through the activity handler.
 */
public class ExportThread extends Thread {

    public final ObserverExportListener listener;
    public final List entries;
    public final ProgressDialog progress;
    public final String folder;
    public final String fileTag;

    public ExportThread(ObserverExportListener listener, List entries, ProgressDialog progress, String folder, String fileTag) {
        this.listener = listener;
        this.entries = entries;
        this.progress = progress;
        this.folder = folder;
        this.fileTag = fileTag;
    }

    @Override
    public void run() {
        // "hh" is the 12-hour field with no AM/PM marker, so entries twelve hours apart on the
        // same day format to the same prefix.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_hhmmss");

        for (int k = 0; k < entries.size(); k++) {
            ObserverMainActivity.LogEntry entry = (ObserverMainActivity.LogEntry)entries.get(k);
            String date = df.format(new Date(entry.startTime));

            if (entry.picCount > 0) {
                Cursor c = listener.owner.activity.dbHelper.query("observer_data", null,
                        PreferenceHelper.newBuilder("start_time=").append(entry.startTime)
                                .append(" and data_type=").append(0).toString(), null, null, null, null);

                // Pictures are numbered from 1 and padded to two digits, e.g. the third row
                // becomes "_pic_03.jpg"; a hundredth picture widens to three digits.
                for (int i = 1; c.moveToNext(); i++) {
                    String path = ObserverMainActivity.logDir + "/" + date + "_pic_"
                            + String.format("%02d", i) + ".jpg";

                    // The media scanner is only told about files whose copy reported success.
                    if (ViewUtils.copyFile(c.getString(c.getColumnIndex("file_path")), path)) {
                        listener.owner.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    }
                }
                c.close();
            }

            if (entry.videoFlag == 1) {
                Cursor c = listener.owner.activity.dbHelper.query("observer_data", null,
                        PreferenceHelper.newBuilder("start_time=").append(entry.startTime)
                                .append(" and data_type=").append(1).toString(), null, null, null, null);

                // Only the first video row is copied; any further rows for the same start time are
                // ignored.
                if (c.moveToFirst()) {
                    String path = ObserverMainActivity.logDir + "/" + date + "_video.mp4";
                    if (ViewUtils.copyFile(c.getString(c.getColumnIndex("file_path")),path)) {
                        listener.owner.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    }
                }
                c.close();
            }

            // Progress is posted for every entry but the last, with k + 2 as the next entry's
            // one-based number; after the last entry only the completion task runs.
            if (k < entries.size() - 1) {
                listener.owner.activity.handler.post(new ExportProgressTask(this, progress, folder, fileTag, (k + 2)));
            }
        }

        listener.owner.activity.handler.post(new ExportCompleteTask(this, progress));
    }
}
