/*
 * Lets the user pick installed apps and copy their APK files into a backup folder. onCreate builds
 * the rows from the app list held statically by AppManagerActivity, skips protected entries and
 * preselects rows with selectByFilter(0). Listeners built on this activity then drive row clicks,
 * select-all, backup and closing. Every selection change goes through the shared items list; the
 * adapter is then refreshed, and updateBackupButton enables the backup button only while a row is
 * selected. backupPackage is static and needs only a PackageManager and an AppInfo, so it can be
 * called without this screen's state.
 */
package com.security.protector.applocker.appmanager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

import app.ads.loader.AdHelper;
import app.lockscreen.ViewUtils;
import app.manager.listeners.BackupButtonListener;
import app.manager.listeners.BackupFinishListener;
import app.locker.core.ui.manager.BackupItemClickListener;
import app.locker.core.ui.manager.CheckButtonListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppManagerBackupActivity extends Activity
{
	/**
	 * Every APK that backupPackage writes lands directly in this subfolder of the app locker
	 * directory.
	 */
	public static final String backupDirectory = ProtectPreferenceActivity.appLockerDirPath + "/apps backup";
	
	/**
	 * One row per non-protected app. The adapter reads this same list, so changes show only after
	 * notifyDataSetChanged.
	 */
	public List<BackupItem> items = new ArrayList<BackupItem>();
	public BackupAdapter adapter;
	public ListView listView;
	public int reserved;
	/**
	 * Last mode passed to selectByFilter, from 0 to 3.
	 */
	public int filterMode = 0;
	
	/**
	 * Stops at the first selected row. An empty list leaves the button disabled.
	 */
	public void updateBackupButton()
	{
		boolean hasSelected = false;
		for(BackupItem item : items)
		{
			if(item.selected)
			{
                hasSelected = true;
				break;
			}
		}
        
		Button backupButton = (Button) findViewById(R.id.apps_backup_btn);
        backupButton.setEnabled(hasSelected);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       
        setContentView(R.layout.app_manager_backup_main);
        
        // Without the app list loaded by AppManagerActivity there is nothing to show, so the
        // screen closes and setup stops.
        if(AppManagerActivity.appInfos == null)
        {
        	finish();
            return;
        }
        
        for(int i = 0; i < AppManagerActivity.appInfos.size(); i++)
        {
        	BackupItem item = new BackupItem();
        	
        	item.info = AppManagerActivity.appInfos.get(i);
        	// Backup states: 1 backup exists, 2 old backup exists, 3 protected
        	if(item.info.backupState == 3)
        		continue;
        	
        	items.add(item);
        }
        
        adapter = new BackupAdapter(this, R.layout.app_manager_backup_list_item, items);
        listView = (ListView) findViewById(R.id.app_manager_listview);
		listView.setAdapter(adapter);
		
		// Must run after the adapter exists and after setContentView, because it refreshes the
		// adapter and looks up the backup button.
		selectByFilter(0);
		
		listView.setOnItemClickListener(new BackupItemClickListener(this));
		
		Button selectAllButton = (Button) findViewById(R.id.apps_check_btn);
		selectAllButton.setOnClickListener(new CheckButtonListener(this));
        
        Button backupButton = (Button) findViewById(R.id.apps_backup_btn);
        backupButton.setOnClickListener(new BackupButtonListener(this));
        
        Button finishButton = (Button) findViewById(R.id.apps_close_btn);
        finishButton.setOnClickListener(new BackupFinishListener(this));
    }
	
	/**
	 * Copies the installed APK at applicationInfo.sourceDir to "<name without reserved
	 * characters>(<package>)(<versionCode>).apk" under backupDirectory. For example, "My:App",
	 * package a.b and version 5 give "MyApp(a.b)(5).apk". After a successful copy, an entry in
	 * state 2 also has its older file at info.extra deleted, so only the new copy remains.
	 */
	public static boolean backupPackage(PackageManager pm, AppManagerActivity.AppInfo info)
	{
		boolean success = false;
		
		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(info.packageName, 0);
			
			String sourcePath = packageInfo.applicationInfo.sourceDir;
			// Strip characters that are not allowed in file names
			String destPath = backupDirectory + "/" + info.appName.replace("(", "").replace(")", "").replace(":", "").replace("\\", "").replace("/", "").replace("\"", "").replace("?", "").replace("*", "").replace("<", "").replace(">", "").replace("|", "")
					+ "(" + info.packageName + ")(" + info.versionCode + ")" + ".apk";
			
			// Only a true result from the copy counts as success. The old backup is kept when the
			// copy fails.
			boolean result = ViewUtils.copyFile(sourcePath, destPath);
			if(result)
			{
				success = true;
				
				if(info.backupState == 2)
				{
					File file = new File(info.extra);
					if(file.exists())
						file.delete();
				}
			}
		}
		catch(PackageManager.NameNotFoundException e) {}
		
		// False when the copy failed or the package is no longer installed; a
		// NameNotFoundException is swallowed.
		return success;
	}
	
	/**
	 * Clears every selection first, then selects by mode. Mode 0 selects every row not in state 1,
	 * mode 1 selects state 0, mode 2 selects state 2, and mode 3 selects all rows; any other mode
	 * leaves nothing selected. For example, states [0,1,2] with mode 0 select the first and third
	 * rows.
	 */
	public void selectByFilter(int mode)
	{
		for(int i = 0; i < items.size(); i++)
    		items.get(i).selected = false;
		
		if(mode == 0)
		{
    		for(int i = 0; i < items.size(); i++)
    		{
    			if(items.get(i).info.backupState != 1)
    				items.get(i).selected = true;
    		}
		}
		else if(mode == 1)
		{
			for(int i = 0; i < items.size(); i++)
    		{
    			if(items.get(i).info.backupState == 0)
    				items.get(i).selected = true;
    		}
		}
		else if(mode == 2)
		{
			for(int i = 0; i < items.size(); i++)
    		{
    			if(items.get(i).info.backupState == 2)
    				items.get(i).selected = true;
    		}
		}
		else if(mode == 3)
		{
			for(int i = 0; i < items.size(); i++)
    		{
    			items.get(i).selected = true;
    		}
		}
		
		// The mode is stored, the list redrawn and the backup button re-evaluated, so the screen
		// matches the new selection.
		filterMode = mode;
    	adapter.notifyDataSetChanged();
		
		updateBackupButton();
	}
	
	/**
	 * The base context passes through AdHelper.wrapContext before the framework stores it.
	 */
	@Override
	public void attachBaseContext(Context base)
	{
		base = AdHelper.wrapContext(base);
		super.attachBaseContext(base);
	}
	
	/**
	 * Empties the row list after the activity is told to finish, which leaves the adapter with no
	 * rows.
	 */
	@Override
	public void finish()
	{
		super.finish();
		
		if(items != null)
			items.clear();
	}
	
	/**
	 * Pairs one app entry with its checkbox state for a single row.
	 */
	public class BackupItem
	{
		public boolean selected;
		public AppManagerActivity.AppInfo info;
	}
    
    /**
     * Reuses recycled row views and inflates a new one only when none is supplied. The view is
     * inflated without a parent.
     */
    public class BackupAdapter extends ArrayAdapter<BackupItem>
	{
		public int layoutId;
		
		public BackupAdapter(Context context, int resource, List<BackupItem> objects)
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
			
			// If the list has shrunk, for example after finish cleared it, getItem throws and the
			// row is returned as it was.
			try
			{
				BackupItem item = getItem(position);
				
	    		CheckBox check = (CheckBox) convertView.findViewById(R.id.app_backup_check);
	    		check.setChecked(item.selected);
	    		
	    		TextView statusText = (TextView) convertView.findViewById(R.id.app_manager_app_backup_text);
	    		ImageView appIcon = (ImageView) convertView.findViewById(R.id.app_manager_icon_imageview);
	        	
				TextView appNameText = (TextView) convertView.findViewById(R.id.app_manager_app_name_text);
				appNameText.setText(item.info.appName);
				
				TextView versionText = (TextView) convertView.findViewById(R.id.app_manager_app_version_text);
				versionText.setText(item.info.versionName);
				
				TextView dateText = (TextView) convertView.findViewById(R.id.app_manager_app_date_text);
				dateText.setText(item.info.installDate);
				
				TextView sizeText = (TextView) convertView.findViewById(R.id.app_manager_app_size_text);
				// Bytes are divided by 1,000,000 and formatted in the default locale, e.g.
				// 12,345,678 becomes "12.35MB".
				sizeText.setText(String.format("%.2f", item.info.size / 1000000.0f) + "MB");
				
				String backupStateText = "";
				// State 0 keeps empty text in opaque black.
				int color = 0xFF000000;
				if(item.info.backupState == 1)
				{
					backupStateText = getString(R.string.backup_state_backup);
					color = getResources().getColor(R.color.backup_state_backup);
				}
				else if(item.info.backupState == 2)
				{
					backupStateText = getString(R.string.backup_state_old_backup);
					color = getResources().getColor(R.color.backup_state_old_backup);
				}
				else if(item.info.backupState == 3)
				{
					backupStateText = getString(R.string.backup_state_protected);
					color = getResources().getColor(R.color.backup_state_protected);
				}
				
				statusText.setText(backupStateText);
				statusText.setTextColor(color);
	        	
	        	// Apps without an icon fall back to base_icon.
	        	Drawable icon = item.info.icon;
	        	if(icon == null)
	        		icon = getContext().getResources().getDrawable(R.drawable.base_icon);
	        	appIcon.setImageDrawable(icon);
			}
			catch(IndexOutOfBoundsException e) {}
        	
        	return convertView;
		}
	}
}
