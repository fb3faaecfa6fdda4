/*
 * Closes the smart lock edit screen when the bound view is clicked, without setting a result here.
 */
package app.ui.listeners;

import android.view.View;

import com.security.protector.applocker.preference.SmartLockEditActivity;

public class FinishClickListener implements View.OnClickListener {

    public final SmartLockEditActivity activity;

    public FinishClickListener(SmartLockEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
