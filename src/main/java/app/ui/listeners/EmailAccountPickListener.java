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

/**
 * Picks a Google account to send log emails from, with a fallback list if no chooser exists.
 */
public class EmailAccountPickListener
  implements View.OnClickListener
{
  public final ObserverPreferenceActivity activity;
  
  public EmailAccountPickListener(ObserverPreferenceActivity paramObserverPreferenceActivity)
  {
    this.activity = paramObserverPreferenceActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    String sender = this.activity.prefs.getString(this.activity.getString(R.string.pref_key_observer_auto_log_sending_email_sender), "");
    Account localAccount;
    // An empty saved sender means no account is preselected.
    if (!sender.equals("")) {
      localAccount = new Account(sender, "com.google");
    } else {
      localAccount = null;
    }
    try
    {
      Intent intent = AccountManager.newChooseAccountIntent(localAccount, null, new String[] { "com.google" }, true, null, null, null, null);
      // The chosen account arrives in onActivityResult under request code 1000.
      this.activity.startActivityForResult(intent, 1000);
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      // no account chooser available: list the Google accounts ourselves
      ArrayList localArrayList = new ArrayList();
      Account[] arrayOfAccount = AccountManager.get(this.activity).getAccountsByType("com.google");
      int i = 0;
      while (i < arrayOfAccount.length)
      {
        // Only account names that pass the email check are offered.
        if (ViewUtils.isValidEmail(arrayOfAccount[i].name)) {
          localArrayList.add(arrayOfAccount[i].name);
        }
        i += 1;
      }
      // The list given to the dialog and to the select listener is the same, so positions match.
      new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_title_selection).setItems((CharSequence[])localArrayList.toArray(new String[localArrayList.size()]), new EmailAccountSelectListener(this, localArrayList)).setNegativeButton(R.string.dialog_cancel, null).show();
    }
  }
}
