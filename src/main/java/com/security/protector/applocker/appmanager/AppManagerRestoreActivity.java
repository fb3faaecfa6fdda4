/*
 * Lists saved APK backups and shows whether each app is installed. onCreate binds the static
 * restoreItems list, which AppManagerRestoreDeleteActivity also reads, to the adapter. It then
 * starts LoadRestoreInfoTask on a new thread with a UI-thread Handler and the progress bar. While
 * that bar is visible, both menu paths disable delete. The delete entry opens the delete screen
 * with request code 1, and onActivityResult closes this screen if no items remain. onResume
 * re-checks currentItem, so coming back from an install or uninstall updates that row's label and
 * the sort order.
 */
package com.security.protector.applocker.appmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;
import app.lockscreen.ViewUtils;
import app.locker.core.ui.manager.LoadRestoreInfoTask;
import app.locker.core.ui.manager.RestoreItemClickListener;
import app.locker.core.ui.manager.RestoreMenuListener;
import app.locker.core.ui.manager.RestoreSortComparator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppManagerRestoreActivity extends Activity
{
	/**
	 * Static so the delete screen can read the same list. It outlives any one activity, so finish
	 * clears it.
	 */
	public static List<RestoreItem> restoreItems = new ArrayList<RestoreItem>();
	public RestoreAdapter adapter;
	public ListView listView;
	/**
	 * The entry whose installed state onResume re-checks. Null skips the check.
	 */
	public RestoreItem currentItem;
	/**
	 * Set only by finish, so code holding this activity can tell it has closed.
	 */
	public boolean finished;
	/**
	 * True only below API 24 on devices with a hardware menu key. It picks the menu resource and
	 * decides whether onPrepareOptionsMenu manages the delete item.
	 */
	public boolean hasMenuKey;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        // Allow file:// URIs to be passed to other apps on API 24+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
            // A failed reflective call is only logged, and the screen keeps loading.
            try
            {
            	Method disableFileUriExposure = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                disableFileUriExposure.invoke(null);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
		
		boolean hasMenu;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			hasMenu = ViewConfiguration.get(this).hasPermanentMenuKey();
		}
		else
		{
			hasMenu = false;
		}
		
		hasMenuKey = hasMenu;
		if(hasMenu)
		{
			// Window features must be requested before setContentView, which is why this comes
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
       
        setContentView(R.layout.app_manager_restore_main);
        
        adapter = new RestoreAdapter(this, R.layout.app_manager_restore_list_item, restoreItems);
        listView = (ListView) findViewById(R.id.apps_restore_listview);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new RestoreItemClickListener(this));
		
		// Created on the UI thread, so the background task can post view updates back to it.
		Handler handler = new Handler();
		
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.restore_info_loading_progressbar);
		progressBar.setVisibility(View.VISIBLE);
		
		new Thread(new LoadRestoreInfoTask(this, handler, progressBar)).start();
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Installed maps to 1 and not installed to 0. Work happens only on a change: if an item in
		// state 0 gets installed, its state becomes 1, the list is re-sorted and redrawn.
		if(currentItem != null)
		{
			boolean installed = ViewUtils.isPackageInstalled(this, currentItem.packageName);
			int state = installed ? 1 : 0;
			if(state != currentItem.state)
			{
				currentItem.state = state;
				
				Collections.sort(restoreItems, new RestoreSortComparator(this));
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void attachBaseContext(Context base)
	{
		base = AdHelper.wrapContext(base);
		super.attachBaseContext(base);
	}
	
	@Override
	public void finish()
	{
		super.finish();
		
		finished = true;
		
		// Clearing the static list keeps entries from this visit out of the next one.
		restoreItems.clear();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 comes only from the delete menu entry below. With an OK result the screen
		// closes if the list is empty; otherwise it redraws the changed list.
		if(requestCode == 1)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				if(restoreItems.size() == 0)
					finish();
				else
					adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Hardware-key devices get the full menu directly. The others get a menu whose popup item
		// shows the same entries in a PopupMenu.
		int menuId = hasMenuKey ? R.menu.app_manager_restore_menu : R.menu.app_manager_popup_menu;
		
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(menuId, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		
		if(id == R.id.app_manager_restore_menu_delete)
		{
			startActivityForResult(new Intent(this, AppManagerRestoreDeleteActivity.class), 1);
		}
		else if(id == R.id.app_manager_menu_popup)
		{
			// The popup anchors to the view carrying the popup item's id.
			PopupMenu popup = new PopupMenu(this, findViewById(R.id.app_manager_menu_popup));
			MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.app_manager_restore_menu, popup.getMenu());
            
            MenuItem deleteItem = popup.getMenu().findItem(R.id.app_manager_restore_menu_delete);
            
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.restore_info_loading_progressbar);
            // Delete stays disabled while the loading indicator is shown, while the list is still
            // being filled.
            if(progressBar.getVisibility() == View.VISIBLE)
            	deleteItem.setEnabled(false);
            else
            	deleteItem.setEnabled(true);
            
            popup.setOnMenuItemClickListener(new RestoreMenuListener(this));
            
            popup.show();
		}
		else
		{
			// Unhandled ids return false so the framework can keep dispatching them.
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
	    // The delete item sits in this menu only when a hardware key is present. Otherwise it is
	    // toggled when the popup is built.
	    if(hasMenuKey)
	    {
		    MenuItem deleteItem = menu.findItem(R.id.app_manager_restore_menu_delete);

			ProgressBar progressBar = (ProgressBar) findViewById(R.id.restore_info_loading_progressbar);
			if (progressBar.getVisibility() == View.VISIBLE)
			{
				deleteItem.setEnabled(false);
			}
			else
			{
				deleteItem.setEnabled(true);
			}
		}
		return true;
	}
	
	/**
	 * State 1 means installed and 0 not installed, as onResume sets it. Any other value shows
	 * empty text in black.
	 */
	public static class RestoreItem
	{
		public String name;
		public String version;
		public long size;
		public int state;
		public Drawable icon;
		public String sourceDir;
		public String packageName;
	}
    
    /**
     * Same row recycling as the backup screen, and rows outside the list are left unchanged.
     */
    public class RestoreAdapter extends ArrayAdapter<RestoreItem>
	{
		public int layoutId;
		
		public RestoreAdapter(Context context, int resource, List<RestoreItem> objects)
		{
			super(context, resource, objects);
			
			layoutId = resource;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutId, null);
			}
			
			try
			{
				RestoreItem item = getItem(position);
				
				TextView statusText = (TextView) convertView.findViewById(R.id.app_manager_app_state_text);
				ImageView appIcon = (ImageView) convertView.findViewById(R.id.app_manager_icon_imageview);
				
				TextView appNameText = (TextView) convertView.findViewById(R.id.app_manager_app_name_text);
				appNameText.setText(item.name);
				
				TextView versionText = (TextView) convertView.findViewById(R.id.app_manager_app_version_text);
				versionText.setText(item.version);
				
				TextView sizeText = (TextView) convertView.findViewById(R.id.app_manager_app_size_text);
				// Bytes divided by 1,000,000 and shown with two decimals, e.g. 2,500,000 gives
				// "2.50MB".
				sizeText.setText(String.format("%.2f", item.size / 1000000.0f) + "MB");
				
				int state = item.state;
				
				String stateText = "";
				// Any state other than 0 or 1 keeps empty text in opaque black.
				int color = 0xFF000000;
				if(state == 1)
				{
					stateText = getString(R.string.restore_state_installed);
					color = getResources().getColor(R.color.restore_state_installed);
				}
				else if(state == 0)
				{
					stateText = getString(R.string.restore_state_not_installed);
					color = getResources().getColor(R.color.restore_state_not_installed);
				}
				
				statusText.setText(stateText);
				statusText.setTextColor(color);
	        	
	        	Drawable icon = item.icon;
	        	if(icon == null)
	        		icon = getContext().getResources().getDrawable(R.drawable.base_icon);
	        	appIcon.setImageDrawable(icon);
			}
			catch(IndexOutOfBoundsException e) {}
        	
        	return convertView;
		}
	}
}
