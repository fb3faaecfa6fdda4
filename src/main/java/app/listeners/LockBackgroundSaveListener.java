/*
 * Applies the brightness chosen on a SeekBar to the lock-screen background preview. The progress
 * is stored in backBrightness. For the wallpaper type, a new drawable is fetched from
 * LockBackgroundManager at that brightness. For the gallery or single-color types, the existing
 * drawable's alpha is set to it. The result is then passed to applyBackground.
 */
package app.listeners;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import app.lockscreen.LockBackgroundManager;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.R;

public class LockBackgroundSaveListener implements DialogInterface.OnClickListener
{
   public final LockScreenSettingActivity activity;
   public final SeekBar                   seekBar;

   public LockBackgroundSaveListener(LockScreenSettingActivity activity, SeekBar seekBar)
   {
      this.activity = activity;
      this.seekBar = seekBar;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      activity.backBrightness = seekBar.getProgress();
      // backgroundType is compared against string resources, so it must not be null; a value
      // matching none of the three leaves the drawable unchanged before it is reapplied.
      if (activity.backgroundType.equals(activity.getString(R.string.array_item_lock_back_wallpaper_value))) {
         activity.backgroundDrawable = LockBackgroundManager.getInstance()
                                                   .getWallpaperDrawable(activity, activity.backBrightness);
      } else if (activity.backgroundType.equals(activity.getString(R.string.array_item_lock_back_gallary_value)) ||
                 activity.backgroundType.equals(activity.getString(R.string.array_item_lock_back_single_color_value))) {
         Drawable backgroundDrawable = activity.backgroundDrawable;
         if (backgroundDrawable != null) {
            // setAlpha takes 0 to 255, so a progress of 128 draws the image at about half opacity;
            // a null drawable is skipped.
            backgroundDrawable.setAlpha(activity.backBrightness);
         }
      }
      activity.applyBackground(activity.backgroundDrawable);
   }
}
