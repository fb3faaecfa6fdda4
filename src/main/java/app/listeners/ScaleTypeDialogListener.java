/*
 * Applies the background dialog's choices. It maps the checked radio button to a scale type code,
 * reads the chosen color from the button's tag, then re-applies the current background drawable so
 * both take effect at once.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.RadioGroup;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.R;

public class ScaleTypeDialogListener implements DialogInterface.OnClickListener {
    public final LockScreenSettingActivity activity;
    public final RadioGroup radioGroup;
    public final Button button;

    public ScaleTypeDialogListener(LockScreenSettingActivity activity, RadioGroup radioGroup, Button button) {
        this.activity = activity;
        this.radioGroup = radioGroup;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (radioGroup.getCheckedRadioButtonId() == R.id.scale_back_fitxy_radio) {
            activity.backScaleType = 0;
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.scale_back_center_zoom_radio) {
            activity.backScaleType = 2;
        } else {
            // Any other checked id, including -1 when nothing is checked, falls back to 1.
            activity.backScaleType = 1;
        }
        // The tag must be a non-null Integer, since a null tag throws on unboxing.
        activity.backColor = ((Integer) button.getTag());
        activity.applyBackground(activity.backgroundDrawable);
    }
}
