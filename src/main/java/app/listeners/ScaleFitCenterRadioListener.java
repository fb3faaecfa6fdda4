/*
 * Shows the held layout only while the fit-center scale radio button is checked in the group; any
 * other checked id, including -1 for a cleared group, hides it.
 */
package app.listeners;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.R;

public class ScaleFitCenterRadioListener implements RadioGroup.OnCheckedChangeListener
{
   public final LockScreenSettingActivity activity;
   public final LinearLayout              layout;

   public ScaleFitCenterRadioListener(LockScreenSettingActivity activity, LinearLayout layout)
   {
      this.activity = activity;
      this.layout = layout;
   }

   @Override
   public void onCheckedChanged(RadioGroup group, int checkedId)
   {
      // GONE rather than INVISIBLE lets the surrounding views close the gap the layout leaves.
      layout.setVisibility(checkedId == R.id.scale_back_fitcenter_radio ? View.VISIBLE : View.GONE);
   }
}
