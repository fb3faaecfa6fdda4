/*
 * Keeps the brightness label in step with the seek bar in the screen options dialog. For changes
 * made by the user, it also previews the brightness on the page's own window.
 */
package app.listeners;

import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.security.protector.applocker.AppListViewPage;

public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ScreenLockOptionClickListener holder;
    public final TextView text;
    public final AppListViewPage page;
    public BrightnessSeekListener(AppListViewPage page, ScreenLockOptionClickListener holder, TextView text) {
        this.holder = holder;
        this.text = text;
        this.page = page;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The adapter turns progress into a brightness value. The label updates on every change,
        // including ones made in code.
        int val = holder.holder.progressToValue(seekBar);
        text.setText(new StringBuilder().append(val).toString());

        if(fromUser) {
            WindowManager.LayoutParams params = page.activity.getWindow().getAttributes();
            // Window brightness runs from 0 to 1, so a value of 70 becomes 0.7f.
            params.screenBrightness = (float)val/100;
            page.activity.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
