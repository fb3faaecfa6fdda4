/*
 * Saves the Bluetooth device names the user ticked in a multi-choice dialog. The click walks items
 * and checked in parallel and joins the chosen names into one preference string. It commits that
 * string and tells the activity through notifyLockConvUpdate. It then shows a notice whose OK
 * button hands off to BluetoothDisableListener.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.LockConveniencePreferenceActivity;

import java.util.ArrayList;

public class BluetoothNameSelectListener
  implements DialogInterface.OnClickListener
{
  public final LockConveniencePreferenceActivity activity;
  /**
   * Parallel to items: checked[i] says whether items[i] was chosen, so both arrays need the same
   * length.
   */
  public final boolean[] checked;
  public final String[] items;
  
  public BluetoothNameSelectListener(LockConveniencePreferenceActivity activity, String[] items, boolean[] checked)
  {
    this.activity = activity;
    this.items = items;
    this.checked = checked;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int i)
  {
    ArrayList selectedNames = new ArrayList();
    // The dialog's button index is not used; i is reused as the loop counter.
    i = 0;
    while (i < this.items.length)
    {
      if (this.checked[i]) {
        selectedNames.add(this.items[i]);
      }
      i++;
    }
    // selected names are stored joined with '#'
    String names = "";
    i = 0;
    while (i < selectedNames.size())
    {
      names = names + (String)selectedNames.get(i);
      // A separator goes after every name except the last. With items {"A","B","C"} and only A and
      // C checked, the result is "A#C"; with nothing checked it is an empty string.
      if (i != selectedNames.size() - 1) {
        names = names + "#";
      }
      i += 1;
    }
    // commit() writes synchronously, so the stored value is in place before notifyLockConvUpdate
    // runs.
    this.activity.preferences.edit().putString(this.activity.getString(R.string.pref_key_unlock_bluetooth_name), names).commit();
    this.activity.notifyLockConvUpdate();
    new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_notifications).setMessage(R.string.unlock_bluetooth_restart_bluebooth_notice).setCancelable(false).setPositiveButton(R.string.dialog_ok, new BluetoothDisableListener(this)).show();
  }
}
