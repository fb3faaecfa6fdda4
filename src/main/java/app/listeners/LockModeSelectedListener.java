/*
 * Switches a lock setup screen between two layouts as the selection changes. Position 0 shows the
 * first layout and hides the second, and position 1 does the reverse.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.security.protector.applocker.LockInitializationActivity;

public class LockModeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final LockInitializationActivity activity;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;

    public LockModeSelectedListener(LockInitializationActivity activity, LinearLayout firstLayout, LinearLayout secondLayout) {
        this.activity = activity;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any other position, and clearing the selection, leave both visibilities unchanged.
        if(position == 0) {
            this.firstLayout.setVisibility(View.VISIBLE);
            this.secondLayout.setVisibility(View.GONE);
        } else if (position == 1) {
            this.firstLayout.setVisibility(View.GONE);
            this.secondLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
