package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

/**
 * Saves the chosen language and restarts the app's screens, which apply it through
 * AdHelper.wrapContext.
 */
public class LanguageChangeListener implements DialogInterface.OnClickListener {
    public final ProtectPreferenceActivity activity;
    public final Object newValue;

    public LanguageChangeListener(ProtectPreferenceActivity activity, Object newValue) {
        this.activity = activity;
        this.newValue = newValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit is synchronous, so the restarted screen already reads the new language.
        this.activity.sharedPrefs.edit().putString(this.activity.getString(R.string.pref_key_language), (String) this.newValue).commit();

        // The user is already past the password, so the restarted main screen does not ask again.
        Intent intent = new Intent(this.activity, ProtectorActivity.class);
        // NEW_TASK with CLEAR_TASK drops every screen of the old task, so none keeps the old
        // language.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The extra key must match, letter for letter, the one ProtectorActivity reads.
        intent.putExtra("EXTRA_PASSOWRD_CHECKING", false);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
