/*
 * Handles taps on the fingerprint info area in two stages: the first tap adds a centred overlay
 * with white 16 sp text and 18 dp padding on a rounded background, explaining how to switch lock
 * screens, and a later tap finds that overlay by its view id and switches to the regular lock
 * view. The view id is the only state kept between taps, so the created TextView must keep that id
 * or every tap would add another overlay.
 */
package app.lockscreen;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.security.protector.applocker.R;

public class FingerprintInfoClickListener implements View.OnClickListener {
    public final LockScreen lockScreen;

    public FingerprintInfoClickListener(LockScreen lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void onClick(View v) {
        View changeInLockInfoText = lockScreen.lockView.findViewById(R.id.lockscreen_change_in_fingerprint_info_text);
        if (changeInLockInfoText == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            changeInLockInfoText = new TextView(lockScreen.context);
            changeInLockInfoText.setId(R.id.lockscreen_change_in_fingerprint_info_text);
            changeInLockInfoText.setLayoutParams(params);
            ((TextView) changeInLockInfoText).setText(R.string.switch_lockscreen_info_text);
            ((TextView) changeInLockInfoText).setTextColor(Color.WHITE);
            ((TextView) changeInLockInfoText).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            changeInLockInfoText.setBackgroundResource(R.drawable.rounded_background_border);
            int padding = ViewUtils.dpToPx(lockScreen.context, 18f);
            changeInLockInfoText.setPadding(padding, padding, padding, padding);

            ((ViewGroup) lockScreen.lockView).addView(changeInLockInfoText);
        } else {
            lockScreen.showLockView(lockScreen.lockInfo.lockType, false);
        }
    }
}
