/*
 * Finishes the AdditionalLocksActivity it was built with when a dialog it is registered on is
 * cancelled, such as by the back key or a touch outside the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.AdditionalLocksActivity;

public class AdditionalLocksCancelListener
    implements DialogInterface.OnCancelListener
{

    public AdditionalLocksCancelListener(AdditionalLocksActivity additionalLocksActivity)
    {
        activity = additionalLocksActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.finish();
    }

    public final AdditionalLocksActivity activity;
}
