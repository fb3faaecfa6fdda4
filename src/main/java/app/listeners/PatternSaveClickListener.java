/*
 * Saves the pattern screen's result. When the grid size has changed, it is stored and the lock
 * screen is reset; in every case the drawn pattern is returned to the caller.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.security.protector.applocker.DrawingPatternActivity;
import com.security.protector.applocker.R;

import app.lockscreen.LockScreenController;
import app.lockscreen.LockSettings;

public class PatternSaveClickListener implements View.OnClickListener {

    public final DrawingPatternActivity activity;

    public PatternSaveClickListener(DrawingPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.changed) {
            // Width and height go both to the default shared preferences, with a synchronous
            // commit, and to LockSettings, so readers of either see the same size.
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putInt(this.activity.getString(R.string.pref_key_pattern_size_width), this.activity.patternWidth).putInt(this.activity.getString(R.string.pref_key_pattern_size_height), this.activity.patternHeight).commit();
            LockSettings.getInstance(this.activity).put(R.string.pref_key_pattern_size_width, this.activity.patternWidth);
            LockSettings.getInstance(this.activity).put(R.string.pref_key_pattern_size_height, this.activity.patternHeight);
            // The lock screen keeps the pattern view it built, with the old grid.
            LockScreenController.reset();
        }
        // The activity's own launch intent is reused to carry the result, so any extras it was
        // started with are sent back too.
        Intent intent = this.activity.getIntent();
        // The pattern is sent in its toString form even when the size is unchanged.
        intent.putExtra("EXTRA_PATTERN", this.activity.pattern.toString());
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
