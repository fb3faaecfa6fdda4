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

/**
 * Main menu page: builds the menu list and works out the status and notification icons for each
 * entry.
 */
public class MainMenuPage
{

public MainMenuPage(Activity activity1)
{
    activity = activity1;
    rootView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_menu_page, null);
    menuList = (ListView)rootView.findViewById(R.id.main_menu_list_view);
    // Transparent divider one pixel high, so items are spaced without a visible line.
    menuList.setDivider(new ColorDrawable(0));
    menuList.setDividerHeight(1);
    // prefs is set before the task starts, because doInBackground reads it.
    prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    (new MainMenuLoadTask(this)).execute(new Void[0]);
}

/**
 * Returns the MenuItem with this id, or null if none matches; entries that are not MenuItem are
 * skipped.
 */
public final MenuItem findItemById(int i)
{
    for(int j = 0; j < adapter.getCount(); j++)
    {
        Object obj = adapter.getItem(j);
        if((obj instanceof MenuItem) && ((MenuItem)obj).id == i)
            return (MenuItem)obj;
    }

    return null;
}

/**
 * Status shows "on" when the add_password table has any row; the "new" mark shows until its
 * preference is false.
 */
public void setAddPasswordState(MenuItem menuitem)
{
    int i = 0;
    int j;
    boolean flag;
    SQLiteOpenHelper dbhelper = new DatabaseHelper(activity);
    int k;
    Cursor cursor = dbhelper.getReadableDatabase().query("add_password", null, null, null, null, null, null);
    // A null cursor counts as an empty table.
    if(cursor != null)
    {
        cursor.moveToFirst();
        k = cursor.getCount();
        cursor.close();
    } else
    {
        k = 0;
    }
    dbhelper.close();
    if(k > 0)
        j = 1;
    else
        j = 0;
    if(j != 0)
        j = R.drawable.ic_pref_stat_on;
    else
        j = 0;
    menuitem.status = j;
    flag = prefs.getBoolean(activity.getString(R.string.pref_key_add_password_new_mark), true);
    if(flag)
        i = R.drawable.ic_pref_notf_new;
    menuitem.notf = i;
    return;
}

public void setLockState(MenuItem menuitem)
{
    int i;
    // Status is "on" if any extra lock is enabled; note that the app-info page lock counts as on
    // when never set.
    if(prefs.getBoolean(activity.getString(R.string.pref_key_enable_incoming_calls_lock), false) || prefs.getBoolean(activity.getString(R.string.pref_key_enable_lock_outgoing_calls), false) || prefs.getBoolean(activity.getString(R.string.pref_key_enable_lock_3g), false) || prefs.getBoolean(activity.getString(R.string.pref_key_wifi_lock), false) || prefs.getBoolean(activity.getString(R.string.pref_key_bluetooth_lock), false) || prefs.getBoolean(activity.getString(R.string.pref_key_system_lock_recent_apps), false) || prefs.getBoolean(activity.getString(R.string.pref_key_enable_lock_usb_connection), false) || prefs.getBoolean(activity.getString(R.string.pref_key_new_app_auto_lock), false) || prefs.getBoolean(activity.getString(R.string.pref_key_enable_app_info_page_lock), true))
        i = 1;
    else
        i = 0;
    if(i != 0)
        i = R.drawable.ic_pref_stat_on;
    else
        i = 0;
    menuitem.status = i;
}

/**
 * The "new" mark takes priority; the trespassing warning is shown only once the "new" mark is off.
 */
public void setObserverState(MenuItem menuitem)
{
    boolean flag;
    boolean flag1;
    int i;
    if(prefs.getBoolean(activity.getString(R.string.pref_key_observer_enable), false))
        i = R.drawable.ic_pref_stat_on;
    else
        i = 0;
    menuitem.status = i;
    flag1 = prefs.getBoolean(activity.getString(R.string.pref_key_observer_new_mark), true);
    if(flag1)
        i = R.drawable.ic_pref_notf_new;
    else
        i = 0;
    menuitem.notf = i;
    if(!flag1)
    {
        flag = prefs.getBoolean(activity.getString(R.string.pref_key_observer_trespassing_flag), false);
        if(flag)
            i = R.drawable.ic_pref_notf_warning;
        else
            i = 0;
        menuitem.notf = i;
    }
}

/**
 * Status is "on" when at least one profile exists; the "new" mark shows until its preference is
 * false.
 */
public void setProfileState(MenuItem menuitem)
{
    boolean flag;
    int i;
    if(ProfilesMainActivity.getProfileCount(activity) > 0)
        i = R.drawable.ic_pref_stat_on;
    else
        i = 0;
    menuitem.status = i;
    flag = prefs.getBoolean(activity.getString(R.string.pref_key_profile_new_mark), true);
    if(flag)
    {
        i = R.drawable.ic_pref_notf_new;
    } else
    {
        i = 0;
    }
    menuitem.notf = i;
}

/**
 * Status is "on" only while remote lock is enabled.
 */
public void setRemoteLockState(MenuItem menuitem)
{
    int i;
    if(prefs.getBoolean(activity.getString(R.string.pref_key_remote_lock_enable), false))
        i = R.drawable.ic_pref_stat_on;
    else
        i = 0;
    menuitem.status = i;
}

/**
 * Status is "on" when the stored smart lock list differs from the empty default.
 */
public void setSmartLockState(MenuItem menuitem)
{
    int i;
    int j;
    if(!prefs.getString(activity.getString(R.string.pref_key_smart_lock_list), "").equals(""))
        i = 1;
    else
        i = 0;
    menuitem.status = i;
    j = i;
    if(i != 0)
    {
        j = R.drawable.ic_pref_stat_on;
        menuitem.status = j;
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
     * A menu entry; id is also used as its icon resource, while notf and status are drawable ids,
     * 0 meaning none.
     */
    public static class MenuItem
    {
        public String title;
        public int id;
        public int notf;
        public int status;
        public int tint;
    }

    /**
     * Menu row adapter that reuses views through a ViewHolder stored in the view's tag.
     */
    public static class MenuItemAdapter extends ArrayAdapter<MenuItem>
    {

    public MenuItemAdapter(Context context, int i, List<MenuItem> list)
    {
        super(context, i, list);
        layoutResId = i;
    }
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
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ViewHolder holder;
        MenuItem menuitem = getItem(i);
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
        holder.iconImage.setColorFilter(menuitem.tint);
        holder.titleText.setText(menuitem.title);
        holder.iconImage.setImageResource(menuitem.id);
        ImageView imageview = holder.notifImage;
        int j;
        // Any non-zero notf shows the same circle image; 0 clears the image.
        if(menuitem.notf != 0)
            j = R.drawable.notification_circle;
        else
            j = menuitem.notf;
        imageview.setImageResource(j);
        holder.statusImage.setImageResource(menuitem.status);
        return view;
    }

    public int layoutResId;
    }

}
