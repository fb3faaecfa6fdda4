/*
 * Hosts the app locker's main screen: a three-page ViewPager with a settings menu page and two app
 * list pages, plus a title bar, a service switch, a share button and ad controls. onCreate
 * enforces the first password setup, resets the shared app info cache, seeds some preferences
 * once, builds the pages and may show startup dialogs. checkPermissions walks an ordered chain of
 * special-access requests and then asks for runtime permissions. onActivityResult dispatches on
 * the request codes below and often calls checkPermissions again. ForceCloseDialog and its
 * listeners offer shortcuts to the notification icon, device admin, accessibility, battery
 * optimization and helper settings, hiding each item once its condition holds.
 */
package com.security.protector.applocker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;
import com.security.protector.applocker.preference.SetPasswordActivity;
import com.security.protector.applocker.preference.SmartLockMainActivity;
import com.security.protector.applocker.receiver.ProtectorDeviceAdminReceiver;
import com.security.protector.view.AdClickDetectFrameLayout;
import com.security.protector.view.PagerSlidingTabStrip;

import app.ads.interstitial.InterstitialAdLoader;
import app.ads.interstitial.InterstitialLoadCallback;
import app.ads.loader.AdHelper;
import app.ads2.AdConfig2;
import app.ads2.DialogLayoutBuilder;
import app.ads2.AdConfig2.AdBannerLoader;
import app.listeners.AllowPermissionClickListener;
import app.listeners.AllowPermissionDialogListener;
import app.listeners.AllowPermissionRunnable;
import app.listeners.AppInfoCache;
import app.listeners.FinishActivityOnDismissListener;
import app.listeners.FunnyAdClickListener;
import app.listeners.MainMenuPage;
import app.listeners.MinVersionOkListener;
import app.listeners.PermissionRequestDialogListener;
import app.listeners.PostRunnableClickListener;
import app.listeners.ProtectorAdClickDetector;
import app.listeners.ProtectorPageChangeListener;
import app.listeners.ProtectorStartTaskRunnable;
import app.listeners.RemoteLockDisableListener;
import app.listeners.RemoveAdsClickListener;
import app.listeners.ServiceToggleListener;
import app.listeners.ShareClickListener;
import app.listeners.TabStripRefreshRunnable;
import app.listeners.UpdateCheckTask;
import app.lockscreen.AccessibilityAppDetector;
import app.lockscreen.LockService;
import app.lockscreen.LockSettings;
import app.lockscreen.ViewUtils;

import java.util.HashSet;
import java.util.Set;

public class ProtectorActivity extends BaseActivity{
	/**
	 * Click handler for the device-admin item of ForceCloseDialog; it shows an explanation dialog
	 * whose OK button starts the add-device-admin flow. The constructor argument is not kept.
	 */
	public class DeviceAdminInfoListener implements View.OnClickListener {
		public DeviceAdminInfoListener(ForceCloseDialog forceCloseDialog) {
		}

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(ProtectorActivity.this).setTitle(R.string.dialog_notifications).setMessage(R.string.device_admin_permission_info).setPositiveButton(R.string.dialog_ok, new DeviceAdminAddListener(this)).show();
		}
	}

	/**
	 * OK handler of the device-admin explanation dialog; it opens the system screen that asks the
	 * user to activate ProtectorDeviceAdminReceiver.
	 */
	public class DeviceAdminAddListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Records the system DeviceAdminAdd component as allowed before the screen is started,
			// so the flag is already set when that screen comes up.
			AdHelper.setPackageAllowed(ProtectorActivity.this, "com.android.settings.DeviceAdminAdd", true);
			ComponentName componentName = new ComponentName(ProtectorActivity.this, ProtectorDeviceAdminReceiver.class);
			Intent addIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			addIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
			// EXTRA_ADD_EXPLANATION supplies the text that the system add-admin screen shows next
			// to its activate button.
			addIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, ProtectorActivity.this.getString(R.string.device_admin_add_explanation));
			startActivity(addIntent);
		}

		public DeviceAdminAddListener(DeviceAdminInfoListener deviceAdminInfoListener) {
		}
	}

	/**
	 * Adapter with a fixed set of three pages whose page objects live in activity fields, so
	 * instantiateItem reuses an existing page and destroyItem only detaches its view. It uses the
	 * older View-based PagerAdapter overloads.
	 */
	public class AppPagerAdapter extends PagerAdapter{

		private AppPagerAdapter() {
		}

		@Override
		public int getCount() {
			// Must match the positions 0 to 2 that instantiateItem and getPageTitle handle.
			return 3;
		}

		@Override
		public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
        	View view = null;
			// onCreate normally creates all three pages first, so the null checks here only build
			// a page when it is missing.
			if(position == 0) {
				if(settingsPage == null) {
					settingsPage = new MainMenuPage(ProtectorActivity.this);
				} else if(settingsPage.menuList != null) {
					// Restores the settings list scroll saved by destroyItem: lastSelectedId holds
					// the first visible position and lastCheckedId the pixel top of the first
					// child. For example, 4 and -12 put item 4 twelve pixels above the top edge.
					settingsPage.menuList.setSelectionFromTop(settingsPage.lastSelectedId, settingsPage.lastCheckedId);
				}
				view = settingsPage.rootView;
			} else if(position == 1) {
				if(runningPage == null) {
					runningPage = new AppListViewPage(ProtectorActivity.this, 1, -1L);
				}
				view = runningPage.rootView;
			} else if(position == 2) {
				if(screenPage == null) {
					screenPage = new AppListViewPage(ProtectorActivity.this, 0);
				}
				view = screenPage.rootView;
			} else {
				// Positions outside 0 to 2 add nothing to the pager.
				return null;
			}
			// The view is added at index 0 and returned as the page key, which is why
			// isViewFromObject compares by identity.
			if(view != null) {
				((ViewPager) container).addView(view, 0);
			}
            return view;
        }

        @Override
		public void destroyItem(View container, int position, Object object) {
        	// Only the settings page saves state here; the app list pages stay in their fields,
        	// and their views are just removed from the pager.
        	if(position == 0) {
				if(settingsPage != null && settingsPage.menuList != null) {
					settingsPage.lastSelectedId = settingsPage.menuList.getFirstVisiblePosition();
					View topView = settingsPage.menuList.getChildAt(0);
					// With no child laid out, the offset falls back to 0, so the restore aligns
					// the first visible item to the top.
					settingsPage.lastCheckedId = topView != null ? topView.getTop() : 0;
				}
			} else if(position == 1) {
				if(runningPage != null) {
				}
			} else if(position == 2) {
				if(screenPage != null) {
				}
			}
            ((ViewPager) container).removeView((View) object);
        }

        @Override
		public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the correct
            // match.
            return view == object;
        }

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Unknown positions produce an empty title.
			String label = "";
			if(position == 0) {
				label = getString(R.string.tab_name_preference);
			} else if(position == 1) {
				label = getString(R.string.tab_name_running);
			} else if(position == 2) {
				label = getString(R.string.tab_name_screen);
			} else if(position == 3) {
				label = getString(R.string.tab_name_rotation);
			}
			return label;
		}

        @Override
		public void restoreState(Parcelable state, ClassLoader loader) { }

        @Override
		public Parcelable saveState() {
            // Returning null keeps no adapter state; the current page index is saved in
            // onSaveInstanceState instead.
            return null;
        }
    }

	/**
	 * Click handler for the accessibility item of ForceCloseDialog; it shows the cancelable
	 * accessibility request with the improved-lock-engine text and the accessibility request code.
	 */
	public class ImproveLockEngineListener implements View.OnClickListener {
		public ImproveLockEngineListener(ForceCloseDialog forceCloseDialog) {
		}

		@Override
		public void onClick(View v) {
			showAccessibilityRequest(ProtectorActivity.this, mainHandler, getString(R.string.accessibility_desc_for_improved_lock_engine_enable), REQUEST_ACCESSIBILITY_SERVICE_STATE_CHANGED, true);
		}
	}

	/**
	 * Click handler for the helper item; it opens the helper app's market page.
	 */
	public class HelperClickListener implements View.OnClickListener {
		public HelperClickListener(ForceCloseDialog forceCloseDialog) {
		}

		@Override
		public void onClick(View v) {
			ProtectPreferenceActivity.openHelperMarketPage(ProtectorActivity.this);
		}
	}

	/**
	 * Click handler for the notification item: it turns the notification on with the icon position
	 * set to the hidden value, then tells the service to update the icon option.
	 */
	public class NotificationEnableListener implements View.OnClickListener {
		public final SharedPreferences prefs;

		public NotificationEnableListener(ForceCloseDialog forceCloseDialog, SharedPreferences prefs) {
			this.prefs = prefs;
		}

		@Override
		public void onClick(View v) {
			// commit() writes synchronously, so both values are stored before the service update
			// is sent on the next line.
			prefs.edit().putBoolean(getString(R.string.pref_key_notification_enable), true).putString(getString(R.string.pref_key_notification_bar_icon_position), getString(R.string.array_item_notification_bar_icon_position_hidden_value)).commit();
			AdHelper.sendServiceUpdate(ProtectorActivity.this, "EXTRA_UPDATE_NOTIFICATION_ICON_OPTION");
		}
	}

	/**
	 * Wraps a dialog built from force_close_info that lists five settings shortcuts. The
	 * constructor hides each item whose condition already holds and wires the rest to a listener;
	 * refresh rechecks the conditions and hides items that have been satisfied since, but it never
	 * shows a hidden item again.
	 */
	public class ForceCloseDialog {
		public Dialog dialog;

		public void refresh() {
			// Only a dialog that is currently showing is updated; onResume calls this after the
			// user returns from a settings screen.
			if(dialog != null && dialog.isShowing()) {
				TextView notificationEnableTxt = (TextView)dialog.findViewById(R.id.force_close_info_enable_icon);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialog.getContext());
				if(prefs.getBoolean(getString(R.string.pref_key_notification_enable), false)) {
					notificationEnableTxt.setVisibility(View.GONE);
				}
				TextView deviceAdminTxt = (TextView)dialog.findViewById(R.id.force_close_info_enable_admin);
				if(((DevicePolicyManager)ProtectorActivity.this.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(new ComponentName(dialog.getContext(), ProtectorDeviceAdminReceiver.class))) {
					deviceAdminTxt.setVisibility(View.GONE);
				}
				TextView accessibilityTxt = (TextView)dialog.findViewById(R.id.force_close_info_enable_accessibility);
				if(AccessibilityAppDetector.isServiceEnabled(dialog.getContext())) {
					accessibilityTxt.setVisibility(View.GONE);
				}

				// Before Android M there is no exemption check, so the flag stays false and the
				// battery item keeps its visibility.
				boolean isIgnoringOptimization = false;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					isIgnoringOptimization = ((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName());
				}
				TextView batteryOptimizationTxt = (TextView)dialog.findViewById(R.id.force_close_info_battery_opt);
				if(isIgnoringOptimization) {
					batteryOptimizationTxt.setVisibility(View.GONE);
				}

				TextView helperTxt = (TextView)dialog.findViewById(R.id.force_close_info_helper);
				if(ViewUtils.isHelperInstalled(dialog.getContext())) {
					helperTxt.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * The dialog is created before the try block. Any exception while building its content is
		 * swallowed, which leaves a non-null dialog without the inflated layout.
		 */
		public ForceCloseDialog(Activity activity) {
			this.dialog = new Dialog(activity, R.style.SAProtectorDialogThemeMinWidth);
			try {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
				View view = ((LayoutInflater) ProtectorActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.force_close_info, null);
				TextView notificationEnableTxt = (TextView)view.findViewById(R.id.force_close_info_enable_icon);
				// Defaults to false when the key is missing, so the notification item shows on a
				// fresh install.
				boolean isNotificationEnable = prefs.getBoolean(getString(R.string.pref_key_notification_enable), false);
				if(isNotificationEnable) {
					notificationEnableTxt.setVisibility(View.GONE);
				} else {
					notificationEnableTxt.setOnClickListener(new NotificationEnableListener(this, prefs));
				}

				TextView deviceAdminTxt = (TextView)view.findViewById(R.id.force_close_info_enable_admin);
				if(((DevicePolicyManager)ProtectorActivity.this.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(new ComponentName(activity, ProtectorDeviceAdminReceiver.class))) {
					deviceAdminTxt.setVisibility(View.GONE);
				} else {
					deviceAdminTxt.setOnClickListener(new DeviceAdminInfoListener(this));
				}

				TextView accessibilityTxt = (TextView)view.findViewById(R.id.force_close_info_enable_accessibility);
				if(AccessibilityAppDetector.isServiceEnabled(activity)) {
					accessibilityTxt.setVisibility(View.GONE);
				} else {
					accessibilityTxt.setOnClickListener(new ImproveLockEngineListener(this));
				}

				// Below Android M isOptimize stays true, so the battery optimization item is shown
				// and clickable there.
				boolean isOptimize = true;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					isOptimize = !((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName());
				}
				TextView batteryOptimizationTxt = (TextView)view.findViewById(R.id.force_close_info_battery_opt);
				if(isOptimize) {
					batteryOptimizationTxt.setOnClickListener(new BatteryOptimizationListener(this));
				} else {
					batteryOptimizationTxt.setVisibility(View.GONE);
				}

				TextView helperTxt = (TextView)view.findViewById(R.id.force_close_info_helper);
				if(ViewUtils.isHelperInstalled(activity)) {
					helperTxt.setVisibility(View.GONE);
				} else {
					helperTxt.setOnClickListener(new HelperClickListener(this));
				}

				// The OK button only dismisses the dialog and changes no settings.
				view.findViewById(R.id.force_close_info_ok_btn).setOnClickListener(new DismissDialogListener(this));
				this.dialog.setContentView(view);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Holds the ForceCloseDialog wrapper and dismisses the Dialog inside it on click.
	 */
	public class DismissDialogListener implements View.OnClickListener {
		public final ForceCloseDialog dialog;

		public DismissDialogListener(ForceCloseDialog forceCloseDialog) {
			this.dialog = forceCloseDialog;
		}

		@Override
		public void onClick(View v) {
			this.dialog.dialog.dismiss();
		}
	}

	/**
	 * Opens the system list of battery optimization settings.
	 */
	public class BatteryOptimizationListener implements View.OnClickListener {
		public BatteryOptimizationListener(ForceCloseDialog forceCloseDialog) {
		}

		@Override
		public void onClick(View v) {
			startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
		}
	}

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each one
	 * must stay distinct.
	 */
	private static final int REQUEST_ADD_APP = 0;
	private static final int REQUEST_LOCK_CAMERA_PERMISSION = 1;
	private static final int REQUEST_LOCK_LOCATION_PERMISSION = 2;
	private static final int REQUEST_ENTIRE_LOCKING_PERMISSION = 3;
	private static final int REQUEST_REMOVE_ADS = 4;
	private static final int REQUEST_ADD_PASSWORD_PERMISSION=5;
	private static final int REQUEST_SYSTEM_LOCK_PERMISSION=6;
	private static final int REQUEST_PROFILES_LOCK_PERMISSION=7;
	private static final int REQUEST_USAGE_ACCESS_STATE_CHANGED = 8;
	private static final int REQUEST_ACCESSIBILITY_SERVICE_STATE_CHANGED = 9;
	private static final int REQUEST_REMOTE_LOCK_PERMISSION = 10;
	private static final int REQUEST_OVERLAY_PERMISSION_STATE_CHANGED = 12;
	private static final int REQUEST_NOTIFICATION_LISTENER_STATE_CHANGED = 13;
	/**
	 * Pages are kept here so the adapter can reuse them and so onActivityResult and onResume can
	 * update them directly.
	 */
	public MainMenuPage settingsPage;
	public AppListViewPage runningPage;
	public AppListViewPage screenPage;
	public ViewPager viewPager;
	public PagerSlidingTabStrip tabStrip;
	public ImageView appWallButton;
	/**
	 * Created during field initialization on the thread that builds the activity; it posts
	 * permission runnables and delayed tasks.
	 */
	public Handler mainHandler = new Handler();
	/**
	 * Makes the startup-task check in onResume run only on the first resume of this instance.
	 */
	public boolean firstResume = true;
	public int selectedPage;
	public AppPagerAdapter pagerAdapter = new AppPagerAdapter();

	/**
	 * When set, onResume reloads the matching page once and clears the flag. Because they are
	 * static, they persist across activity instances in the process.
	 */
	public static boolean refreshFirstPage;
	public static boolean refreshSecondPage;
	public ImageView removeAdButton;
	public ForceCloseDialog forceCloseDialog;
	public AdBannerLoader adView;
	public AnimationDrawable appWallAnimation;
	/**
	 * Read in onCreate before the preference is seeded, so on the very first launch it stays 0
	 * even though the preference now holds the current time; onResume relies on that 0.
	 */
	public long installDate;

	/**
	 * Shows the usage-access explanation. It has only an OK button, handled by
	 * AllowPermissionClickListener, and touching outside does not close it.
	 */
	public static void showUsageAccessRequest(Activity activity){
		DialogLayoutBuilder builder = new DialogLayoutBuilder(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.usage_access_request_view,null);
		builder.addContentView(dialogLayout);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity).setTitle(R.string.dialog_notifications).setView(builder.rootLayout).setPositiveButton(R.string.dialog_ok, new AllowPermissionClickListener(activity));
		AlertDialog dialog = alertBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * With a null request text, no dialog is shown and the permission runnable is posted straight
	 * to the handler. Otherwise OK posts the same runnable, and a Cancel button is added only when
	 * cancelable is true.
	 */
	public static void showAccessibilityRequest(Activity activity, Handler mainHandler, String request, int requestCode, boolean cancelable) {
		Runnable onOkClick = new AllowPermissionRunnable(activity, requestCode);
		if(request != null) {
			final DialogLayoutBuilder builder = new DialogLayoutBuilder(activity);
			View dialogLayout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.accessibility_request_view, null);
			builder.addContentView(dialogLayout);
			((TextView) dialogLayout.findViewById(R.id.accessibility_desc_text)).setText(request);
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity).setTitle(R.string.dialog_notifications).setView(builder.rootLayout).setPositiveButton(R.string.dialog_ok, new PostRunnableClickListener(mainHandler, onOkClick));
			if (cancelable) {
				alertBuilder.setNegativeButton(R.string.dialog_cancel, null);
			}
			AlertDialog dialog = alertBuilder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return;
		}
		mainHandler.post(onOkClick);
	}

	/**
	 * Switches the title bar for a page index. The title swap is skipped when the ad state
	 * resolves to 2. On page 0 the settings title slides in from the left, the service switch is
	 * hidden and the share button is shown; for example, index 1 shows the main title and the
	 * switch and hides the share button.
	 */
	public void updateTitleBarForPage(int index) {
		boolean unregisterReceiver = AdConfig2.getInstance(this).resolveAdState(this) == 2;
		if(!unregisterReceiver) {
			LinearLayout mainTitleLinear = findViewById(R.id.main_title_main_layout);
			LinearLayout settingsTabTitleLinear = findViewById(R.id.settings_tab_title_layout);
			if(index == 0) {
				Animation officeIn = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
				mainTitleLinear.setVisibility(View.GONE);
				settingsTabTitleLinear.setVisibility(View.VISIBLE);
				settingsTabTitleLinear.startAnimation(officeIn);
			} else {
				mainTitleLinear.setVisibility(View.VISIBLE);
				settingsTabTitleLinear.setVisibility(View.GONE);
			}
		}
		View serviceStateTogleBtn = findViewById(R.id.service_switch_btn);
		if(index != 0) {
			serviceStateTogleBtn.setVisibility(View.VISIBLE);
		} else {
			serviceStateTogleBtn.setVisibility(View.GONE);
		}
		View appShareBtn = findViewById(R.id.app_share_btn);
		if(index == 0){
			appShareBtn.setVisibility(View.VISIBLE);
		}else{
			appShareBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * When the ad state resolves to 0, the settings title shows the premium icon and text and is
	 * not clickable. Any other state shows the remove-ads text and opens RemoveAdsClickListener on
	 * click.
	 */
	public final void updateRemoveAdsButton() {
		LinearLayout titleLayout = (LinearLayout)findViewById(R.id.settings_tab_title_layout);
		ImageView icon = (ImageView)findViewById(R.id.settings_tab_title_layout_imageview);
		TextView textView = (TextView)findViewById(R.id.settings_tab_title_layout_text);
		boolean unregisterReceiver = AdConfig2.getInstance(this).resolveAdState(this) == 0;
		if(unregisterReceiver) {
			icon.setImageResource(R.drawable.ic_preminum_upgrade);
			textView.setText(R.string.premium_menu_title);
			titleLayout.setClickable(false);
			return;
		}
		icon.setImageResource(R.mipmap.ic_launcher_foreground);
		textView.setText(R.string.remove_ads_title);
		titleLayout.setClickable(true);
		titleLayout.setOnClickListener(new RemoveAdsClickListener(this));
	}

	/**
	 * Runs an ordered chain of checks. Usage access or accessibility, then overlay permission,
	 * each show a dialog and return, so one call shows at most one special-access dialog.
	 * onActivityResult calls this again after the user returns, which moves the chain to the next
	 * step. After that come the notification listener check and the runtime permissions needed by
	 * enabled features.
	 */
	public final void checkPermissions() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// If a usage-access settings screen exists, usage stats is required. Without one,
			// devices other than Samsung need the accessibility service instead, and Samsung
			// devices skip both checks.
			if(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(getPackageManager()) != null) {
				if(!LockService.RecentAppDetector.getDefault(ProtectorActivity.this).hasUsageStatsPermission()) {
					showUsageAccessRequest(this);
					return;
				}
			} else if(!Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
				if(!AccessibilityAppDetector.isServiceEnabled(this)) {
					showAccessibilityRequest(this, mainHandler, getString(R.string.accessibility_permission_request_text), REQUEST_ACCESSIBILITY_SERVICE_STATE_CHANGED, true);
					return;
				}
			}
		} else if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && !AccessibilityAppDetector.isServiceEnabled(this)) {
			showAccessibilityRequest(this, mainHandler, getString(R.string.accessibility_permission_request_text), REQUEST_ACCESSIBILITY_SERVICE_STATE_CHANGED, true);
			return;
		}
		// A missing overlay permission always shows the dialog on Android Q and later; below Q it
		// does so only when the status count for "screen" is 0 or more.
		if(!PermissionActivity.PermissionHandler.checkOverlayPermission(this)){
			Log.e("android_permission","6_");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
				Log.e("android_permission","6");
				showAllowPermissionsDialog();
				return;
			}
			int count = ViewUtils.getStatusCount(getApplicationContext(), "screen");
			if (count >= 0){
				Log.e("android_permission","6__");
				showAllowPermissionsDialog();
				return;
			}
		}
		// Notification listener access is needed when a listed running app requires it or remote lock is on
		boolean checkRemoteLockPermission = false;
		// The running page's list is scanned only in mode 1, and the scan stops at the first app
		// marked notificationLocked.
		if(runningPage != null && runningPage.mode == 1) {
			for(AppInfoCache.AppInfo app : runningPage.apps) {
				if(app.notificationLocked) {
					checkRemoteLockPermission = true;
					break;
				}
			}
		}
		// An enabled remote lock also requires notification listener access, even when no app is
		// notification-locked.
		if(!checkRemoteLockPermission && ((Boolean) LockSettings.getInstance(this).values.get(R.string.pref_key_remote_lock_enable))) {
			checkRemoteLockPermission = true;
		}
		// This dialog does not return, so the runtime permission dialog below can open on top of
		// it in the same call.
		if(checkRemoteLockPermission && !AppListViewPage.isNotificationListenerEnabled(this)) {
			AppListViewPage.showNotificationPermissionDialog(this, REQUEST_NOTIFICATION_LISTENER_STATE_CHANGED, null);
		}
		// The set removes duplicates. For example, with the observer on and both picture and video
		// capture enabled, storage and camera are added once each, plus audio, which gives three
		// entries.
		Set<String> permissionSet = new HashSet<String>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(prefs.getBoolean(getString(R.string.pref_key_observer_enable), false)) {
			if(prefs.getBoolean(getString(R.string.pref_key_observer_taking_pictures), true)) {
				permissionSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				permissionSet.add(Manifest.permission.CAMERA);
			}
			if(prefs.getBoolean(getString(R.string.pref_key_observer_taking_video), false)) {
				permissionSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				permissionSet.add(Manifest.permission.CAMERA);
				permissionSet.add(Manifest.permission.RECORD_AUDIO);
			}
		}
		// The wallpaper lock background needs storage only on Android O_MR1 and later; the gallery
		// background needs it on every version.
		if(((LockSettings.getInstance(this).getLockBack().equals(getString(R.string.array_item_lock_back_wallpaper_value)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1))) {
			permissionSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if((LockSettings.getInstance(this).getLockBack().equals(getString(R.string.array_item_lock_back_gallary_value)))){
			permissionSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if((LockSettings.getInstance(this).getLockBack().equals(getString(R.string.array_item_lock_back_front_camera_value)))){
			permissionSet.add(Manifest.permission.CAMERA);
		}
		// Smart lock or Wi-Fi unlock needs coarse location from Android P on. Above P, fine and
		// background location are added as well.
		if((SmartLockMainActivity.isSmartLockEnabled(this) || prefs.getBoolean(getString(R.string.pref_key_enable_unlock_wifi), false)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			permissionSet.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				permissionSet.add(Manifest.permission.ACCESS_FINE_LOCATION);
				permissionSet.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
			}
		}
		if(prefs.getBoolean(getString(R.string.pref_key_enable_incoming_calls_lock), false)) {
			permissionSet.add(Manifest.permission.READ_PHONE_STATE);
		}
		if(ViewUtils.isPermissionGranted(this, Manifest.permission.PROCESS_OUTGOING_CALLS) && ViewUtils.isPermissionGranted(this, Manifest.permission.CALL_PHONE)) {
			if(prefs.getBoolean(getString(R.string.pref_key_enable_lock_outgoing_calls), false)) {
				permissionSet.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
				permissionSet.add(Manifest.permission.CALL_PHONE);
			}
		}
		String[] requestPermission = permissionSet.toArray(new String[permissionSet.size()]);
		if(!PermissionActivity.PermissionHandler.hasAllPermissions(this, requestPermission)) {
			DialogLayoutBuilder builder = new DialogLayoutBuilder(this);
			View dialogLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.allow_normal_permissions_view, null);
			LinearLayout iconLayout = (LinearLayout) dialogLayout.findViewById(R.id.allow_normal_permissions_icon_layout);
			// Icons are shown only for permissions that are still missing. Each icon is the
			// permission group icon taken from the "android" package resources.
			for(String permission : requestPermission) {
				if(!PermissionActivity.PermissionHandler.hasPermission(this, permission)) {
					Drawable drawable = null;
					try {
						PackageManager pkgManager = getPackageManager();
						// Any failure in the permission, group or resource lookup is caught and
						// leaves that permission without an icon.
						drawable = pkgManager.getResourcesForApplication("android").getDrawable(pkgManager.getPermissionGroupInfo(pkgManager.getPermissionInfo(permission, 0).group, 0).icon);
					} catch (Exception e) {
					}
					if(drawable != null) {
						ImageView iconView = new ImageView(this);
						iconView.setImageDrawable(drawable);
						iconView.setColorFilter(ViewUtils.getColor(this, R.color.main_title_bar_color));
						// The 10 dp side padding is converted to pixels for the current display
						// density.
						int padding = ViewUtils.dpToPx(this, 10.0f);
						iconView.setPadding(padding, 0, padding, 0);
						iconLayout.addView(iconView);
					}
					// Checked after each missing permission, so the row holds at most six icons.
					if(iconLayout.getChildCount() >= 6) {
						break;
					}
				}
			}
			builder.addContentView(dialogLayout);
			// OK passes the whole requested array, including permissions already granted, to
			// PermissionRequestDialogListener.
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications).setView(builder.rootLayout).setPositiveButton(R.string.dialog_ok, new PermissionRequestDialogListener(ProtectorActivity.this, requestPermission));
			AlertDialog dialog = alertBuilder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Shows the overlay permission explanation; OK is handled by AllowPermissionDialogListener,
	 * and touching outside does not close it.
	 */
	public final void showAllowPermissionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications);
		DialogLayoutBuilder dialogBuilder = new DialogLayoutBuilder(this);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.allow_permissions_view,null);
		dialogBuilder.addContentView(dialogLayout);
		builder.setView(dialogBuilder.rootLayout).setPositiveButton(R.string.dialog_ok, new AllowPermissionDialogListener(ProtectorActivity.this));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Dispatches results from the add-app, settings-permission, remove-ads and special-access
	 * screens, using the request codes declared above.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_ADD_APP:
				// EXTRA_TYPE 1 goes to the running page and 0 to the screen page, matching the
				// modes these pages were built with. A non-empty added list runs checkPermissions
				// again.
				if(resultCode == RESULT_OK && data != null) {
					String[] add = data.getStringArrayExtra("EXTRA_ADDED_LIST");
					int type = data.getIntExtra("EXTRA_TYPE", -1);
					if(type == 1) {
						if(runningPage != null) {
							runningPage.addPackages(add);
						}
					} else if(type == 0) {
						if(screenPage != null) {
							screenPage.addPackages(add);
						}
					}
					if(add.length != 0) {
						checkPermissions();
					}
				}
				break;
			// These codes only refresh the settings menu. Each one recomputes the status of its
			// item, found by its icon id, and notifyDataSetChanged then redraws the list. Nothing
			// happens without RESULT_OK or a settings page adapter.
			case REQUEST_LOCK_CAMERA_PERMISSION:
			case REQUEST_LOCK_LOCATION_PERMISSION:
			case REQUEST_ENTIRE_LOCKING_PERMISSION:
			case REQUEST_ADD_PASSWORD_PERMISSION:
			case REQUEST_SYSTEM_LOCK_PERMISSION:
			case REQUEST_PROFILES_LOCK_PERMISSION:
			case REQUEST_REMOTE_LOCK_PERMISSION:
				if(resultCode == RESULT_OK) {
					MainMenuPage mainMenuPage = settingsPage;
					if(mainMenuPage != null && mainMenuPage.adapter != null) {
						if(requestCode == REQUEST_LOCK_CAMERA_PERMISSION) {
							mainMenuPage.setObserverState(mainMenuPage.findItemById(R.drawable.ic_top_pref_observer));
						} else if(requestCode == REQUEST_LOCK_LOCATION_PERMISSION) {
							mainMenuPage.setSmartLockState(mainMenuPage.findItemById(R.drawable.ic_top_pref_lock_conv));
						} else if(requestCode == REQUEST_ENTIRE_LOCKING_PERMISSION) {
							// The entire-lock item shows the "on" status icon when its preference
							// is true and no status icon (0) otherwise.
							mainMenuPage.findItemById(R.drawable.ic_top_pref_entire_lock).status = mainMenuPage.prefs.getBoolean(mainMenuPage.activity.getString(R.string.pref_key_enable_entire_lock), false) ? R.drawable.ic_pref_stat_on : 0;
						} else if(requestCode == REQUEST_ADD_PASSWORD_PERMISSION) {
							mainMenuPage.setAddPasswordState(mainMenuPage.findItemById(R.drawable.ic_top_pref_add_password));
						}else if(requestCode == REQUEST_SYSTEM_LOCK_PERMISSION) {
							mainMenuPage.setLockState(mainMenuPage.findItemById(R.drawable.ic_top_pref_system_lock));
						}else if(requestCode == REQUEST_PROFILES_LOCK_PERMISSION) {
							mainMenuPage.setProfileState(mainMenuPage.findItemById(R.drawable.ic_top_pref_profiles));
						} else if(requestCode == REQUEST_REMOTE_LOCK_PERMISSION) {
							mainMenuPage.setRemoteLockState(mainMenuPage.findItemById(R.drawable.ic_top_pref_lock_remote));
						}
						mainMenuPage.adapter.notifyDataSetChanged();
					}
				}
				break;
			// For example, type 0 updates the title button and then falls through to release and
			// hide the banner; type 1 only releases and hides it; any other type changes nothing.
			case REQUEST_REMOVE_ADS:
				if(resultCode == RESULT_OK && data != null) {
					int type = data.getIntExtra("EXTRA_REMOVE_ADS_TYPE", -1);
					if(type == 0) {
						updateRemoveAdsButton();
					} else if(type != 1) {
						break;
					}
					releaseAdView();
					findViewById(R.id.ad_frame_layout).setVisibility(View.GONE);
				}
				break;
			// checkPermissions runs first and may open the next dialog in the chain. The toast
			// then reports whether the specific access that was just requested is now in place.
			case REQUEST_USAGE_ACCESS_STATE_CHANGED:
			case REQUEST_ACCESSIBILITY_SERVICE_STATE_CHANGED:
			case REQUEST_OVERLAY_PERMISSION_STATE_CHANGED:
				checkPermissions();
				boolean result = false;
				if(requestCode == REQUEST_USAGE_ACCESS_STATE_CHANGED) {
					result = LockService.RecentAppDetector.getDefault(this).hasUsageStatsPermission();
				} else if(requestCode == REQUEST_ACCESSIBILITY_SERVICE_STATE_CHANGED) {
					result = AccessibilityAppDetector.isServiceEnabled(this);
				} else if(requestCode == REQUEST_OVERLAY_PERMISSION_STATE_CHANGED) {
					Log.e("android_permission","5");
					result = PermissionActivity.PermissionHandler.checkOverlayPermission(this);
				}
				Toast.makeText(this, result ? R.string.the_setting_is_completed : R.string.the_setting_has_failed, Toast.LENGTH_LONG).show();
				break;
			// If listener access is still denied, notification locks are cleared from the running
			// page before the failure toast is shown.
			case REQUEST_NOTIFICATION_LISTENER_STATE_CHANGED:
				boolean isAllowed = AppListViewPage.isNotificationListenerEnabled(this);
				if(!isAllowed) {
					runningPage.clearNotificationLocks();
				}
				Toast.makeText(this, isAllowed ? R.string.the_setting_is_completed : R.string.the_setting_has_failed, Toast.LENGTH_LONG).show();
				break;
		}
	}

	/**
	 * Sets up the main screen. The first-password gate returns before setContentView, so nothing
	 * after it runs on that path.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Called only for its side effect of creating the LockSettings singleton before anything
		// reads it.
		LockSettings.getInstance(this);
		// Clears every cached map while holding cache.lock and then drops the singleton, so app
		// info is rebuilt on next use.
		AppInfoCache cache = AppInfoCache.instance;
		if(cache != null) {
			synchronized (cache.lock) {
				cache.labelCache.clear();
				cache.iconCache.clear();
				cache.classNameByPackage.clear();
				cache.entries.clear();
			}
			AppInfoCache.instance = null;
		}
		// Defaults to true when the launching intent carries no such extra.
		boolean isPasswordChecking = getIntent().getBooleanExtra("EXTRA_PASSOWRD_CHECKING", true);
		// If the password flag was never set, a non-zero stored "version" marks the flag and
		// startup continues. Otherwise SetPasswordActivity opens with type 0 and location 0, and
		// this activity finishes with no transition animation.
		if(!prefs.getBoolean(getString(R.string.pref_key_first_set_password), false)) {
			if(prefs.getInt("version", 0) != 0) {
				prefs.edit().putBoolean(getString(R.string.pref_key_first_set_password), true).commit();
			} else {
				Intent intent = new Intent(this, SetPasswordActivity.class);
				intent.putExtra("EXTRA_SET_PASSWORD_TYPE", 0);
				intent.putExtra("EXTRA_SET_PASSWORD_WHERE", 0);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
				return;
			}
		}
		// AppLocker.passwordChecking is static; onResume disables the service switch while it is
		// true.
		if(isPasswordChecking) {
			AppLocker.passwordChecking = true;
		}
		setContentView(R.layout.main);
		// Banner setup is wrapped in a Throwable catch, so an ad failure cannot stop the rest of
		// onCreate.
		try {
			AdClickDetectFrameLayout adClickDetectFrameLayout = (AdClickDetectFrameLayout) findViewById(R.id.ad_frame_layout);
			boolean showAd = false;
			if(AdConfig2.getInstance(this).resolveAdState(this) == 1) {
				showAd = true;
			}
			if(showAd) {
				Log.e("sampledevbotmads","__show");
				if(adView != null) {
					adView.destroy();
				}
				Point point = new Point();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
				// Screens whose long side is at least twice the short side get a 60 dp ad frame.
				// For example, 1080x2160 qualifies because 2160 >= 2160, while 1080x1920 keeps the
				// height from the layout.
				if(Math.max(point.x, point.y) >= Math.min(point.x, point.y) * 2) {
					adClickDetectFrameLayout.getLayoutParams().height = ViewUtils.dpToPx(this, 60.0f);
				}
				adView = new AdBannerLoader(this, adClickDetectFrameLayout, -1, 1);
				adView.loadNextAd();
				adClickDetectFrameLayout.setOnAdClickListener(new ProtectorAdClickDetector(this));
			} else {
				adClickDetectFrameLayout.setVisibility(View.GONE);
			}
		} catch(Throwable e) {
		}
		// The install date is written only when none is stored. The field keeps the value read
		// before that write.
		installDate = prefs.getLong(getString(R.string.pref_key_install_date_dont_use_ad), 0);
		if(installDate == 0) {
			prefs.edit().putLong(getString(R.string.pref_key_install_date_dont_use_ad), System.currentTimeMillis()).commit();
		}
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// One-time copies of the system screen-off timeout (86400000 as the fallback when the
		// setting is missing) and the rotation setting (fallback 0), each guarded by its own
		// initialized flag.
		if(!defaultPreferences.getBoolean(getString(R.string.pref_key_is_initialized_screen_on_time), false)) {
			defaultPreferences.edit().putInt(getString(R.string.pref_key_screen_on_time), Settings.System.getInt(getContentResolver(), "screen_off_timeout", 86400000)).putBoolean(getString(R.string.pref_key_is_initialized_screen_on_time), true).commit();
		}
		if(!defaultPreferences.getBoolean(getString(R.string.pref_key_is_initialized_screen_rotation_setting), false)) {
			defaultPreferences.edit().putInt(getString(R.string.pref_key_screen_rotation_type), Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0)).putBoolean(getString(R.string.pref_key_is_initialized_screen_rotation_setting), true).commit();
		}
		// Ad SDK initialization errors are logged and do not interrupt startup.
		try {
			AdHelper.initAdSdk(ProtectorActivity.this);
		} catch(Exception e) {
			StringBuilder stringBuilder3 = new StringBuilder();
			stringBuilder3.append("__");
			stringBuilder3.append(String.valueOf(e));
			Log.e("sampledevrate main",stringBuilder3.toString());
		}
		// When the service preference is on and no interstitial has been shown, an interstitial
		// and the ForceCloseDialog are shown. The dialog is kept in a field so onResume can
		// refresh it.
		boolean isServiceAlive = prefs.getBoolean(getString(R.string.pref_key_service_enable), false);
		if(isServiceAlive && !AdHelper.isInterstitialShown(this)) {
			AdHelper.showInterstitial(this);
			forceCloseDialog = new ForceCloseDialog(this);
			try {
				if(forceCloseDialog.dialog != null) {
					forceCloseDialog.dialog.show();
				}
			} catch (Exception e) {
			}
		}
		// If everything was locked by a remote lock, the user is asked whether to turn that off
		// through RemoteLockDisableListener.
		boolean isAllLockedByRemoteLock = prefs.getBoolean(getString(R.string.pref_key_is_all_lock_by_remote_lock), false);
		if(isAllLockedByRemoteLock) {
			new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications).setMessage(R.string.dialog_msg_remote_lock_state).setPositiveButton(R.string.dialog_yes, new RemoteLockDisableListener(this, prefs)).setNegativeButton(R.string.dialog_no, null).show();
		}
		// All three pages are created before the adapter is attached, so instantiateItem reuses
		// them.
		settingsPage = new MainMenuPage(this);
		runningPage = new AppListViewPage(this, 1, -1L);
		screenPage = new AppListViewPage(this, 0);
		viewPager = (ViewPager) findViewById(R.id.app_list_viewpager);
		viewPager.setAdapter(pagerAdapter);
		// Page 1 opens by default; a recreated activity restores the page stored by
		// onSaveInstanceState.
		int defaultPageIndex = 1;
		if(savedInstanceState != null) {
			defaultPageIndex = savedInstanceState.getInt("EXTRA_LAST_VIEWPAGER_PAGE");
		}
		viewPager.setCurrentItem(defaultPageIndex);
		selectedPage = defaultPageIndex;
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tabs);
		tabStrip.setIndicatorColor(Color.parseColor("#FFfdc401"));
		tabStrip.setTextColor(Color.WHITE);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		// The tab strip is bound only after the adapter is set, and page changes are delivered to
		// ProtectorPageChangeListener.
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new ProtectorPageChangeListener(this));
		setServiceSwitchIcon(isServiceAlive);
		if(!AdHelper.getAdFlag("adRemoved", false)) {
			removeAdButton = (ImageView)findViewById(R.id.btn_remove_ad);
			removeAdButton.setVisibility(View.VISIBLE);
			removeAdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ProtectorActivity.this, PremiumUpgradeActivity2.class);
					startActivityForResult(intent, 0);
				}
			});
		}
		// The app wall button and interstitial preloading are used only when ads are not removed
		// and the ad state resolves to 1. The button's drawable is treated as an AnimationDrawable
		// that onResume starts and onStop stops.
		boolean showWallBtn = false;
		if(!AdHelper.getAdFlag("adRemoved", false) && AdConfig2.getInstance(this).resolveAdState(this) == 1) {
			showWallBtn = true;
		}
		if(showWallBtn) {
			if(appWallButton == null) {
				appWallButton = (ImageView)findViewById(R.id.btn_app_wall);
				appWallButton.setOnClickListener(new FunnyAdClickListener(this));
			}
			if(appWallButton.getVisibility() != View.VISIBLE) {
				appWallButton.setVisibility(View.VISIBLE);
			}
			appWallAnimation = (AnimationDrawable) appWallButton.getDrawable();
			AdHelper.loadAds(ProtectorActivity.this);

			InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader();
			AdRequest adRequest = new AdRequest.Builder().build();
			// With the ENABLE_ADMOB feature on, the interstitial loads through AdMob with
			// InterstitialLoadCallback; otherwise the loader's own loadInterstitial is used.
			if (AdHelper.isAdFeatureEnabled("ENABLE_ADMOB")){
				Log.d("sampledev_ads","start load.");
				String fId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
				InterstitialAd.load(this, fId, adRequest,
						new InterstitialLoadCallback(interstitialAdLoader, ProtectorActivity.this));
			}else {
				interstitialAdLoader.loadInterstitial(this);
			}
		}
		updateRemoveAdsButton();
		ImageButton serviceSwitchBtn = (ImageButton)findViewById(R.id.service_switch_btn);
		serviceSwitchBtn.setOnClickListener(new ServiceToggleListener(this, prefs));

		ImageButton shareAppBtn = (ImageButton) findViewById(R.id.app_share_btn);
		shareAppBtn.setImageResource(R.drawable.ic_app_share);
		shareAppBtn.setOnClickListener(new ShareClickListener(this));
		// checkPermissions runs at startup only when the combined running and screen status counts
		// are positive, for example 0 + 2.
		int runningAppStatus = ViewUtils.getStatusCount(getApplicationContext(), "running");
		int screenAppStatus = ViewUtils.getStatusCount(getApplicationContext(), "screen")+runningAppStatus;
		if(screenAppStatus > 0) {
			checkPermissions();
		}
		Handler mHandler = new Handler();
		// versionCode stays 0 if the package lookup fails. A value below the stored minimum
		// version shows the blocking update dialog; otherwise the update check runs as an async
		// task.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (versionCode < prefs.getInt(getString(R.string.pref_key_min_version), 0)) {
			showMinVersionUpdate();
		} else {
			new UpdateCheckTask(this, prefs, mHandler).execute(new Void[0]);
		}
	}

	/**
	 * Besides resuming the ad SDK, this applies any page refresh requested elsewhere, rereads the
	 * service state and refreshes the force-close dialog.
	 */
	@Override
	public void onResume() {
		// IronSource is resumed here and paused in onPause, keeping the SDK in step with the
		// activity.
		IronSource.onResume(this);
		super.onResume();
		boolean enabled;
		// Only on the first resume of a first launch (installDate still 0), and only if purchase
		// info was not checked yet, is ProtectorStartTaskRunnable posted to run after 2000 ms.
		if(firstResume){
			if(installDate == 0){
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				if(!prefs.getBoolean(getString(R.string.pref_key_check_purchase_info),false)){
					mainHandler.postDelayed(new ProtectorStartTaskRunnable(this), 2000);
				}
			}
			firstResume = false;
		}
		if(appWallAnimation != null){
			appWallAnimation.start();
		}
		// A set flag reloads the page's apps from its table, rebuilds the list, updates the tab
		// text and restarts the loader, then clears the flag so the reload happens once.
		if(ProtectorActivity.refreshFirstPage) {
			if(runningPage != null) {
				runningPage.apps = runningPage.loadApps(runningPage.tableName);
				runningPage.setupRecyclerView();
				runningPage.updateTabDesc();
				runningPage.startLoader();
			}
			ProtectorActivity.refreshFirstPage = false;
		}
		if(ProtectorActivity.refreshSecondPage) {
			if(screenPage != null) {
				screenPage.apps = screenPage.loadApps(screenPage.tableName);
				screenPage.setupRecyclerView();
				screenPage.updateTabDesc();
				screenPage.startLoader();
			}
			ProtectorActivity.refreshSecondPage = false;
		}
		boolean isAlive = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_service_enable), false);
		setServiceSwitchIcon(isAlive);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both "new" marks default to true. The warning icon is chosen only when neither mark is
		// set and the trespassing flag is true; for example, false, false and true give the
		// warning icon.
		boolean observerState = prefs.getBoolean(getString(R.string.pref_key_observer_new_mark), true);
		boolean passwordChangeState = prefs.getBoolean(getString(R.string.pref_key_add_password_new_mark), true);
		if(observerState || passwordChangeState) {
			enabled = true;
		} else {
			enabled = false;
		}
		int warningState = 0;
		if(!enabled && prefs.getBoolean(getString(R.string.pref_key_observer_trespassing_flag), false)) {
			warningState = R.drawable.ic_pref_notf_warning;
		}
		int alarmIcon = 0;
		if(enabled) {
			alarmIcon = R.drawable.ic_pref_notf_new;
		} else if(warningState != 0) {
			alarmIcon = warningState;
		}
		if(alarmIcon != 0) {
			getResources().getDrawable(alarmIcon);
		}
		// An ad state of 0 releases the banner, even if it was created in onCreate.
		if(AdConfig2.getInstance(this).resolveAdState(this) == 0) {
			releaseAdView();
		}
		((ImageButton)findViewById(R.id.service_switch_btn)).setEnabled(!AppLocker.passwordChecking);
		try {
			// Hides dialog items whose conditions became true while the user was in a settings
			// screen.
			if(forceCloseDialog != null) {
				forceCloseDialog.refresh();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Safe to call repeatedly: the field is nulled after destroy, and any Throwable from the ad
	 * SDK is swallowed.
	 */
	public final void releaseAdView() {
		try {
			if(adView != null) {
				adView.destroy();
				adView = null;
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * The dialog cannot be cancelled, and any dismissal finishes the activity through
	 * FinishActivityOnDismissListener.
	 */
	public void showMinVersionUpdate() {
		try {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications).setMessage(R.string.min_version_update_notice).setCancelable(false).setPositiveButton(R.string.dialog_ok, new MinVersionOkListener(this)).create();
			dialog.setOnDismissListener(new FinishActivityOnDismissListener(this));
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the on or off service icon; it does nothing when the button is not in the current
	 * layout.
	 */
	public void setServiceSwitchIcon(boolean isAlive) {
		ImageButton serviceSwitchBtn = (ImageButton)findViewById(R.id.service_switch_btn);
		if(serviceSwitchBtn != null) {
			serviceSwitchBtn.setImageResource(isAlive ? R.drawable.ic_title_menu_service_on : R.drawable.ic_title_menu_service_off);
		}
	}

	/**
	 * The tab strip refresh is posted 100 ms later through the main handler.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mainHandler.postDelayed(new TabStripRefreshRunnable(this), 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseAdView();
		try {
			ViewUtils.releaseViews(this);
		} catch (Throwable e) {
		}
	}

	/**
	 * The menu key jumps to the settings page (index 0) and consumes the event; all other keys go
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode != KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		}
		if(viewPager != null) {
			viewPager.setCurrentItem(0);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		IronSource.onPause(this);
	}

	/**
	 * Stores the current page so onCreate can reopen it after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("EXTRA_LAST_VIEWPAGER_PAGE", viewPager.getCurrentItem());
	}

	/**
	 * Stops the app wall animation that onResume started, before the activity stops.
	 */
	@Override
	public void onStop() {
		if(appWallAnimation != null){
			appWallAnimation.stop();
		}
		super.onStop();
	}
}
