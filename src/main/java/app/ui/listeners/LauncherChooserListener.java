/*
 * Item click handler for the launcher list dialog. It takes the ResolveInfo at the tapped position
 * and stores its package name under the preferred-launcher key, both in the default shared
 * preferences and in LockSettings. It then optionally starts that launcher's home activity and
 * finally dismisses the dialog.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.R;

import app.lockscreen.LockSettings;

import java.util.List;

/**
 * Saves the tapped launcher as the one HOME opens while this app is the home app, then closes the
 * list. With shouldAlwaysStartHome it also starts that launcher.
 */
public class LauncherChooserListener implements AdapterView.OnItemClickListener {
    public final List<ResolveInfo> resolves;
    public final Context context;
    public final AlertDialog dialog;
    public final boolean shouldAlwaysStartHome;

    public LauncherChooserListener(List<ResolveInfo> resolves, Context context, AlertDialog dialog, boolean shouldAlwaysStartHome) {
        this.resolves = resolves;
        this.context = context;
        this.dialog = dialog;
        this.shouldAlwaysStartHome = shouldAlwaysStartHome;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows follow the order of resolves, so the position picks the launcher.
        ResolveInfo resolveInfo = resolves.get(position);
        // Only the package name is stored; the activity name is used just for the launch below.
        String packageName = resolveInfo.activityInfo.packageName;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_preferred_home_launcher_packagename), packageName)
                .commit();
        // The same value is also written to LockSettings, so both stores hold the chosen package.
        LockSettings.getInstance(context).put(R.string.pref_key_preferred_home_launcher_packagename, packageName);
        if (shouldAlwaysStartHome) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // setClassName targets exactly the tapped launcher's activity, so the system chooser
            // is not shown.
            intent.setClassName(packageName, resolveInfo.activityInfo.name);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failed launch is swallowed; the choice stays saved and the dialog still closes.
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
        dialog.dismiss();
    }
}
