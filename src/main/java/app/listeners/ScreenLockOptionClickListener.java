/*
 * Builds and shows the per-app screen options dialog when a row's option button is clicked. The
 * clicked view's tag indexes the adapter's app list. The cached rotation, keep-screen-on and
 * brightness values set the starting state of a check box and its control, and small listeners
 * keep the controls enabled and labelled as the boxes change. On OK, ScreenSettingsSaveListener
 * receives the controls and the app info, and AppListDismissListener runs whenever the dialog
 * closes.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenLockOptionClickListener implements View.OnClickListener{
    /**
     * Adapter whose app list the view tags index into. The helper listeners also use it to convert
     * seek bar progress into brightness.
     */
    public final AppListViewPage.AppListAdapter holder;
    public final AppListViewPage page;

    public ScreenLockOptionClickListener(AppListViewPage page, AppListViewPage.AppListAdapter adapter) {
        this.holder = adapter;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer position inside holder.apps, or the cast or the lookup fails.
        final AppInfoCache.AppInfo info = holder.apps.get((Integer)v.getTag());
        LayoutInflater factory = (LayoutInflater)page.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rotationOptionLayout = factory.inflate(R.layout.screen_lock_option, null);

        final CheckBox keepScreenOnCheck = (CheckBox)rotationOptionLayout.findViewById(R.id.screen_lock_keep_on_check);
        final CheckBox brightnessCheck = (CheckBox)rotationOptionLayout.findViewById(R.id.screen_lock_brightness_check);
        final SeekBar brightnessSeekbar = (SeekBar)rotationOptionLayout.findViewById(R.id.screen_lock_brightness_seekbar);
        final TextView brightnessText = (TextView)rotationOptionLayout.findViewById(R.id.screen_lock_brightness_text);

        final CheckBox rotationCheck = (CheckBox)rotationOptionLayout.findViewById(R.id.screen_lock_rotation_check);
        final Spinner rotationSpinner = (Spinner)rotationOptionLayout.findViewById(R.id.screen_lock_rotation_spinner);

        // A rotation of -1 means no fixed rotation, so the rotation box starts unchecked.
        rotationCheck.setChecked(info.screenRotation != -1);
        // The listener is attached after setChecked, so the starting state does not fire it; the
        // spinner's enabled state is set by hand below.
        rotationCheck.setOnCheckedChangeListener(new SpinnerEnableListener(this, rotationSpinner));

        // The order of these entries decides the spinner index stored as the item's rotation;
        // reordering them changes the meaning of saved values.
        List<AppListViewPage.RotationItem> listItems = new ArrayList<>();
        listItems.add(new AppListViewPage.RotationItem(R.string.screen_rotation_auto, R.drawable.ic_screen_rotation_auto));
        listItems.add(new AppListViewPage.RotationItem(R.string.screen_rotation_portrait, R.drawable.ic_screen_rotation_portrait));
        listItems.add(new AppListViewPage.RotationItem(R.string.screen_rotation_portrait_reverse, R.drawable.ic_screen_rotation_portrait_reverse));
        listItems.add(new AppListViewPage.RotationItem(R.string.screen_rotation_portrait_sensor, R.drawable.ic_screen_rotation_portrait_sensor));
        listItems.add(new AppListViewPage.RotationItem(R.string.screen_rotation_landscape, R.drawable.ic_screen_rotation_landscape));
        listItems.add(new AppListViewPage.RotationItem(R.string.screen_rotation_landscape_reverse, R.drawable.ic_screen_rotation_landscape_reverse));
        listItems.add(new AppListViewPage.RotationItem(R.string.screen_rotation_landscape_sensor, R.drawable.ic_screen_rotation_landscape_sensor));

        AppListViewPage.RotationSpinnerAdapter adapter =
                new AppListViewPage.RotationSpinnerAdapter(page.activity, R.layout.screen_rotation_spinner_list_item, listItems);
        rotationSpinner.setAdapter(adapter);
        if(rotationCheck.isChecked()) {
            // The stored rotation is used directly as the spinner position, so it must lie in 0..6.
            rotationSpinner.setSelection(info.screenRotation);
        } else {
            // An unchecked box leaves the spinner at its first entry, disabled until the box is
            // checked.
            rotationSpinner.setEnabled(false);
        }

        keepScreenOnCheck.setChecked(info.keepScreenOn);

        // A brightness of -1 means no brightness override.
        brightnessCheck.setChecked(info.screenBrightness != -1);
        // The listener is attached after the starting setChecked, for the same reason as the
        // rotation box.
        brightnessCheck.setOnCheckedChangeListener(new BrightnessToggleListener(this, brightnessSeekbar, brightnessText));
        String brightness;
        if(brightnessCheck.isChecked()) {
            brightnessSeekbar.setEnabled(true);
            // Progress counts brightness in tens minus one: 70 gives 6 and 100 gives 9.
            brightnessSeekbar.setProgress((info.screenBrightness / 10) - 1);
            // The label shows the stored value itself, not one recomputed from the bar.
            brightness = new StringBuilder().append(info.screenBrightness).toString();
        } else {
            brightnessSeekbar.setEnabled(false);
            // With no override, the bar rests at progress 5, the position the mapping above gives
            // a value of 60.
            brightnessSeekbar.setProgress(5);
            brightness = "N";
        }
        brightnessText.setText(brightness);
        // Attached after the starting setProgress calls, so those calls do not rewrite the label
        // or change the window brightness.
        brightnessSeekbar.setOnSeekBarChangeListener(new BrightnessSeekListener(page, this, brightnessText));

        // The title falls back to the generic option button text when the app has no label.
        AlertDialog dialog = new AlertDialog.Builder(page.activity)
                .setTitle(info.label != null? info.label : page.activity.getString(R.string.rotation_option_btn_text))
                .setView(rotationOptionLayout)
                .setPositiveButton(R.string.dialog_ok, new ScreenSettingsSaveListener(page, this, info, keepScreenOnCheck, brightnessCheck, brightnessSeekbar, rotationCheck, rotationSpinner))
                .setNegativeButton(R.string.dialog_cancel, null).create();
        // The dismiss listener runs however the dialog closes, whether by OK, Cancel or another
        // way.
        dialog.setOnDismissListener(new AppListDismissListener(page, this));
        dialog.show();
    }
}
