/*
 * On click, creates a b from the activity and its backColor, stores a ButtonColorPickedCallback
 * for the given button in its s field, and shows it.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import i.b.a.a.b;

import com.security.protector.applocker.LockScreenSettingActivity;

public class BackgroundColorPickerClickListener implements View.OnClickListener
{
   public final LockScreenSettingActivity activity;
   public final Button                    button;

   public BackgroundColorPickerClickListener(LockScreenSettingActivity activity, Button button)
   {
      this.activity = activity;
      this.button = button;
   }

   @Override
   public void onClick(View v)
   {
      b dialog = new b(activity, activity.backColor);
      // The callback is assigned before show, so it is already in place for anything b does once
      // it is visible.
      dialog.s = new ButtonColorPickedCallback(this, button);
      dialog.show();
   }
}
