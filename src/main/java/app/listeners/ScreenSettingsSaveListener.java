/*
 * Saves the per-app screen options chosen in a dialog: keep screen on, an optional brightness and
 * an optional rotation. The values are first written into the AppInfo, then to that package's row
 * in the page's table. After that, the service is told to reload its screen lock list and the list
 * adapter is refreshed.
 */
package app.listeners;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import app.manager.database.AppDatabase.DatabaseHelper;

import com.security.protector.applocker.AppListViewPage;

import app.ads.loader.AdHelper;

public class ScreenSettingsSaveListener
    implements DialogInterface.OnClickListener
{

    public ScreenSettingsSaveListener(AppListViewPage page, ScreenLockOptionClickListener optionListener, AppInfoCache.AppInfo appInfo, CheckBox keepOnCheck, CheckBox brightnessCheck, SeekBar brightnessSeekBar, CheckBox rotationCheck, Spinner spinner)
    {
        owner = optionListener;
        screenSettings = appInfo;
        keepOnBox = keepOnCheck;
        brightnessBox = brightnessCheck;
        brightnessBar = brightnessSeekBar;
        rotationBox = rotationCheck;
        rotationSpinner = spinner;
        activity = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        screenSettings.keepScreenOn = keepOnBox.isChecked();
        AppInfoCache.AppInfo brightnessTarget = screenSettings;
        int brightness;
        AppInfoCache.AppInfo rotationTarget;
        int rotation;
        int savedBrightness;
        Activity hostActivity;
        ContentValues values;
        // An unchecked box stores -1 to mean no override; when checked, the adapter's
        // progressToValue turns the seek bar position into the stored value.
        if(brightnessBox.isChecked())
            brightness = owner.holder.progressToValue(brightnessBar);
        else
            brightness = -1;
        brightnessTarget.screenBrightness = brightness;
        rotationTarget = screenSettings;
        // Rotation is the spinner's position, so it depends on the spinner's item order; for
        // example, the third entry saves 2, and an unchecked box gives -1.
        if(rotationBox.isChecked())
            rotation = rotationSpinner.getSelectedItemPosition();
        else
            rotation = -1;
        rotationTarget.screenRotation = rotation;
        hostActivity = activity.activity;
        SQLiteOpenHelper dbHelper = new DatabaseHelper(hostActivity);
        values = new ContentValues();
        values.put("screen_keepon", Boolean.valueOf(screenSettings.keepScreenOn));
        savedBrightness = screenSettings.screenBrightness;
        values.put("screen_brightness", Integer.valueOf(savedBrightness));
        values.put("screen_rotation", Integer.valueOf(screenSettings.screenRotation));
        // Only rows whose package column equals this app's package are updated; when no such row
        // exists, none is added.
        dbHelper.getWritableDatabase().update(activity.tableName, values, "package=?", new String[] { String.valueOf(screenSettings.packageName) });
        dbHelper.close();
        AdHelper.sendServiceUpdate(hostActivity, "EXTRA_LOAD_SCREEN_lOCK_LIST");
        // The AppInfo was changed in place above, so this redraw shows the new values without
        // reloading.
        owner.holder.notifyDataSetChanged();
    }

    public final ScreenLockOptionClickListener owner;
    public final AppInfoCache.AppInfo screenSettings;
    public final CheckBox keepOnBox;
    public final CheckBox brightnessBox;
    public final SeekBar brightnessBar;
    public final CheckBox rotationBox;
    public final Spinner rotationSpinner;
    public final AppListViewPage activity;
}
