/*
 * Handles a tap on an observer log row. Outside selection mode it opens ObserverViewer for that
 * entry; in selection mode it toggles the row's selection instead.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.preference.ObserverMainActivity;
import com.security.protector.applocker.preference.ObserverViewer;

public class ObserverRowClickListener
  implements View.OnClickListener
{
  public final ObserverMainActivity activity;
  
  public ObserverRowClickListener(ObserverMainActivity activity, ObserverMainActivity.ObserverLogAdapter adapter)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // The row view must carry its list position as an Integer tag, or the cast fails.
    int position = ((Integer)view.getTag()).intValue();
    if (!this.activity.selectionMode)
    {
      Intent intent = new Intent(this.activity, ObserverViewer.class);
      // The viewer is given the entry's start time rather than its list position, so it does not
      // depend on this list's order.
      intent.putExtra("EXTRA_OBSERVER_START_TIME", this.activity.logEntries.get(position).startTime);
      intent.putExtra("EXTRA_OBSERVER_VIEWER_START_MEDIA", 1);
      this.activity.startActivity(intent);
    }
    else
    {
      this.activity.toggleSelection(position);
    }
  }
}
