package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.AdditionalLocksActivity;

/**
 * Closes the activity when its dialog is cancelled.
 */
public class AdditionalLocksCancelListener
    implements DialogInterface.OnCancelListener
{

    public AdditionalLocksCancelListener(AdditionalLocksActivity additionallocksactivity)
    {
        activity = additionallocksactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        activity.finish();
    }

    public final AdditionalLocksActivity activity;
}
