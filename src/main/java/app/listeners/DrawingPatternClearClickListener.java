package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingPatternActivity;

public class DrawingPatternClearClickListener implements View.OnClickListener
{
   public final DrawingPatternActivity activity;

   public DrawingPatternClearClickListener(DrawingPatternActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      // This does exactly what the reset and default buttons do.
      activity.setPanelVisibility(View.VISIBLE);
   }
}
