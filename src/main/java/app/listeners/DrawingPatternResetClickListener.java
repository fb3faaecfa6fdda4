package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingPatternActivity;

public class DrawingPatternResetClickListener implements View.OnClickListener
{
   public final DrawingPatternActivity activity;

   public DrawingPatternResetClickListener(DrawingPatternActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      // This shows the panel rather than resetting any pattern data.
      activity.setPanelVisibility(View.VISIBLE);
   }
}
