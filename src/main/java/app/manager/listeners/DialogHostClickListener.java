/*
 * Forwards the index of the clicked dialog item to the holder's callback, then dismisses the
 * dialog.
 */
package app.manager.listeners;

import android.content.DialogInterface;

public class DialogHostClickListener implements DialogInterface.OnClickListener {
  public final DialogHost holder;

  public DialogHostClickListener(DialogHost holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    holder.callback.onItemSelected(which);
    dialog.dismiss();
  }
}
