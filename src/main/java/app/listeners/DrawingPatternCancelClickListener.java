package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingPatternActivity;

public class DrawingPatternCancelClickListener implements View.OnClickListener
{
   public final DrawingPatternActivity activity;

   public DrawingPatternCancelClickListener(DrawingPatternActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      // Back out in two steps: the first press hides an open panel, the next one closes the screen.
      if (activity.panelVisible) {
         activity.setPanelVisibility(View.GONE);
      } else {
         activity.finish();
      }
   }
}
