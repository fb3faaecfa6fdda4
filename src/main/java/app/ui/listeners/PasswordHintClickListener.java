/*
 * Edits the password's hint in an input dialog. The EditText starts with the current hint, and
 * PasswordSaveListener gets the same EditText so it can read what was typed.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class PasswordHintClickListener implements View.OnClickListener {
	public final AddPasswordEditActivity activity;
	public PasswordHintClickListener(AddPasswordEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final EditText editText = new EditText(activity);
		editText.setText(activity.passwordInfo.hint);
		activity.showInputDialog(R.string.pref_title_password_hint, editText, new PasswordSaveListener(this, editText));
	}
}
