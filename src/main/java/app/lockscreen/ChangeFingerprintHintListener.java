/*
 * Click handler on the fingerprint lock view. It shows an info text on the first tap and switches
 * to the password view on a later tap. The only state carried between taps is whether a view with
 * the info text's id exists in the content view.
 */
package app.lockscreen;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.security.protector.applocker.R;

/**
 * The first tap adds a centred info text over the lock screen; a later tap, when that view already
 * exists, falls back to the password view.
 */
public class ChangeFingerprintHintListener implements View.OnClickListener {
  public final LockScreenController lockScreen;

  public ChangeFingerprintHintListener(LockScreenController lockScreen) {
    this.lockScreen = lockScreen;
  }

  @Override
  public void onClick(View v) {
    if(lockScreen.contentView.findViewById(R.id.lockscreen_change_in_fingerprint_info_text) == null) {
      // Wrap-content size with centre gravity places the text in the middle of the FrameLayout
      // content view.
      FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      frameLayoutParams.gravity = Gravity.CENTER;
      TextView infoTextView = new TextView(lockScreen.context);
      // This id is what the lookup above finds on the next tap, and what
      // ChangePasswordClickListener looks up to hide the text.
      infoTextView.setId(R.id.lockscreen_change_in_fingerprint_info_text);
      infoTextView.setLayoutParams(frameLayoutParams);
      infoTextView.setText(R.string.switch_lockscreen_info_text);
      infoTextView.setTextColor(Color.WHITE);
      infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
      infoTextView.setBackgroundResource(R.drawable.rounded_background_border);
      // 18 dp is converted to pixels for the screen density and used as padding on all four sides,
      // e.g. 54 px at density 3.
      int pixels = ViewUtils.dpToPx(lockScreen.context, 18.0f);
      infoTextView.setPadding(pixels, pixels, pixels, pixels);

      lockScreen.contentView.addView(infoTextView);
    } else {
      lockScreen.showPasswordViewIfFingerprint();
    }
  }
}
