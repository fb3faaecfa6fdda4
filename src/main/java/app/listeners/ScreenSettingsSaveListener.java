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

/**
 * Saves one app's screen options from the dialog into the app's row and refreshes the list.
 */
public class ScreenSettingsSaveListener
    implements DialogInterface.OnClickListener
{

    public ScreenSettingsSaveListener(AppListViewPage applistviewpage, ScreenLockOptionClickListener screenlockoptionclicklistener, AppInfoCache.AppInfo appinfo, CheckBox checkbox, CheckBox checkbox1, SeekBar seekbar, CheckBox checkbox2, Spinner spinner)
    {
        owner = screenlockoptionclicklistener;
        screenSettings = appinfo;
        keepOnBox = checkbox;
        brightnessBox = checkbox1;
        brightnessBar = seekbar;
        rotationBox = checkbox2;
        rotationSpinner = spinner;
        activity = applistviewpage;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        screenSettings.keepScreenOn = keepOnBox.isChecked();
        AppInfoCache.AppInfo appinfo = screenSettings;
        int j;
        AppInfoCache.AppInfo appinfo1;
        int k;
        int i1;
        Activity activity1;
        ContentValues contentvalues;
        // -1 stores "not overridden" for brightness; otherwise the bar's progress is converted by
        // the holder.
        if(brightnessBox.isChecked())
            j = owner.holder.progressToValue(brightnessBar);
        else
            j = -1;
        appinfo.screenBrightness = j;
        appinfo1 = screenSettings;
        // -1 likewise marks no forced rotation; otherwise the spinner position is stored as the
        // rotation.
        if(rotationBox.isChecked())
            k = rotationSpinner.getSelectedItemPosition();
        else
            k = -1;
        appinfo1.screenRotation = k;
        activity1 = activity.activity;
        SQLiteOpenHelper dbhelper = new DatabaseHelper(activity1);
        contentvalues = new ContentValues();
        contentvalues.put("screen_keepon", Boolean.valueOf(screenSettings.keepScreenOn));
        i1 = screenSettings.screenBrightness;
        contentvalues.put("screen_brightness", Integer.valueOf(i1));
        contentvalues.put("screen_rotation", Integer.valueOf(screenSettings.screenRotation));
        // Updates only the row whose package matches; if no row matches, nothing is written and no
        // row is inserted.
        dbhelper.getWritableDatabase().update(activity.tableName, contentvalues, "package=?", new String[] { String.valueOf(screenSettings.packageName) });
        dbhelper.close();
        // Broadcast so the lock list is reloaded with the new settings.
        AdHelper.sendServiceUpdate(activity1, "EXTRA_LOAD_SCREEN_lOCK_LIST");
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
