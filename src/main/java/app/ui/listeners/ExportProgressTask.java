/*
 * A Runnable that holds a fixed title, format and number, so a progress update can be posted now
 * and applied later. run sets the dialog message to the title followed by the number filled into
 * format.
 */
package app.ui.listeners;

import android.app.ProgressDialog;

/**
 * Shows the one-based number of the entry being exported, e.g. "Processing(2/5)".
 */
public class ExportProgressTask implements Runnable {
    public final ExportThread owner;
    public final ProgressDialog dialog;
    public final String title;
    public final String format;
    public final int number;

    public ExportProgressTask(ExportThread owner, ProgressDialog dialog, String title, String format, int number) {
        this.owner = owner;
        this.dialog = dialog;
        this.title = title;
        this.format = format;
        this.number = number;
    }

    @Override
    public void run() {
        dialog.setMessage(title + String.format(format, number));
    }
}
