/*
 * Handles the actions of a profile's menu dialog by the clicked row index: edit the app list,
 * rename, add a home-screen shortcut, and delete. Rename and delete open further dialogs, and
 * their listeners keep this object as parent to reach the adapter through host. Any other index
 * does nothing.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.widget.EditText;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.preference.ProfileAppListActivity;
import com.security.protector.applocker.preference.ProfilesMainActivity;

public class ProfileMenuClickListener implements DialogInterface.OnClickListener
{
    public final ProfilesMainActivity activity;
    public final ProfileOwner host;
    public final ProfilesMainActivity.ProfileEntry profile;
    public final int mode;

    public ProfileMenuClickListener(ProfilesMainActivity activity, ProfileOwner host,
                                    int mode, ProfilesMainActivity.ProfileEntry profile)
    {
        this.host = host;
        this.mode = mode;
        this.profile = profile;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Mode 0 is the main profile: its app list can't be edited and it can't be deleted.
        switch (which) {
            case 0: {

                if (mode != 0) {
                    // The profile's id and name go along as extras, and the result comes back to
                    // the activity under request code 0.
                    Intent intent = new Intent(this.activity, ProfileAppListActivity.class);
                    intent.putExtra("EXTRA_PROFILE_ID", this.profile.id);
                    intent.putExtra("EXTRA_PROFILE_NAME", this.profile.name);
                    this.activity.startActivityForResult(intent, 0);
                }
                else
                    Toast.makeText(this.activity.getApplicationContext(),
                            R.string.toast_msg_profile_main_profile_edit_notice, Toast.LENGTH_LONG).show();
            }
            break;

            case 1: {
                // The field starts with the current name. ProfileNameSaveListener reads its text
                // when the dialog's button is pressed.
                EditText nameInput = new EditText(this.activity);
                nameInput.setText(this.profile.name);

                ProfileNameSaveListener onSave =
                        new ProfileNameSaveListener(this.activity,
                                this, nameInput, mode, profile);

                this.activity.showNameDialog(nameInput, onSave);
            }
            break;

            case 2: {
                // The shortcut opens SAPLockActivity as the main action in a new task, with
                // EXTRA_WHERE set to 10 and the profile's id and name as extras.
                Intent shortcutIntent = new Intent(this.activity.getApplicationContext(), SAPLockActivity.class);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.putExtra("EXTRA_WHERE", 10);
                shortcutIntent.putExtra("EXTRA_PROFILE_ID", this.profile.id);
                shortcutIntent.putExtra("EXTRA_PROFILE_NAME", this.profile.name);

                // On Android 8.0 and up, pinning goes through ShortcutManager. If the manager is
                // missing or pinning isn't supported, nothing happens and no notice is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ShortcutManager shortcutManager = this.activity.getSystemService(ShortcutManager.class);
                    if (shortcutManager != null) {
                        if (shortcutManager.isRequestPinShortcutSupported()) {
                            // The profile name is both the shortcut id and its label, so two
                            // profiles with the same name share one shortcut id.
                            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(this.activity, this.profile.name)
                                    .setShortLabel(this.profile.name)
                                    .setIcon(Icon.createWithResource(this.activity, R.mipmap.ic_launcher))
                                    .setIntent(shortcutIntent)
                                    .build();

                            shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                        }
                    }
                }
                else {
                    // Older versions send the launcher's INSTALL_SHORTCUT broadcast instead, and a
                    // shortcut appears only if the launcher handles it.
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.profile.name);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                            .fromContext(this.activity.getApplicationContext(), R.mipmap.ic_launcher));
                    intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                    this.activity.sendBroadcast(intent);
                }
            }
            break;
            case 3: {

                if (mode != 0) {

                    // OK passes the delete to ProfileDeleteConfirmListener, and Cancel does
                    // nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setTitle(this.profile.name).setMessage(R.string.dialog_msg_delete_profile).
                            setPositiveButton(R.string.dialog_ok,
                                    new ProfileDeleteConfirmListener(this.activity, this, this.profile)).
                            setNegativeButton(R.string.dialog_cancel, null).show();
                }
                else
                    Toast.makeText(this.activity.getApplicationContext(),
                            R.string.toast_msg_profile_main_profile_delete_notice, Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
}
