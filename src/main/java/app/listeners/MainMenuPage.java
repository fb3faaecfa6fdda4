/*
 * Builds the main menu page: the constructor inflates the layout, styles its list and starts a
 * MainMenuLoadTask on this page. The state setters fill a MenuItem's status and notf fields with
 * drawable ids, or 0, from shared preferences, the add_password table or the profile count, and
 * MenuItemAdapter draws them. findItemById searches adapter, which the constructor does not
 * assign, so lookups depend on something else setting it first.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.manager.database.AppDatabase.DatabaseHelper;

import com.security.protector.applocker.AppSelectActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProfilesMainActivity;

import java.util.List;

public class MainMenuPage
{

public MainMenuPage(Activity hostActivity)
{
    activity = hostActivity;
    rootView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_menu_page, null);
    menuList = (ListView)rootView.findViewById(R.id.main_menu_list_view);
    // ColorDrawable(0) is fully transparent, so rows are separated by a one-pixel see-through gap.
    menuList.setDivider(new ColorDrawable(0));
    menuList.setDividerHeight(1);
    // prefs is set before the task starts, because doInBackground reads it.
    prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    (new MainMenuLoadTask(this)).execute(new Void[0]);
}

/**
 * Scans adapter in order and returns the first MenuItem whose id matches, skipping entries of
 * other types; it returns null when nothing matches. Since id is also drawn as the item's icon,
 * the value searched for is that icon's drawable id.
 */
public final MenuItem findItemById(int id)
{
    for(int j = 0; j < adapter.getCount(); j++)
    {
        Object item = adapter.getItem(j);
        if((item instanceof MenuItem) && ((MenuItem)item).id == id)
            return (MenuItem)item;
    }

    return null;
}

public void setAddPasswordState(MenuItem menuItem)
{
    int notfIcon = 0;
    int statusIcon;
    boolean showNewMark;
    // Opens a helper only for this count and closes it before the preferences are read; every row
    // of add_password is queried, but only whether any exist matters.
    SQLiteOpenHelper dbHelper = new DatabaseHelper(activity);
    int rowCount;
    Cursor cursor = dbHelper.getReadableDatabase().query("add_password", null, null, null, null, null, null);
    if(cursor != null)
    {
        cursor.moveToFirst();
        rowCount = cursor.getCount();
        cursor.close();
    } else
    {
        // A null cursor counts as zero rows.
        rowCount = 0;
    }
    dbHelper.close();
    // For example, three saved rows give ic_pref_stat_on and no rows give 0.
    if(rowCount > 0)
        statusIcon = 1;
    else
        statusIcon = 0;
    if(statusIcon != 0)
        statusIcon = R.drawable.ic_pref_stat_on;
    else
        statusIcon = 0;
    menuItem.status = statusIcon;
    // The new mark defaults to true, so it shows until the preference is stored as false.
    showNewMark = prefs.getBoolean(activity.getString(R.string.pref_key_add_password_new_mark), true);
    if(showNewMark)
        notfIcon = R.drawable.ic_pref_notf_new;
    menuItem.notf = notfIcon;
    return;
}

public void setLockState(MenuItem menuItem)
{
    int statusIcon;
    // Each flag defaults to false except the app info page lock, which defaults to true, so with
    // none of these preferences stored the item still shows as on.
    if(prefs.getBoolean(activity.getString(R.string.pref_key_enable_incoming_calls_lock), false) || prefs.getBoolean(activity.getString(R.string.pref_key_enable_lock_outgoing_calls), false) || prefs.getBoolean(activity.getString(R.string.pref_key_enable_lock_3g), false) || prefs.getBoolean(activity.getString(R.string.pref_key_wifi_lock), false) || prefs.getBoolean(activity.getString(R.string.pref_key_bluetooth_lock), false) || prefs.getBoolean(activity.getString(R.string.pref_key_system_lock_recent_apps), false) || prefs.getBoolean(activity.getString(R.string.pref_key_enable_lock_usb_connection), false) || prefs.getBoolean(activity.getString(R.string.pref_key_new_app_auto_lock), false) || prefs.getBoolean(activity.getString(R.string.pref_key_enable_app_info_page_lock), true))
        statusIcon = 1;
    else
        statusIcon = 0;
    if(statusIcon != 0)
        statusIcon = R.drawable.ic_pref_stat_on;
    else
        statusIcon = 0;
    menuItem.status = statusIcon;
}

public void setObserverState(MenuItem menuItem)
{
    boolean trespassed;
    boolean showNewMark;
    int icon;
    if(prefs.getBoolean(activity.getString(R.string.pref_key_observer_enable), false))
        icon = R.drawable.ic_pref_stat_on;
    else
        icon = 0;
    menuItem.status = icon;
    showNewMark = prefs.getBoolean(activity.getString(R.string.pref_key_observer_new_mark), true);
    if(showNewMark)
        icon = R.drawable.ic_pref_notf_new;
    else
        icon = 0;
    menuItem.notf = icon;
    // The new mark takes precedence over the warning. Only once the new-mark flag is false does
    // the trespassing flag decide: a warning icon when it is true, no icon otherwise.
    if(!showNewMark)
    {
        trespassed = prefs.getBoolean(activity.getString(R.string.pref_key_observer_trespassing_flag), false);
        if(trespassed)
            icon = R.drawable.ic_pref_notf_warning;
        else
            icon = 0;
        menuItem.notf = icon;
    }
}

public void setProfileState(MenuItem menuItem)
{
    boolean showNewMark;
    int icon;
    // Status is on when at least one profile exists; the new mark, defaulting to true, decides
    // notf.
    if(ProfilesMainActivity.getProfileCount(activity) > 0)
        icon = R.drawable.ic_pref_stat_on;
    else
        icon = 0;
    menuItem.status = icon;
    showNewMark = prefs.getBoolean(activity.getString(R.string.pref_key_profile_new_mark), true);
    if(showNewMark)
    {
        icon = R.drawable.ic_pref_notf_new;
    } else
    {
        icon = 0;
    }
    menuItem.notf = icon;
}

public void setRemoteLockState(MenuItem menuItem)
{
    int statusIcon;
    if(prefs.getBoolean(activity.getString(R.string.pref_key_remote_lock_enable), false))
        statusIcon = R.drawable.ic_pref_stat_on;
    else
        statusIcon = 0;
    menuItem.status = statusIcon;
}

public void setSmartLockState(MenuItem menuItem)
{
    int status;
    int statusIcon;
    // A stored list string other than the empty default turns the status on. Status holds 1 only
    // until it is replaced by the drawable id, and a missing or empty list leaves it 0.
    if(!prefs.getString(activity.getString(R.string.pref_key_smart_lock_list), "").equals(""))
        status = 1;
    else
        status = 0;
    menuItem.status = status;
    statusIcon = status;
    if(status != 0)
    {
        statusIcon = R.drawable.ic_pref_stat_on;
        menuItem.status = statusIcon;
    }
}

public AppSelectActivity.SectionedAdapter adapter;
public int lastSelectedId;
public int lastCheckedId;
public Activity activity;
public View rootView;
public ListView menuList;
public SharedPreferences prefs;

    /**
     * Model for one menu row: id doubles as the icon drawable, tint is the icon's color filter,
     * and notf and status hold drawable ids or 0.
     */
    public static class MenuItem
    {
        public String title;
        public int id;
        public int notf;
        public int status;
        public int tint;
    }

    public static class MenuItemAdapter extends ArrayAdapter<MenuItem>
    {

    public MenuItemAdapter(Context context, int resource, List<MenuItem> list)
    {
        super(context, resource, list);
        layoutResId = resource;
    }
    /**
     * Keeps the four row views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder
    {

        public TextView titleText;
        public ImageView iconImage;
        public ImageView notifImage;
        public ImageView statusImage;

        public ViewHolder()
        {
        }
    }
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        MenuItem menuItem = getItem(position);
        if(view == null)
        {
            view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.titleText = (TextView)view.findViewById(R.id.main_menu_name_text);
            holder.iconImage = (ImageView)view.findViewById(R.id.main_menu_icon_imageview);
            holder.notifImage = (ImageView)view.findViewById(R.id.main_menu_notf_imageview);
            holder.statusImage = (ImageView)view.findViewById(R.id.main_menu_stat_imageview);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder)view.getTag();
        }
        holder.iconImage.setColorFilter(menuItem.tint);
        holder.titleText.setText(menuItem.title);
        holder.iconImage.setImageResource(menuItem.id);
        ImageView notifView = holder.notifImage;
        int notifIcon;
        // Any non-zero notf, new mark or warning alike, is drawn as the same notification_circle;
        // 0 passes through and leaves the badge empty.
        if(menuItem.notf != 0)
            notifIcon = R.drawable.notification_circle;
        else
            notifIcon = menuItem.notf;
        notifView.setImageResource(notifIcon);
        holder.statusImage.setImageResource(menuItem.status);
        return view;
    }

    public int layoutResId;
    }

}
