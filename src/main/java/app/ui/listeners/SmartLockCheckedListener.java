/*
 * Saves a smart lock rule's enabled flag when the switch on its row changes.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import com.security.protector.applocker.preference.SmartLockMainActivity;

public class SmartLockCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final SmartLockMainActivity.SmartLockAdapter adapter;
    public SmartLockMainActivity activity;

    public SmartLockCheckedListener(SmartLockMainActivity activity, SmartLockMainActivity.SmartLockAdapter adapter) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch's tag must hold the row position as an Integer.
        SmartLockMainActivity.SmartLockRule rule = this.adapter.getItem((Integer) buttonView.getTag());
        // An unchanged value returns early, so setting the same state, for example while a row is
        // rebound, does not rewrite the saved items.
        if (rule.enabled == isChecked) return;
        rule.enabled = isChecked;
        this.activity.saveItems();
    }
}
