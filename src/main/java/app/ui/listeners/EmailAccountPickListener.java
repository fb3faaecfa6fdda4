/*
 * Lets the user pick the Google account that sends observer logs by email. It first tries the
 * system account chooser, preselecting the account already stored as sender. If no activity can
 * handle that intent, it lists the Google account names that pass ViewUtils.isValidEmail in its
 * own dialog, handled by EmailAccountSelectListener.
 */
package app.ui.listeners;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import app.lockscreen.ViewUtils;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

import java.util.ArrayList;

public class EmailAccountPickListener
  implements View.OnClickListener
{
  public final ObserverPreferenceActivity activity;
  
  public EmailAccountPickListener(ObserverPreferenceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    String sender = this.activity.prefs.getString(this.activity.getString(R.string.pref_key_observer_auto_log_sending_email_sender), "");
    Account selectedAccount;
    // An empty stored sender means the chooser opens with no account preselected.
    if (!sender.equals("")) {
      selectedAccount = new Account(sender, "com.google");
    } else {
      selectedAccount = null;
    }
    try
    {
      // Only the "com.google" account type is offered. alwaysPromptForAccount is true, so the
      // chooser appears even when there is only one account. The chosen account returns to the
      // activity with request code 1000.
      Intent intent = AccountManager.newChooseAccountIntent(selectedAccount, null, new String[] { "com.google" }, true, null, null, null, null);
      this.activity.startActivityForResult(intent, 1000);
    }
    catch (ActivityNotFoundException e)
    {
      // no account chooser available: list the Google accounts ourselves
      ArrayList emails = new ArrayList();
      Account[] accounts = AccountManager.get(this.activity).getAccountsByType("com.google");
      int i = 0;
      while (i < accounts.length)
      {
        // Names that are not valid email addresses are left out. If no account qualifies, the
        // dialog shows an empty list with only Cancel.
        if (ViewUtils.isValidEmail(accounts[i].name)) {
          emails.add(accounts[i].name);
        }
        i += 1;
      }
      // The same list object goes to EmailAccountSelectListener, so the clicked position indexes
      // it directly.
      new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_title_selection).setItems((CharSequence[])emails.toArray(new String[emails.size()]), new EmailAccountSelectListener(this, emails)).setNegativeButton(R.string.dialog_cancel, null).show();
    }
  }
}
