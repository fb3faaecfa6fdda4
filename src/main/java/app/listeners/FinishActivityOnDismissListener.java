/*
 * Finishes the ProtectorActivity whenever the dialog it listens to is dismissed, which covers a
 * cancel as well as a normal close.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.ProtectorActivity;

public class FinishActivityOnDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    public FinishActivityOnDismissListener(ProtectorActivity protectorActivity)
    {
        activity = protectorActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        activity.finish();
    }

    public final ProtectorActivity activity;
}
