/*
 * Click handler that makes the DrawingPatternActivity panel visible through setPanelVisibility;
 * the clicked view is not consulted.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingPatternActivity;

public class DrawingPatternDefaultClickListener implements View.OnClickListener
{
   public final DrawingPatternActivity activity;

   public DrawingPatternDefaultClickListener(DrawingPatternActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      activity.setPanelVisibility(View.VISIBLE);
   }
}
