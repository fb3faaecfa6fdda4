/*
 * Routes taps on the main menu to the matching screen. Each MenuItem's id is the drawable resource
 * set by MainMenuLoadTask, so one value serves both as the icon and as the key compared here;
 * adding a menu entry needs a branch in both places. Most entries open an activity for a result
 * with its own request code, a few open plain activities, the lock-screen entry first asks for
 * storage permission, and the gallery entry opens a store listing.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.security.protector.applocker.AdditionalLocksActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.AddPasswordMainActivity;
import com.security.protector.applocker.preference.EntireLockMainActivity;
import com.security.protector.applocker.preference.ObserverMainActivity;
import com.security.protector.applocker.preference.PasswordPreferenceActivity;
import com.security.protector.applocker.preference.ProfilesMainActivity;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;
import com.security.protector.applocker.preference.RemoteMainActivity;
import com.security.protector.applocker.preference.SmartLockMainActivity;
import com.security.utils.faq.FAQActivity;

public class MainMenuItemClickListener implements AdapterView.OnItemClickListener {

    public final MainMenuLoadTask task;

    public MainMenuItemClickListener(MainMenuLoadTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Section headers are not MenuItem objects, so tapping them does nothing.
        Object item = task.screen.adapter.getItem(position);
        if (item instanceof MainMenuPage.MenuItem) {
            int menuId = ((MainMenuPage.MenuItem) item).id;
            // An id with no matching branch is ignored.
            if (menuId == R.drawable.ic_top_pref_lock_screen) {
                // The lock-screen settings open only through PermissionResultListener once storage
                // permission is granted; a denial may show an explanation dialog instead.
                PermissionActivity.PermissionHandler.getInstance(task.screen.activity).requestPermissions(new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" }, new PermissionResultListener(this), false);
            } else if (menuId == R.drawable.ic_top_pref_settings) {
                task.screen.activity.startActivity(new Intent(task.screen.activity, ProtectPreferenceActivity.class));
            } else if (menuId == R.drawable.ic_title_menu_key) {
                task.screen.activity.startActivity(new Intent(task.screen.activity, PasswordPreferenceActivity.class));
            } else if (menuId == R.drawable.ic_sys_app_info) {
                task.screen.activity.startActivity(new Intent(task.screen.activity, FAQActivity.class));
            } else if (menuId == R.drawable.ic_top_pref_observer) {
                // The request codes used below (1, 5, 10, 6, 3, 2, 7) are all different, so the
                // activity can tell which screen returned.
                task.screen.activity.startActivityForResult(new Intent(task.screen.activity, ObserverMainActivity.class), 1);
            } else if (menuId == R.drawable.ic_top_pref_add_password) {
                task.screen.activity.startActivityForResult(new Intent(task.screen.activity, AddPasswordMainActivity.class), 5);
            } else if (menuId == R.drawable.ic_top_pref_lock_remote) {
                task.screen.activity.startActivityForResult(new Intent(task.screen.activity, RemoteMainActivity.class), 10);
            } else if (menuId == R.drawable.ic_top_pref_system_lock) {
                task.screen.activity.startActivityForResult(new Intent(task.screen.activity, AdditionalLocksActivity.class), 6);
            } else if (menuId == R.drawable.ic_top_pref_entire_lock) {
                task.screen.activity.startActivityForResult(new Intent(task.screen.activity, EntireLockMainActivity.class), 3);
            } else if (menuId == R.drawable.ic_top_pref_lock_conv) {
                task.screen.activity.startActivityForResult(new Intent(task.screen.activity, SmartLockMainActivity.class), 2);
            } else if (menuId == R.drawable.ic_top_pref_secure_gallery) {
                // Starting a market: link throws when no app can handle it, and the catch turns
                // that into a toast instead of a crash.
                try {
                    task.screen.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=hidepictures.videolocker.filehider")));
                } catch (Exception e) {
                    Toast.makeText(task.screen.activity, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
                }
            } else if (menuId == R.drawable.ic_top_pref_profiles) {
                task.screen.activity.startActivityForResult(new Intent(task.screen.activity, ProfilesMainActivity.class), 7);
            }
        }
    }
}
