/*
 * Starts the pattern-drawing screen from the password edit screen and waits for its result.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.DrawingPatternActivity;
import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class DrawingPatternOpenClickListener implements View.OnClickListener {

    public final AddPasswordEditActivity activity;

    public DrawingPatternOpenClickListener(AddPasswordEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, DrawingPatternActivity.class);
        // The extra is set to false, and the result returns to the edit activity's
        // onActivityResult with request code 2.
        intent.putExtra("EXTRA_IS_MASTER_PATTERN_SET", false);
        activity.startActivityForResult(intent, 2);
    }
}
