package app.ui.listeners;

import android.content.DialogInterface;

import java.util.List;

/**
 * Begins authorising the account picked from the fallback list.
 */
public class EmailAccountSelectListener
  implements DialogInterface.OnClickListener
{
  public final List emails;
  public final EmailAccountPickListener listener;
  
  public EmailAccountSelectListener(EmailAccountPickListener listener, List emails)
  {
    this.listener = listener;
    this.emails = emails;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // which is the position in the list the dialog showed, so it indexes emails directly.
    this.listener.activity.startAccountAuth((String)this.emails.get(which));
  }
}
