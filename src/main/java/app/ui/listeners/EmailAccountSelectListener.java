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
  
  public EmailAccountSelectListener(EmailAccountPickListener paramEmailAccountPickListener, List paramList)
  {
    this.listener = paramEmailAccountPickListener;
    this.emails = paramList;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // paramInt is the position in the list the dialog showed, so it indexes emails directly.
    this.listener.activity.startAccountAuth((String)this.emails.get(paramInt));
  }
}
