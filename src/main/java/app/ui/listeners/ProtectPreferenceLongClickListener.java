/*
 * Opens a hidden preferences screen when one particular preference row is long-pressed. Rows whose
 * item is null, is not a Preference, or has a key other than pref_key_app_direction return false,
 * so the long press is not consumed.
 */
package app.ui.listeners;

import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;
import com.security.protector.applocker.preference.ProtectPreferenceHiddenActivity;

public class ProtectPreferenceLongClickListener implements AdapterView.OnItemLongClickListener {
    public final ProtectPreferenceActivity activity;

    public ProtectPreferenceLongClickListener(ProtectPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // get item
        final Object item = ((ListView) parent).getAdapter()
                .getItem(position);
        if (item == null) {
            return false;
        }
        if (!(item instanceof Preference)) {
            return false;
        }
        if (!((Preference) item).getKey().equals(activity.getString(R.string.pref_key_app_direction))) {
            return false;
        }

        activity.startActivity(
                new Intent(activity, ProtectPreferenceHiddenActivity.class));
        // Returning true consumes the long press, so no normal click handling follows it.
        return true;
    }
}
