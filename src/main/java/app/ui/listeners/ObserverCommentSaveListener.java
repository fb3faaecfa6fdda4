/*
 * OK handler of the warning comment dialog. It stores the trimmed text, so "  Stop!  " is saved as
 * "Stop!", mirrors it into LockSettings, and refreshes the summary on the preference screen.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import app.lockscreen.LockSettings;

import com.security.protector.applocker.R;

public class ObserverCommentSaveListener
  implements DialogInterface.OnClickListener
{
  public final EditText input;
  public final ObserverWarningCommentListener listener;
  
  public ObserverCommentSaveListener(ObserverWarningCommentListener listener, EditText input)
  {
    this.listener = listener;
    this.input = input;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String comment = this.input.getText().toString().trim();
    // LockSettings is updated only when the preference commit reports success. The summary is
    // refreshed in either case.
    if (this.listener.activity.prefs.edit().putString(this.listener.activity.getString(R.string.pref_key_observer_warning_comment_str), comment).commit()) {
      LockSettings.getInstance(this.listener.activity).put(R.string.pref_key_observer_warning_comment_str, comment);
    }
    this.listener.activity.updateWarningCommentSummary();
  }
}
