/*
 * Reveals a view once an animation finishes: attached as the animation's listener, it does nothing
 * on start or repeat and sets the held view VISIBLE in onAnimationEnd.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.security.protector.applocker.AppSelectActivity;

public class AnimationShowViewListener implements Animation.AnimationListener
{
   public final AppSelectActivity activity;
   public final View              view;

   public AnimationShowViewListener(AppSelectActivity activity, View view)
   {
      this.activity = activity;
      this.view = view;
   }

   @Override
   public void onAnimationStart(Animation animation)
   {
   }

   @Override
   public void onAnimationRepeat(Animation animation)
   {
   }

   @Override
   public void onAnimationEnd(Animation animation)
   {
      // Doing this at the end rather than the start keeps the view in its prior visibility for the
      // whole animation.
      view.setVisibility(View.VISIBLE);
   }
}
