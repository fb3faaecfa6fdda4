/*
 * Flips one additional-lock item's enabled flag, saves it through the activity and refreshes the
 * list adapter so the row redraws.
 */
package app.listeners;

import com.security.protector.applocker.AdditionalLocksActivity;

public class ToggleLockRunnable implements Runnable {
    public final AdditionalLocksItemClickListener parent;
    public final AdditionalLocksActivity.AdditionalLocksItem item;

    public ToggleLockRunnable(AdditionalLocksItemClickListener parent, AdditionalLocksActivity.AdditionalLocksItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void run() {
        item.enabled = !item.enabled;
        // Saved after the flip, so the stored value is the new state.
        parent.activity.saveItem(item);
        parent.activity.adapter.notifyDataSetChanged();
    }
}
