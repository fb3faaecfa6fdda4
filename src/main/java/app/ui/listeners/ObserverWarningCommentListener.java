/*
 * Opens a dialog for editing the spoken warning comment. The field starts with the stored comment,
 * or the default string when none is stored. OK hands the field to ObserverCommentSaveListener and
 * Cancel just closes. The keyboard is forced open once the dialog is shown.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.lockscreen.ViewUtils;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

public class ObserverWarningCommentListener
  implements View.OnClickListener
{
  public final ObserverPreferenceActivity activity;
  
  public ObserverWarningCommentListener(ObserverPreferenceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    String comment = this.activity.prefs.getString(this.activity.getString(R.string.pref_key_observer_warning_comment_str), this.activity.getString(R.string.default_observer_wanring_comment));
    LinearLayout layout = new LinearLayout(this.activity);
    EditText input = new EditText(this.activity);
    // Full width, height fitted to the text.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The 15 dp margins on each side are converted to pixels for this screen's density and keep
    // the field off the dialog edges.
    layoutParams.leftMargin = ViewUtils.dpToPx(this.activity, 15.0F);
    layoutParams.rightMargin = ViewUtils.dpToPx(this.activity, 15.0F);
    // The field sits inside a LinearLayout because the margins in LayoutParams take effect only
    // through a parent layout.
    layout.addView(input, layoutParams);
    input.setText(comment);
    // Selecting all the text and taking focus lets the first keystroke replace the whole existing
    // comment.
    input.selectAll();
    input.requestFocus();
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle(R.string.pref_title_observer_warning_comment);
    builder.setView(layout);
    builder.setPositiveButton(R.string.dialog_ok, new ObserverCommentSaveListener(this, input));
    // A null listener means Cancel only dismisses the dialog, with nothing saved.
    builder.setNegativeButton(R.string.dialog_cancel, null);
    AlertDialog dialog = builder.create();
    dialog.show();
    // It must be set after show(), when the window exists, so the keyboard opens.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }
}
