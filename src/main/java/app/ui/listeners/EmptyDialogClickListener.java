/*
 * Dialog button listener whose onClick has an empty body, so a click runs no code of its own.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public class EmptyDialogClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
