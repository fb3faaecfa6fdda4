/*
 * Enters selection mode on a long press if needed, then toggles the pressed item.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.preference.ObserverMainActivity;

public class ObserverItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final ObserverMainActivity activity;

    public ObserverItemLongClickListener(ObserverMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.selectionMode)
            activity.setSelectionMode(true);

        activity.toggleSelection(position);
        // Returning true consumes the long press, so the ordinary item click does not also fire
        // and undo the toggle.
        return true;
    }
}
