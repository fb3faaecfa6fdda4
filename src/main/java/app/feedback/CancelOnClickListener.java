/*
 * Adapts the rating dialog's negative button to a cancel listener: a click dismisses the dialog,
 * then runs the given cancel listener, if any, with that same dialog.
 */
package app.feedback;

import android.content.DialogInterface;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnCancelListener cancelListener;

    public CancelOnClickListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
