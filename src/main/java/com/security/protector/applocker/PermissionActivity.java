/*
 * Requests Android runtime permissions through a throwaway activity and delivers the outcome to a
 * callback. A caller takes the shared PermissionHandler from getInstance and calls
 * requestPermissions; that reports success at once before Android 6.0 or when nothing is missing,
 * and otherwise starts this activity with the missing permissions. The activity asks the system,
 * turns the answers into a message (what 1 for granted, what 2 for denied), and sends it to the
 * singleton handler, which calls the stored callback. The handler's static instance and its
 * callback are shared state: only the callback from the latest request is kept, and it receives
 * any result.
 */
package com.security.protector.applocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import app.listeners.PermissionDialogClickListener;

import java.util.ArrayList;

public class PermissionActivity extends Activity {

    /**
     * Holds the permissions from EXTRA_PERMISSIONS, or null when the extra is absent.
     */
    public String[] requestedPermissions;

    /**
     * The no-argument Handler superclass constructor binds to the looper of the thread that
     * creates it, so results are delivered on whichever thread first called getInstance.
     */
    public static class PermissionHandler extends Handler {
        /**
         * Created lazily with the first context passed to getInstance; contexts passed later are
         * ignored.
         */
        public static PermissionHandler instance;
        public PermissionCallback callback;
        public Context context;

        public interface PermissionCallback {
            void onPermissionsDenied(String[] deniedPermissions, boolean permanentlyDenied);

            void onPermissionsGranted();
        }

        public static PermissionHandler getInstance(Context context) {
            if (instance == null) {
                instance = new PermissionHandler(context);
            }
            return instance;
        }

        public PermissionHandler(Context context) {
            this.context = context;
        }

        /**
         * Before Android 6.0, permissions are granted at install, so every check succeeds.
         */
        public static boolean hasPermission(Context context, String permission) {
            boolean granted = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
            return granted;
        }

        public static boolean hasAllPermissions(Context context, String[] permissions) {
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns true as soon as any entry of codes equals any entry of permissions; an empty
         * codes array gives false.
         */
        public static boolean containsAny(String[] codes, String[] permissions) {
            for (String code : codes) {
                boolean found = false;
                for (String permission : permissions) {
                    if (permission.equals(code)) {
                        found = true;
                    }
                }
                if (found) {
                    return true;
                }
            }
            return false;
        }

        public static AlertDialog createPermissionDialog(Context context, String[] permissions) {
            String message = "";
            for (int i = 0; i < permissions.length; i++) {
                StringBuilder sb = new StringBuilder(String.valueOf(message));
                sb.append("- ");
                // "android.permission.READ_PHONE_STATE" becomes "READ Phone State "
                String[] words = permissions[i].replace("android.permission.", "").split("_");
                String formattedPermissionName = "";
                for (String word : words) {
                    StringBuilder nameBuilder = new StringBuilder(String.valueOf(formattedPermissionName));
                    // Each word keeps its first letter and lowercases the rest, so
                    // "READ_PHONE_STATE" yields "Read Phone State " with a trailing space.
                    nameBuilder.append(word.substring(0, 1));
                    nameBuilder.append(word.substring(1).toLowerCase());
                    nameBuilder.append(" ");
                    formattedPermissionName = nameBuilder.toString();
                }

                message = sb.append(formattedPermissionName).append("\n").toString();
            }

            // OK is handled by PermissionDialogClickListener; Cancel has no listener and only
            // dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_notifications)
                    .setMessage(context.getString(R.string.request_allow_permissions_text)
                            + "\n\n" + context.getString(R.string.request_allow_permissions_text_path) + "\n\n" + message)
                    .setPositiveButton(R.string.dialog_ok, new PermissionDialogClickListener(context))
                    .setNegativeButton(R.string.dialog_cancel, null);
            return builder.create();
        }

        public static void showPermissionDialog(Context context, String[] permissions) {
            try {
                // show() throws BadTokenException when the context's window can no longer host a
                // dialog; the exception is swallowed, so no dialog appears in that case.
                createPermissionDialog(context, permissions).show();
            } catch (WindowManager.BadTokenException e) {
            }
        }

        public static boolean checkOverlayPermission(Context context) {
            Log.e("android_permission", "1");
            // Before Android 6.0 there is no runtime overlay permission, so the check passes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.e("android_permission", "sdk");
                return true;
            }
            return Settings.canDrawOverlays(context);
        }

        public void requestPermissions(String[] permissions, PermissionCallback callback, boolean blackBackground) {
            if (callback != null) {
                // The callback is stored before any early return, so it replaces the one from any
                // earlier request, and the immediate paths below report through it too.
                this.callback = callback;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    callback.onPermissionsGranted();
                    return;
                }
                ArrayList<String> permissionsToRequest = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    // Only permissions not yet granted are forwarded; asking for two when one is
                    // already held launches the activity with just the other.
                    if (this.context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(permissions[i]);
                    }
                }

                if (permissionsToRequest.isEmpty()) {
                    this.callback.onPermissionsGranted();
                    return;
                }
                Intent intent = new Intent(this.context, PermissionActivity.class);
                // NEW_TASK is set because the stored context need not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("EXTRA_PERMISSIONS", permissionsToRequest.toArray(new String[permissionsToRequest.size()]));
                intent.putExtra("EXTRA_BACKGROUND_BLACK", blackBackground);
                this.context.startActivity(intent);
                return;
            }
            // A null callback is rejected with a NullPointerException, since throwing null throws
            // that exception.
            throw null;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.callback != null) {
                switch (msg.what) {
                    case 1:
                        this.callback.onPermissionsGranted();
                        return;
                    case 2:
                        // arg1 is 1 when a denied permission may no longer be requested
                        this.callback.onPermissionsDenied((String[]) msg.obj, msg.arg1 == 1);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Passing 0, 0 removes the closing animation, so the transparent activity disappears without a
     * visible transition.
     */
    public final void finishWithoutTransition() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was interrupted; the activity closes and no callback
        // fires.
        if (permissions.length <= 0) {
            finishWithoutTransition();
            return;
        }
        ArrayList<String> deniedPermissions = new ArrayList<>();
        boolean shouldShowRationale = false;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
                if (!shouldShowRationale) {
                    // The flag becomes true once any denied permission no longer gets a rationale.
                    // For example, a denial with "don't ask again" returns false here, so the flag
                    // turns true and arg1 becomes 1.
                    shouldShowRationale = !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
        }

        if (deniedPermissions.isEmpty()) {
            // Messages go to the singleton, whose stored callback came from the latest
            // requestPermissions call.
            PermissionHandler.getInstance(this).sendEmptyMessage(1);
        } else {
            Message msg = PermissionHandler.getInstance(this).obtainMessage();
            msg.what = 2;
            msg.obj = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            msg.arg1 = shouldShowRationale ? 1 : 0;
            PermissionHandler.getInstance(this).sendMessage(msg);
        }
        finishWithoutTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With FLAG_NOT_TOUCHABLE the window takes no touches, so they pass to whatever lies
        // behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (getIntent().getBooleanExtra("EXTRA_BACKGROUND_BLACK", false)) {
            // The caller's EXTRA_BACKGROUND_BLACK choice gives the decor view a solid background
            // instead of the default.
            getWindow().getDecorView().setBackgroundColor(-16777216);
        }
        try {
            // Locking orientation keeps a rotation from recreating the activity, and so
            // re-requesting, while the system prompt is up; an IllegalStateException from this
            // call is ignored and the request continues.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } catch (IllegalStateException e) {
        }
        this.requestedPermissions = getIntent().getStringArrayExtra("EXTRA_PERMISSIONS");
        String[] permissions = this.requestedPermissions;
        if (permissions != null) {
            // The request code is not checked in onRequestPermissionsResult.
            requestPermissions(permissions, 1);
        } else {
            finishWithoutTransition();
        }
    }
}
