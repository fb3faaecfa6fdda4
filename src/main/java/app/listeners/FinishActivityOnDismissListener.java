package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.ProtectorActivity;

/**
 * Closes the activity whenever its dialog is dismissed.
 */
public class FinishActivityOnDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    public FinishActivityOnDismissListener(ProtectorActivity protectoractivity)
    {
        activity = protectoractivity;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        activity.finish();
    }

    public final ProtectorActivity activity;
}
