/*
 * Saves the lock recovery details entered in a dialog: an email address, a security question and
 * its answer. A non-empty email must pass ViewUtils.isValidEmail; otherwise a toast appears and
 * the dialog stays open. On success all three values are committed together and the dialog is
 * dismissed.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.lockscreen.ViewUtils;

import com.security.protector.applocker.R;

public class RecoveryInfoSaveListener
  implements View.OnClickListener
{
  public final EditText answerField;
  public final AlertDialog dialog;
  public final EditText emailField;
  public final Activity context;
  public final EditText questionField;
  public final SharedPreferences preferences;
  
  public RecoveryInfoSaveListener(EditText emailField, EditText answerField, EditText questionField, Activity context, SharedPreferences preferences, AlertDialog dialog)
  {
    this.emailField = emailField;
    this.answerField = answerField;
    this.questionField = questionField;
    this.context = context;
    this.preferences = preferences;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    String email = this.emailField.getText().toString();
    String answer = this.answerField.getText().toString();
    String question = this.questionField.getText().toString();
    // An empty email skips the check; question and answer are not checked at all.
    if ((email.length() > 0) && (!ViewUtils.isValidEmail(email)))
    {
      Toast.makeText(this.context, R.string.toast_msg_invalid_email, Toast.LENGTH_LONG).show();
      // Returning before dismiss() keeps the dialog open with the user's input intact, so the
      // address can be corrected.
      return;
    }
    // One editor carries all three keys, so a single commit writes them together; empty fields are
    // stored as empty strings.
    this.preferences.edit().putString(this.context.getString(R.string.pref_key_lock_init_registered_email), email).putString(this.context.getString(R.string.pref_key_lock_init_registered_question), question).putString(this.context.getString(R.string.pref_key_lock_init_registered_answer), answer).commit();
    this.dialog.dismiss();
  }
}
