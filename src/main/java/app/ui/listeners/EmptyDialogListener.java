/*
 * A dialog click listener that does nothing; its constructor ignores the host argument.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public class EmptyDialogListener implements DialogInterface.OnClickListener {
    public EmptyDialogListener(EmailRecipientClickListener host) { }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
