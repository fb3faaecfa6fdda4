package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class LayoutSwitchSelectedListener implements AdapterView.OnItemSelectedListener {

    public final LinearLayout first;
    public final LinearLayout second;

    public LayoutSwitchSelectedListener(LinearLayout first, LinearLayout second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Clearing the selection leaves both layouts as they are.
     */
    public void onNothingSelected(AdapterView<?> parent) {}

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 shows first and hides second, and position 1 does the reverse. Any other
        // position leaves both layouts as they were.
        if (position == 0) {
            first.setVisibility(View.VISIBLE);
            second.setVisibility(View.GONE);
        } else {
            if (position == 1) {
                first.setVisibility(View.GONE);
                second.setVisibility(View.VISIBLE);
            }
        }
    }
}
