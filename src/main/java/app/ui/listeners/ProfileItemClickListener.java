/*
 * Opens the tapped profile, first showing an explanation dialog unless it has already been shown
 * or the user has turned it off. The dialog's content is built with DialogLayoutBuilder: a message
 * text plus a do-not-show checkbox stored on the builder. ProfileDialogConfirmListener receives
 * the builder, the shared preferences and the profile, so it can read that box when OK is pressed.
 * Cancel closes the dialog without opening the profile.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProfilesMainActivity;

import app.ads2.DialogLayoutBuilder;
import app.lockscreen.ViewUtils;

public class ProfileItemClickListener implements AdapterView.OnItemClickListener {
	public final ProfilesMainActivity activity;

	public ProfileItemClickListener(ProfilesMainActivity activity) {
			this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final ProfilesMainActivity.ProfileEntry profile = activity.profiles.get(position);
		final SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		// The preference defaults to true, so the dialog keeps appearing until false is stored
		// under this key.
		boolean showDialog = options.getBoolean(activity.getString(R.string.pref_key_profile_show_dialog_change_active_profile), true);
		// Both conditions must hold: once profileDialogShown is set, the profile opens directly
		// even if the preference is still true.
		if (!activity.profileDialogShown && showDialog) {
			DialogLayoutBuilder builder = new DialogLayoutBuilder(activity);
			final int margin = ViewUtils.dpToPx(activity, 10.0f);
			final int vmargin = ViewUtils.dpToPx(activity, 5.0f);
			TextView textView = new TextView(activity);
			textView.setText(R.string.dialog_msg_profile_change_active_profile);
			textView.setTextColor(activity.getResources().getColor(R.color.dialogMsgColor));
			textView.setPadding(margin, vmargin, margin, vmargin);
			textView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
			builder.addContentView(textView);
			String checkText = activity.getString(R.string.dialog_do_not_show);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are plain pixel values, set without the dpToPx call used for the
			// padding above.
			params.topMargin = 8;
			params.bottomMargin = 5;
			// The checkbox is created from the root layout's context and added last, below the
			// message added through addContentView.
			builder.checkBox = new CheckBox(builder.rootLayout.getContext());
			builder.checkBox.setLayoutParams(params);
			builder.checkBox.setText(checkText);
			builder.rootLayout.addView(builder.checkBox);
			new AlertDialog.Builder(activity)
				.setTitle(profile.name)
				.setView(builder.rootLayout)
				.setPositiveButton(R.string.dialog_ok, new ProfileDialogConfirmListener(this, builder, options, profile))
				.setNegativeButton(R.string.dialog_cancel, null)
				.show();
		} else {
			activity.openProfile(profile);
		}
	}
}
