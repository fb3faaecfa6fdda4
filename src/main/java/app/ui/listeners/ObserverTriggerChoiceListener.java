/*
 * Stores the picked observer trigger index when a row of the choice dialog is clicked, then
 * refreshes the shown summary.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.R;

import app.lockscreen.LockSettings;

public class ObserverTriggerChoiceListener implements DialogInterface.OnClickListener
{
    public final ObserverTriggerClickListener parent;

    public ObserverTriggerChoiceListener(ObserverTriggerClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // which is the clicked row's index and is saved as-is. The LockSettings copy is updated
        // only when the commit succeeded, so both stores hold the same value.
        boolean result = this.parent.activity.prefs.edit().
                putInt(this.parent.activity.getString(R.string.pref_key_observer_trigger), which).commit();

        if (result)
            LockSettings.getInstance(this.parent.activity).put(R.string.pref_key_observer_trigger, which);

        this.parent.activity.updateTriggerSummary();
    }
}
