/*
 * Hides the soft keyboard when a dialog on the password edit screen closes.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class KeyboardDismissListener implements DialogInterface.OnDismissListener {
	public final AddPasswordEditActivity activity;
	public KeyboardDismissListener(AddPasswordEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = activity.getCurrentFocus();
		if (v != null) {
			// Only a focused view supplies a window token; with no focused view the hide request
			// is skipped.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		// From Android P on, the window's soft input mode is also set to always-hidden, so the
		// keyboard stays hidden when the window regains focus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}
}
