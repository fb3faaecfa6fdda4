/*
 * Builds the main menu off the UI thread and shows it when done. doInBackground creates two lists
 * of MenuItem objects, each with a title, a drawable id that doubles as the click key, and a tint.
 * It asks the screen to fill in status for items that have one, wraps both lists in a sectioned
 * adapter, and installs the click listener. onPostExecute then swaps the progress bar for the list
 * and attaches the adapter, so the list gets its adapter only after it is fully built.
 */
package app.listeners;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.security.protector.applocker.AppSelectActivity;
import com.security.protector.applocker.R;

import java.util.ArrayList;

import app.ads2.AdConfig2;
import app.lockscreen.ViewUtils;

/**
 * Takes no input and reports no progress. The screen given to the constructor is both read and
 * written, since its adapter field is replaced.
 */
public class MainMenuLoadTask extends AsyncTask<Void, Object, Void> {

    /**
     * Shared with MainMenuItemClickListener and PermissionResultListener, which reach the activity
     * and adapter through it.
     */
    public final MainMenuPage screen;

    @Override
    public Void doInBackground(Void... params) {
        // commonList fills the first section and advancedList the second, and the order of the add
        // calls is the order the rows appear.
        ArrayList<MainMenuPage.MenuItem> commonList = new ArrayList<>();
        ArrayList<MainMenuPage.MenuItem> advancedList = new ArrayList<>();

        MainMenuPage.MenuItem common_password_item = new MainMenuPage.MenuItem();
        common_password_item.title = screen.activity.getString(R.string.pref_cate_password_pattern_settings);
        common_password_item.id = R.drawable.ic_title_menu_key;
        common_password_item.tint = Color.parseColor("#7b93e0");
        commonList.add(common_password_item);
        MainMenuPage.MenuItem tempMenuItem = new MainMenuPage.MenuItem();
        tempMenuItem.title = screen.activity.getString(R.string.pref_title_default_settings);
        tempMenuItem.id = R.drawable.ic_top_pref_settings;
        tempMenuItem.tint = Color.parseColor("#f29488");
        commonList.add(tempMenuItem);
        MainMenuPage.MenuItem tempMenuItem3 = new MainMenuPage.MenuItem();
        tempMenuItem3.title = screen.activity.getString(R.string.pref_title_default_faq);
        tempMenuItem3.id = R.drawable.ic_sys_app_info;
        tempMenuItem3.tint = Color.parseColor("#c297cd");
        commonList.add(tempMenuItem3);
        MainMenuPage.MenuItem tempMenuItem4 = new MainMenuPage.MenuItem();
        tempMenuItem4.title = screen.activity.getString(R.string.pref_title_lock_screen_decorating);
        tempMenuItem4.id = R.drawable.ic_top_pref_lock_screen;
        tempMenuItem4.tint = Color.parseColor("#9eba5a");
        advancedList.add(tempMenuItem4);
        MainMenuPage.MenuItem tempMenuItem5 = new MainMenuPage.MenuItem();
        tempMenuItem5.title = screen.activity.getString(R.string.pref_title_observer);
        tempMenuItem5.id = R.drawable.ic_top_pref_observer;
        tempMenuItem5.tint = Color.parseColor("#ebbe66");
        // The screen sets this item's status from its own state before the item is added; the next
        // several items follow the same pattern.
        screen.setObserverState(tempMenuItem5);
        advancedList.add(tempMenuItem5);
        MainMenuPage.MenuItem tempMenuItem6 = new MainMenuPage.MenuItem();
        tempMenuItem6.title = screen.activity.getString(R.string.pref_title_add_password_pref);
        tempMenuItem6.id = R.drawable.ic_top_pref_add_password;
        tempMenuItem6.tint = Color.parseColor("#80c4b5");
        screen.setAddPasswordState(tempMenuItem6);
        advancedList.add(tempMenuItem6);
        MainMenuPage.MenuItem tempMenuItem7 = new MainMenuPage.MenuItem();
        tempMenuItem7.title = screen.activity.getString(R.string.pref_title_remote_lock_control);
        tempMenuItem7.id = R.drawable.ic_top_pref_lock_remote;
        tempMenuItem7.tint = Color.parseColor("#7bbee0");
        screen.setRemoteLockState(tempMenuItem7);
        advancedList.add(tempMenuItem7);
        MainMenuPage.MenuItem tempMenuItem8 = new MainMenuPage.MenuItem();
        tempMenuItem8.title = screen.activity.getString(R.string.main_menu_profiles);
        tempMenuItem8.id = R.drawable.ic_top_pref_profiles;
        tempMenuItem8.tint = Color.parseColor("#c297cd");
        screen.setProfileState(tempMenuItem8);
        advancedList.add(tempMenuItem8);
        MainMenuPage.MenuItem tempMenuItem11 = new MainMenuPage.MenuItem();
        tempMenuItem11.title = screen.activity.getString(R.string.additional_locks_btn_text);
        tempMenuItem11.id = R.drawable.ic_top_pref_system_lock;
        tempMenuItem11.tint = Color.parseColor("#97c592");
        screen.setLockState(tempMenuItem11);
        advancedList.add(tempMenuItem11);
        MainMenuPage.MenuItem tempMenuItem10 = new MainMenuPage.MenuItem();
        tempMenuItem10.title = screen.activity.getString(R.string.dialog_title_entire_lock);
        tempMenuItem10.id = R.drawable.ic_top_pref_entire_lock;
        tempMenuItem10.tint = Color.parseColor("#e0a07b");
        // Status is the on badge when the entire-lock preference is true, and 0 when it is false
        // or unset. It is read here directly rather than through a screen helper.
        tempMenuItem10.status = screen.prefs.getBoolean(screen.activity.getString(R.string.pref_key_enable_entire_lock), false) ? R.drawable.ic_pref_stat_on : 0;
        advancedList.add(tempMenuItem10);
        MainMenuPage.MenuItem tempMenuItem9 = new MainMenuPage.MenuItem();
        tempMenuItem9.title = screen.activity.getString(R.string.smart_lock_title);
        tempMenuItem9.id = R.drawable.ic_top_pref_lock_conv;
        tempMenuItem9.tint = Color.parseColor("#fca28a");
        screen.setSmartLockState(tempMenuItem9);
        advancedList.add(tempMenuItem9);

        // Offer the vault app one day after install, unless it is installed or the user is ad-free
        if(System.currentTimeMillis() - screen.prefs.getLong(screen.activity.getString(R.string.pref_key_install_date_dont_use_ad), 0) > 24 * 3600 * 1000 && !ViewUtils.isPackageInstalled(screen.activity, "hidepictures.videolocker.filehider") && !ViewUtils.isPackageInstalled(screen.activity, "hidepictures.videolocker.filehider") && !AdConfig2.getInstance(screen.activity).isAdFree(screen.activity)) {
            MainMenuPage.MenuItem tempMenuItem12 = new MainMenuPage.MenuItem();
            tempMenuItem12.title = screen.activity.getString(R.string.ad_video_vault_title);
            tempMenuItem12.id = R.drawable.ic_top_pref_secure_gallery;
            tempMenuItem12.tint = Color.parseColor("#a5b0b3");
            advancedList.add(tempMenuItem12);
        }
        // A new adapter replaces any earlier one each time the task runs; each addSection call
        // takes a section title followed by that list's adapter.
        screen.adapter = new AppSelectActivity.SectionedAdapter(screen.activity, R.layout.section_listview_cate);
        screen.adapter.addSection(screen.activity.getString(R.string.pref_cate_default_settings), new MainMenuPage.MenuItemAdapter(screen.activity, R.layout.main_menu_item, commonList));
        screen.adapter.addSection(screen.activity.getString(R.string.pref_cate_advanced_features), new MainMenuPage.MenuItemAdapter(screen.activity, R.layout.main_menu_item, advancedList));
        // The listener holds this task and reads screen.adapter at click time, so it sees the
        // adapter built above.
        screen.menuList.setOnItemClickListener(new MainMenuItemClickListener(this));
        
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Runs on the UI thread. If the root view or a child lookup is null, the
        // NullPointerException is swallowed and the remaining steps are skipped, leaving the
        // progress bar as it was.
        try {
            screen.rootView.findViewById(R.id.main_menu_list_view).setVisibility(View.VISIBLE);
            screen.rootView.findViewById(R.id.main_menu_progressbar).setVisibility(View.GONE);
            screen.menuList.setAdapter(screen.adapter);
        }catch(NullPointerException e){ }
    }

    public MainMenuLoadTask(MainMenuPage screen) {
        this.screen = screen;
    }
}
