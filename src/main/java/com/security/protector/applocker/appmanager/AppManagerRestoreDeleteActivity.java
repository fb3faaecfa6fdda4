/*
 * Lets the user check backup entries and delete them. onCreate wraps each entry of the static
 * restoreItems list in a DeleteItem that carries a checked flag, in the same order, and shows the
 * wrappers through DeleteAdapter. Row clicks, select-all, delete and close are handled by
 * listeners built on this activity, and updateDeleteButton keeps delete enabled only while some
 * row is checked. The delete button starts disabled because nothing is checked yet.
 */
package com.security.protector.applocker.appmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.security.protector.applocker.R;

import app.ads.loader.AdHelper;
import app.manager.listeners.DeleteButtonListener;
import app.locker.core.ui.manager.DeleteItemClickListener;
import app.manager.listeners.RestoreDeleteFinishListener;
import app.manager.listeners.SelectAllCheckListener;

import java.util.ArrayList;
import java.util.List;

public class AppManagerRestoreDeleteActivity extends Activity
{
	/**
	 * Wrappers at the same indexes as restoreItems, referencing the same RestoreItem objects.
	 */
	public List<DeleteItem> items = new ArrayList<DeleteItem>();
	public DeleteAdapter adapter;
	public ListView listView;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.app_manager_restore_delete_main);
        
        // With no shared list to wrap, the screen closes and setup stops.
        if(AppManagerRestoreActivity.restoreItems == null)
        {
        	finish();
            return;
        }
        
        for(int i = 0; i < AppManagerRestoreActivity.restoreItems.size(); i++)
        {
        	DeleteItem item = new DeleteItem();
        	
        	item.item = AppManagerRestoreActivity.restoreItems.get(i);
        	items.add(item);
        }
        
        adapter = new DeleteAdapter(this, R.layout.app_manager_restore_delete_list_item, items);
        listView = (ListView) findViewById(R.id.apps_restore_listview);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new DeleteItemClickListener(this));
		
		CheckBox selectAllCheckBox = (CheckBox) findViewById(R.id.apps_checkbox);
		selectAllCheckBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
		
		Button deleteButton = (Button) findViewById(R.id.apps_delete_btn);
        deleteButton.setOnClickListener(new DeleteButtonListener(this));
        
        Button finishButton = (Button) findViewById(R.id.apps_close_btn);
        finishButton.setOnClickListener(new RestoreDeleteFinishListener(this));
        
        // Nothing is checked yet, so delete starts disabled.
        setDeleteEnabled(false);
    }
	
	/**
	 * Looks the button up on each call, so it works from any listener after setContentView.
	 */
	public final void setDeleteEnabled(boolean enabled)
	{
		Button deleteButton = (Button) findViewById(R.id.apps_delete_btn);
        deleteButton.setEnabled(enabled);
	}
	
	@Override
	public void attachBaseContext(Context base)
	{
		base = AdHelper.wrapContext(base);
		super.attachBaseContext(base);
	}
	
	/**
	 * Stops at the first checked row. An empty list disables delete.
	 */
	public void updateDeleteButton()
	{
		boolean hasChecked = false;
		for(DeleteItem item : items)
		{
			if(item.checked)
			{
                hasChecked = true;
				break;
			}
		}
        
        setDeleteEnabled(hasChecked);
	}
	
	/**
	 * Clears only this screen's wrappers. The shared restoreItems list is left for the restore
	 * screen.
	 */
	@Override
	public void finish()
	{
		super.finish();
		
		items.clear();
	}
	
	/**
	 * One row's checkbox state paired with the backup entry it stands for.
	 */
	public class DeleteItem
	{
		public boolean checked;
		public AppManagerRestoreActivity.RestoreItem item;
	}
    
    public class DeleteAdapter extends ArrayAdapter<DeleteItem>
	{
		public int layoutId;
		
		public DeleteAdapter(Context context, int resource, List<DeleteItem> objects)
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
			// recycled row is returned unchanged.
			try
			{
				DeleteItem deleteItem = getItem(position);
				AppManagerRestoreActivity.RestoreItem restoreItem = deleteItem.item;
				
	    		CheckBox check = (CheckBox) convertView.findViewById(R.id.app_check);
	    		check.setChecked(deleteItem.checked);
	    		
	    		TextView appNameText = (TextView) convertView.findViewById(R.id.app_manager_app_name_text);
	    		TextView versionText = (TextView) convertView.findViewById(R.id.app_manager_app_version_text);
	    		TextView sizeText = (TextView) convertView.findViewById(R.id.app_manager_app_size_text);
	    		TextView statusText = (TextView) convertView.findViewById(R.id.app_manager_app_state_text);
	    		ImageView appIcon = (ImageView) convertView.findViewById(R.id.app_manager_icon_imageview);
				
				appNameText.setText(restoreItem.name);
				versionText.setText(restoreItem.version);
				// Size in bytes divided by 1,000,000 with two decimals in the default locale, e.g.
				// 1,234,567 gives "1.23MB".
				sizeText.setText(String.format("%.2f", restoreItem.size / 1000000.0f) + "MB");
				
				appNameText.setText(restoreItem.name);
				versionText.setText(restoreItem.version);
				sizeText.setText(String.format("%.2f", restoreItem.size / 1000000.0f) + "MB");
				
				int state = restoreItem.state;
				
				String stateText = "";
				// State 1 reads installed and 0 not installed. Any other state shows empty text in
				// opaque black.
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
	        	
	        	// Entries without an icon fall back to base_icon.
	        	Drawable icon = restoreItem.icon;
	        	if(icon == null)
	        		icon = getContext().getResources().getDrawable(R.drawable.base_icon);
	        	appIcon.setImageDrawable(icon);
			}
			catch(IndexOutOfBoundsException e) {}
        	
        	return convertView;
		}
	}
}
