/*
 * Shows a single-choice dialog of observer trigger options with the saved trigger preselected. A
 * pick is handled by ObserverTriggerChoiceListener, and Cancel leaves the setting unchanged.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

public class ObserverTriggerClickListener implements View.OnClickListener
{
    public final ObserverPreferenceActivity activity;

    public ObserverTriggerClickListener(ObserverPreferenceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // With no saved value, the second row (index 1) is preselected. The stored int is the row
        // index written by the choice listener.
        int checkedItem = this.activity.prefs.getInt(this.activity.getString(
                R.string.pref_key_observer_trigger), 1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).
                setTitle(R.string.pref_title_observer_trigger).
                setSingleChoiceItems(R.array.observer_trigger_array, checkedItem,
                        new ObserverTriggerChoiceListener(this)).setNegativeButton(R.string.dialog_cancel, null);
        builder.show();
    }
}
