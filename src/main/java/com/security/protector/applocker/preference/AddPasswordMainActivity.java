/*
 * Lists the stored password entries from the "add_password" table and shows them in a ListView,
 * each with a lock-type icon and a row of app icons. The icons come from "running" rows whose
 * password_id matches the entry. onCreate loads every row into the shared passwords list that
 * backs the adapter. onActivityResult keeps that list, the database and PasswordManager's entries
 * map in step when an edit screen (request code 0) or a new-secret screen (codes 1–4) returns. A
 * newly created entry is opened at once in AddPasswordEditActivity under code 0, so the refresh
 * path runs when the user comes back.
 */
package com.security.protector.applocker.preference;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.R;

import app.listeners.AppInfoCache;
import app.manager.database.AppDatabase.DatabaseHelper;
import app.ui.listeners.AddPasswordTypeClickListener;
import app.ui.listeners.ItemLongClickListener;
import app.ui.listeners.PasswordDeleteClickListener;
import app.ui.listeners.PasswordItemClickListener;
import app.lockscreen.PasswordManager;
import app.lockscreen.ViewUtils;
import app.lock.ui.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

public class AddPasswordMainActivity extends BaseActivity
{
    /**
     * Backing list for the adapter, which is built over this same instance, so adds and field
     * changes made here appear after notifyDataSetChanged.
     */
    public List<PasswordEntry> passwords;
    public PasswordListAdapter adapter;
    public ListView listView;

    /**
     * In-memory copy of one add_password row plus the package names from running rows whose
     * password_id equals its id.
     */
    public static class PasswordEntry
    {
        public String[] packages;
        public String name;
        /**
         * Writes name, lock type, info and hint (hint goes to column info2) to the row with this
         * id. Only when at least one row was updated does it replace the PasswordManager entry
         * under the same id. Opens and closes its own helper on each call.
         */
        public void save(Context context)
        {
            SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
            ContentValues v = new ContentValues();
            v.put("name", name);
            v.put("lock_type", lockType);
            v.put("info", info);
            v.put("info2", hint);
            if(dbHelper.getWritableDatabase().update("add_password", v, "_id=" + id, null) != 0)
            {
                PasswordManager manager = PasswordManager.getInstance(context);
                PasswordManager.PasswordEntry e = new PasswordManager.PasswordEntry(id, name, lockType, info, hint, false);
                manager.entries.put(e.id, e);
            }
            dbHelper.close();
        }
        /**
         * Set to packages.length whenever packages is filled from the running table.
         */
        public int appCount;
        public int lockType;
        public String hint;
        public String info;
        public long id;
    	/**
    	 * Starts with an empty packages array so getView's icon loop runs zero times for entries
    	 * with no linked apps.
    	 */
    	public PasswordEntry() {
    		packages = new String[0]; 
    	};
    }

    public class PasswordListAdapter extends ArrayAdapter<PasswordEntry>
    {
    	public int layoutResId;
    	/**
    	 * Icons keyed by package name for the adapter's lifetime, so each package is looked up in
    	 * AppInfoCache once; a null icon is stored as null and so is fetched again on the next
    	 * bind.
    	 */
    	public HashMap<String,Drawable> iconCache = new HashMap<String,Drawable>();
        /**
         * One listener is shared by every row; each row's delete button carries that row's
         * position in its tag, set in getView.
         */
        public final View.OnClickListener deleteListener = new PasswordDeleteClickListener(AddPasswordMainActivity.this, this);
        /**
         * Stored in the row view's tag so a recycled row skips the findViewById calls.
         */
        public class ItemViewHolder
        {
            public PasswordEntry entry;
            public ImageButton deleteButton;
            public LinearLayout appIconsLayout;
            public ViewGroup iconsFlow;
            public ImageView lockTypeIcon;
        }
        public PasswordListAdapter(Context context, int layoutResourceId, List<PasswordEntry> objects)
        {
            super(context, layoutResourceId, objects);
            this.layoutResId = layoutResourceId;
        }

        /**
         * Inflates a row only when no recycled view is offered, otherwise reuses its holder.
         * Position, entry, name, icon and app icons are rebound on every call because a recycled
         * view may have shown another entry.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	ItemViewHolder holder; 
        	if (convertView == null) {
        		convertView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, null);
        		holder = new ItemViewHolder();
        		holder.deleteButton = (ImageButton) convertView.findViewById(R.id.add_password_delete_btn);
        		// A focusable button inside a list row would keep row clicks from reaching the
        		// ListView's item click listener.
        		holder.deleteButton.setFocusable(false);
                holder.deleteButton.setOnClickListener(this.deleteListener);
        		holder.appIconsLayout = (LinearLayout) convertView.findViewById(R.id.add_password_app_icons_layout);
        		holder.lockTypeIcon = (ImageView) convertView.findViewById(R.id.add_password_locktype_imageview);
        		holder.lockTypeIcon.setColorFilter(ViewUtils.getColor(getContext(), R.color.lock_type_icon_color));
        		convertView.setTag(holder);
        	} else {
        		holder = (ItemViewHolder) convertView.getTag();
        	}
        	holder.deleteButton.setTag(position);
    		holder.entry = getItem(position);
    		
            PasswordEntry entry = getItem(position);
            ((TextView) convertView.findViewById(R.id.add_password_name_text)).setText(entry.name);
            
            // Codes 0–3 pick the icon; any other value leaves whatever icon the recycled view
            // showed last.
            if (entry.lockType == 0) // password
            {
            	holder.lockTypeIcon.setImageResource(R.drawable.ic_locktype_password);
            }
            else if (entry.lockType == 1) // pattern
            {
            	holder.lockTypeIcon.setImageResource(R.drawable.ic_locktype_pattern);
            }
            else if (entry.lockType == 2) // passcode
            {
            	holder.lockTypeIcon.setImageResource(R.drawable.ic_locktype_passcode);
            }
            else if (entry.lockType == 3) // gesture
            {
            	holder.lockTypeIcon.setImageResource(R.drawable.ic_locktype_gesture);
            }

            // Clears the previous binding's flow so recycled rows do not pile up icons.
            if(holder.appIconsLayout.getChildCount()>0)
                holder.appIconsLayout.removeAllViews();
            
            
            // A new FlowLayout per bind holds one 23dp square icon per package, each with 3dp of
            // right padding.
            holder.iconsFlow = new FlowLayout(getContext());
            
            for (String packageName : holder.entry.packages) {
                Drawable icon = iconCache.get(packageName);
                if (icon==null) {
                	icon = AppInfoCache.getInstance(getContext()).getAppIcon(getContext(), packageName);
                	iconCache.put(packageName, icon);
                }
                
                ImageView iconView = new ImageView(getContext());
                iconView.setImageDrawable(icon);
                iconView.setPadding(0, 0, ViewUtils.dpToPx(getContext(), 3), 0);
                
                int size = ViewUtils.dpToPx(getContext(), 23); 
                
	            holder.iconsFlow.addView(iconView, size, size);
            }
            
            holder.appIconsLayout.addView(holder.iconsFlow);
            
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Code 0 means the edit screen returned; the entry id comes from the extra, with -1 when
        // it is absent.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                PasswordEntry target = null;
                long id = data.getLongExtra("EXTRA_ADD_PASSWORD_ID", -1L);
                // Linear search by id; if nothing matches, no reload happens and the adapter is
                // not notified.
                for (int i = 0; i < passwords.size(); i++) {
                    if (id == passwords.get(i).id) {
                        target = passwords.get(i);
                        break;
                    }
                }

                if (target != null) {
                    SQLiteOpenHelper dbHelper = new DatabaseHelper(this); 
                    // Only name, lock type and the package list are reloaded here; info and hint
                    // keep their in-memory values.
                    Cursor c = dbHelper.getReadableDatabase().query("add_password", null, "_id=" + target.id, null, null, null, null);
                    if (c.moveToNext())
                    {
                        target.name = c.getString(c.getColumnIndex("name"));
                        target.lockType = c.getInt(c.getColumnIndex("lock_type"));
                        Cursor rc = dbHelper.getReadableDatabase().query("running", null, "password_id=" + target.id, null, null, null, null);
                        if (rc != null)
                        {
                            // The array is sized by the cursor count and filled in cursor order,
                            // e.g. 3 running rows give appCount 3 and packages of length 3.
                            target.appCount = rc.getCount();
                            target.packages = new String[target.appCount];
                            int i = 0;
                            while (rc.moveToNext())
                            {
                                target.packages[(i++)] = rc.getString(rc.getColumnIndex("package"));
                            }
                            rc.close();
                        }
                    }
                    c.close();

                    // When this flag is set, every other entry's package list is reloaded from
                    // running too; the edited entry is skipped because it was reloaded just above.
                    if (data.getBooleanExtra("EXTRA_IS_UPDATE_APPS_COUNT", false)) {
                        c = dbHelper.getReadableDatabase().query("add_password", null, null, null, null, null, null);
                        while (c.moveToNext()) {
                            long pid = c.getLong(c.getColumnIndex("_id"));
                            if (pid != data.getLongExtra("EXTRA_ADD_PASSWORD_ID", -1L))
                            {
                                Cursor rc = dbHelper.getReadableDatabase().query("running", null, "password_id=" + pid, null, null, null, null);
                                if (rc != null)
                                {
                                    PasswordEntry pe;
                                    // Matches the database row's id against the in-memory list; a
                                    // row with no list entry is ignored.
                                    for (int j = 0; j < passwords.size(); j++)
                                    {
                                        pe = passwords.get(j);
                                        if (pid == pe.id) {
                                            pe.appCount = rc.getCount();
                                            pe.packages = new String[pe.appCount];
                                            int k = 0;
                                            while (rc.moveToNext())
                                            {
                                                pe.packages[(k++)] = rc.getString(rc.getColumnIndex("package"));
                                            }
                                        }
                                    }
                                    rc.close();
                                }
                            }
                        }
                    }
                    dbHelper.close();
                    // One notification after all reloads redraws every changed row.
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Request codes 1-4 return a newly entered password, pattern, passcode or gesture
        else if ( requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4 )
        {
            if ( resultCode == RESULT_OK)
            {
                // Every new entry gets the default name; codes 1 and 3 set info and a hint, code 2
                // sets info only, and code 4 sets neither until the gesture is saved below.
                PasswordEntry newPassword = new PasswordEntry();
                newPassword.name = getString(R.string.add_password_new_password);
                if (requestCode == 1)
                {
                    newPassword.lockType = 0;
                    newPassword.info = data.getExtras().getString("EXTRA_ENTERED_PASSWORD");
                    newPassword.hint = getString(R.string.default_password_hint);
                }
                else if (requestCode == 2)
                {
                    newPassword.lockType = 1;
                    newPassword.info = data.getStringExtra("EXTRA_PATTERN");
                }
                else if (requestCode == 3)
                {
                    newPassword.lockType = 2;
                    newPassword.info = data.getExtras().getString("EXTRA_ENTERED_PASSWORD");
                    newPassword.hint = getString(R.string.default_passcode_hint);
                }
                else if (requestCode == 4)
                {
                    newPassword.lockType = 3;
                }
                
                SQLiteOpenHelper dbHelper = new DatabaseHelper(this); 
                ContentValues v = new ContentValues();
                v.put("name", newPassword.name);
                v.put("lock_type", newPassword.lockType);
                v.put("info", newPassword.info);
                v.put("info2", newPassword.hint);
                
                // SQLiteDatabase.insert returns -1 on failure, in which case nothing is added to
                // the list or PasswordManager and no toast is shown.
                newPassword.id = dbHelper.getWritableDatabase().insert("add_password", null, v);
                if (newPassword.id != -1L) {
                	if (requestCode == 4) {
                		Gesture gesture = (Gesture) data.getParcelableExtra("EXTRA_GESTURE");
                		if (gesture != null) {
                			// The gesture file name needs the new row id, so it is built after the
                			// insert and written back to info afterwards, e.g. id 7 gives "7gs" as
                			// both file and gesture name.
                			newPassword.info = String.valueOf(newPassword.id) + "gs";
                			final GestureLibrary gestureLibrary = GestureLibraries.fromPrivateFile(this, newPassword.info);
                			gestureLibrary.addGesture(newPassword.info, gesture);
                			gestureLibrary.save();
                			
                			ContentValues values = new ContentValues();
                			values.put("info", newPassword.info);                    			
                			dbHelper.getWritableDatabase().update("add_password", values, "_id=" + newPassword.id, null);
                		}
                		
                		// Renames the drawn bitmap in its own directory to the id plus
                		// "gesture.jpg", e.g. id 7 gives "7gesture.jpg".
                		String gestureBitmapFileName = data.getStringExtra("EXTRA_GESTURE_BITMAP_FILE_NAME");
                		if (gestureBitmapFileName != null) {
                			File bitmapFile = getFileStreamPath(gestureBitmapFileName);
                			String newPath = new File(bitmapFile.getParent(), String.valueOf(newPassword.id) + "gesture.jpg").getAbsolutePath();
                			bitmapFile.renameTo(new File(newPath));
                		}
                	}

                    dbHelper.close();

                    // The list, the adapter and PasswordManager's map are updated together so the
                    // new entry is visible both here and to PasswordManager.
                    passwords.add(newPassword);
                    adapter.notifyDataSetChanged();

                    PasswordManager manager = PasswordManager.getInstance(this);
                    PasswordManager.PasswordEntry e = new PasswordManager.PasswordEntry(newPassword.id, newPassword.name, newPassword.lockType, newPassword.info, newPassword.hint, false);
                    manager.entries.put(e.id, e);
                    
                    // Opens the new entry's edit screen under request code 0, so the reload branch
                    // above refreshes this entry when the user returns.
                    Intent intent = new Intent(this, AddPasswordEditActivity.class);
                    intent.putExtra("EXTRA_ADD_PASSWORD_ID", newPassword.id);
                    startActivityForResult(intent, 0);
                    updateEmptyState();
                    
                    // Reports RESULT_OK to whoever started this activity, as onCreate does on the
                    // first visit.
                    setResult(RESULT_OK);
                    
                    Toast.makeText(this, R.string.toast_msg_add_password_created_password, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true, so only the first open clears it and sets RESULT_OK; later
        // opens skip this.
        if (prefs.getBoolean(getString(R.string.pref_key_add_password_new_mark), true))
        {
            prefs.edit().putBoolean(getString(R.string.pref_key_add_password_new_mark), false).commit();
            setResult(RESULT_OK);
        }

        setContentView(R.layout.add_password_main);

        passwords = new ArrayList<PasswordEntry>();

        SQLiteOpenHelper dbHelper = new DatabaseHelper(this);
        Cursor c = dbHelper.getReadableDatabase().query("add_password", null, null, null, null, null, null);
        while (c.moveToNext())
        {
            PasswordEntry newPassword = new PasswordEntry();
            // The id is read with getInt and widened to long.
            newPassword.id = c.getInt(c.getColumnIndex("_id"));
            newPassword.name = c.getString(c.getColumnIndex("name"));
            newPassword.lockType = c.getInt(c.getColumnIndex("lock_type"));
            newPassword.info = c.getString(c.getColumnIndex("info"));
            newPassword.hint = c.getString(c.getColumnIndex("info2"));

            Cursor rc = dbHelper.getReadableDatabase().query("running", null, "password_id=" + newPassword.id, null, null, null, null);
            if (rc != null)
            {
                // With no running rows, packages stays the empty array from the constructor and
                // appCount stays 0.
                if (rc.getCount() > 0)
                {
                    newPassword.appCount = rc.getCount();
                    newPassword.packages = new String[newPassword.appCount];
                    int i = 0;
                    while (rc.moveToNext())
                    {
                        newPassword.packages[i] = rc.getString(rc.getColumnIndex("package"));
                        i++;
                    }
                }
                rc.close();
            }

            passwords.add(newPassword);
        }
        c.close();
        dbHelper.close();

        adapter = new PasswordListAdapter(this, R.layout.add_password_list_item, passwords);

    
        listView = ((ListView)findViewById(R.id.add_password_listview));
        listView.setAdapter(adapter);
        // Called once the adapter is set so the description or header matches the loaded list.
        updateEmptyState();

        FloatingActionButton plusButton = ((FloatingActionButton)findViewById(R.id.add_password_add_layout));
        plusButton.setOnClickListener(new AddPasswordTypeClickListener(this));

        listView.setOnItemClickListener(new PasswordItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    /**
     * A non-empty list makes the description INVISIBLE, which keeps its layout space, rather than
     * GONE.
     */
    public void updateEmptyState()
    {
        if (passwords.size() == 0)
        {
            // An empty list shows the description and hides the list header.
            findViewById(R.id.add_password_desc_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.add_password_list_cate).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.add_password_desc_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.add_password_list_cate).setVisibility(View.VISIBLE);
        }
    }
}
