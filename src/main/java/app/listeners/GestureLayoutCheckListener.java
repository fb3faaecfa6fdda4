/*
 * Toggles a background image behind the gesture frame layout from a check box. When checked, it
 * loads the bitmap once from the app-private file named by the intent extra
 * EXTRA_GESTURE_BITMAP_FILE_NAME, caches it in the activity's backgroundDrawable, and applies it.
 * When unchecked, it sets a null background.
 */
package app.listeners;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.TestingGestureActivity;

import java.io.FileNotFoundException;

public class GestureLayoutCheckListener implements CompoundButton.OnCheckedChangeListener
{
   public final TestingGestureActivity activity;

   public GestureLayoutCheckListener(TestingGestureActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
   {
      FrameLayout gestureSample = (FrameLayout) activity.findViewById(R.id.gesture_framelayout);
      // Starting from null means the unchecked path clears whatever background the frame had.
      Drawable    background    = null;
      if (isChecked) {
         // The drawable is cached on the activity, so later toggles reuse it instead of reopening
         // and decoding the file.
         if (activity.backgroundDrawable == null) {
            try {
               activity.backgroundDrawable = new BitmapDrawable(BitmapFactory.decodeStream(activity.openFileInput(activity.getIntent()
                                                                                                                  .getStringExtra(
                                                                                                                         "EXTRA_GESTURE_BITMAP_FILE_NAME"))));
            } catch (FileNotFoundException e) {
               // When the file is missing, the cache stays null, so the frame gets no background;
               // the next check retries the load and shows the toast again.
               Toast.makeText(activity, R.string.toast_msg_unknown_error, Toast.LENGTH_LONG).show();
            }
         }
         background = activity.backgroundDrawable;
      }
      gestureSample.setBackgroundDrawable(background);
   }
}
