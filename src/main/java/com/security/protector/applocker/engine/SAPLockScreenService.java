/*
 * Shows a lock screen over other apps as a window-manager overlay, driven by the intents that
 * start the service. onCreate builds one LockOverlay; onStartCommand either builds and adds its
 * LockScreen when none is shown (set) or updates the shown one for a new target package (reset).
 * LockOverlay holds the WindowManager, the layout params, the lock view and an optional permission
 * dialog view, and its lockView being null is what marks that no lock screen is shown. set must
 * run before reset, release or the configuration rebuild, since they act on that view. On destroy
 * the overlay is released at once when pendingDestroy is set, otherwise a LockScreenRefresher is
 * posted 250 ms later.
 */
package com.security.protector.applocker.engine;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.security.protector.applocker.AllowPermissionCheckActivity;
import com.security.protector.applocker.NotificationBarSelectJobActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;

import app.lockscreen.LockBackgroundManager;
import app.lockscreen.LockScreen;
import app.lockscreen.LockScreenRefresher;
import app.lockscreen.LockScreenRunnable;
import app.lockscreen.LockSettings;
import app.lockscreen.PasswordManager;
import app.lockscreen.ScreenActionTask;
import app.lockscreen.ServiceStopper;
import app.lockscreen.OverlayAllowPermissionClickListener;
import app.lockscreen.ViewUtils;

import java.lang.ref.WeakReference;

public class SAPLockScreenService extends Service {
    /**
     * Created in onCreate, so it is non-null in every later callback; only its lockView varies.
     */
    public SAPLockScreenService.LockOverlay overlay;
    /**
     * Static, so the notification is built once and reused by every later foreground start in the
     * process.
     */
    public static Notification foregroundNotification;

    public SAPLockScreenService() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.overlay.onConfigurationChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no lock view there is nothing to tear down; otherwise pendingDestroy chooses an
        // immediate release or a refresh posted 250 ms later that leaves lockView in place.
        if(this.overlay.lockView != null) {
            if(this.overlay.pendingDestroy) {
            	this.overlay.release();
            } else {
            	this.overlay.handler.postDelayed(new LockScreenRefresher(this.overlay), 250L);
            }
        }

        // Finishes the active BackgroundActivity so it does not outlive the service.
        if(BackgroundActivity.needsWorkaround()) {
            Activity activity = BackgroundActivity.activeInstance;
            if(activity != null) {
                activity.finish();
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing; START_NOT_STICKY is returned on every path, so the system
        // does not restart the service with a null intent after killing it.
        if(intent == null) {
            return Service.START_NOT_STICKY;
        } else if(this.overlay.lockView == null) {
            PasswordManager.PasswordEntry passwordEntry;
            if(BackgroundActivity.needsWorkaround()) {
                // A missing password id reads as -1L; only entries with fingerprint or biometric
                // enabled launch BackgroundActivity before running LockScreenRunnable.
                passwordEntry = PasswordManager.getInstance(this).getEntry(intent.getLongExtra("EXTRA_PASSWORD_ID", -1L));
                if(passwordEntry.fingerprintEnabled || passwordEntry.biometricEnabled) {
                    BackgroundActivity.launchThenRun(this, new LockScreenRunnable(this));
                }
            }

            // Foreground mode is used only from API 28 and only when the caller asks for it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && intent.getBooleanExtra("EXTRA_SERVICE_LOCK_SCREEN_FOREGROUND", false)) {
                if(foregroundNotification == null) {
                    PendingIntent pendingIntent;
                    Notification.Builder builder;
                    pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NotificationBarSelectJobActivity.class), 0);
                    builder = new Notification.Builder(this, "NOTIFICATION_CHANNEL_LOCK_SCREEN");
                    builder.setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.notification_icon_transparency_lock_on)
                            .setWhen(System.currentTimeMillis());
                    foregroundNotification = builder.build();

                    foregroundNotification.priority = Notification.PRIORITY_LOW;
                }
                // Called on every such start, even when the cached notification is reused.
                startForeground(382049, foregroundNotification);
            }

            // The ServiceStopper goes into the lock screen's action task so lock screen actions
            // can stop this service.
            this.overlay.set(intent, new ServiceStopper(this));
        } else {
            // A lock screen is already shown, so it is reused rather than added again.
            this.overlay.reset(intent);
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.overlay = new SAPLockScreenService.LockOverlay(this);
    }

    public static class LockOverlay {
        public Service service;
        public WindowManager windowManager;
        public WindowManager.LayoutParams layoutParams;
        public LockScreen lockView;
        public View dialogView;
        public Handler handler;
        public String packageName;
        /**
         * Read in onDestroy to choose between releasing now and posting a deferred refresh.
         */
        public boolean pendingDestroy;

        public LockOverlay(Service service) {
            // Starts empty rather than null, so the comparison in reset works before any target is
            // set.
            this.packageName = "";
            this.service = service;
            // Bound to the looper of the thread that builds the overlay, which is where onCreate
            // runs.
            this.handler = new Handler();
            this.windowManager = (WindowManager)this.service.getSystemService(Context.WINDOW_SERVICE);
        }

        /**
         * Builds the LockScreen, picks the window type, flags and size, then adds the view; if
         * adding fails, the fallback depends on the overlay permission and the API level.
         */
        public void set(Intent intent, ServiceStopper serviceStopper) {
            this.packageName = intent.getStringExtra("EXTRA_PACKAGE");
            this.lockView = new LockScreen(this.service, intent, new ScreenActionTask(this, serviceStopper));
            WindowManager.LayoutParams params = null;
            // The window type comes from the full-screen setting; from API 26 apps may only add
            // TYPE_APPLICATION_OVERLAY.
            int type = LockSettings.getInstance(this.service).isLockScreenFullScreen() ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_PHONE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            PasswordManager.PasswordEntry info = PasswordManager.getInstance(this.service).getEntry(intent.getLongExtra("EXTRA_PASSWORD_ID", -1));
            // Lock types other than 2 add FLAG_NOT_FOCUSABLE.
            int screenSubFlags = 16778016;
            if (info.lockType != 2) {
                screenSubFlags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            // In portrait the window takes the real display size, for example 1080 by 2400 gives a
            // 1080 by 2400 window; in landscape params stays null and the match-parent fallback
            // below is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                Point realSize = new Point();
                this.windowManager.getDefaultDisplay().getRealSize(realSize);
                if (realSize.x < realSize.y) {
                    params = new WindowManager.LayoutParams(realSize.x, realSize.y, 0, 0, type, screenSubFlags, PixelFormat.TRANSLUCENT);
                    params.gravity = 8388659;
                    // Orientation is pinned to portrait unless the landscape lock screen setting
                    // is on.
                    if (!LockSettings.getInstance(this.service).isLandscapeLockScreen()) {
                        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    boolean isFakeLock = intent.getBooleanExtra("EXTRA_IS_FAKE_LOCK", false);
                    boolean showSoftInput = false;
                    // The soft input mode is set only for lock type 2 on a real lock, and only
                    // when fingerprint is not enabled on both the entry and the setting.
                    if (info.lockType == 2 && !isFakeLock) {
                        boolean fingerprintEnabled = info.fingerprintEnabled;
                        if (!fingerprintEnabled || !LockSettings.getInstance(this.service).isEnableFingerprintLockscreen()) {
                            showSoftInput = true;
                        }
                    }
                    if (showSoftInput) {
                        params.softInputMode = 37;
                    }
                }
            }
            // Used when the API is below 27 or the display is wider than tall.
            if (params == null) {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0, type, screenSubFlags, PixelFormat.TRANSLUCENT);
                params.gravity = 8388659;
                LockSettings.getInstance(this.service).isLandscapeLockScreen();
                intent.getBooleanExtra("EXTRA_IS_FAKE_LOCK", false);
                params.softInputMode = 37;
            }
            this.layoutParams = params;
            try {
                // Above API 28, a target whose package starts with com.android.settings gets
                // TYPE_PRESENTATION.
                if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P) && this.packageName.startsWith("com.android.settings")) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PRESENTATION;
                }
                this.windowManager.addView(this.lockView.rootView, this.layoutParams);
                return;
            } catch (Exception e) {
                // With the permission granted the failure is only logged; lockView stays assigned
                // although it is not attached.
                if (PermissionActivity.PermissionHandler.checkOverlayPermission(service)) {
                    Log.e("android_permission", "7");
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    // Above API 28 without the permission, any partly added lock view is removed
                    // and the permission dialog is shown as a presentation window with no soft
                    // input mode; any failure here is dropped.
                    try {
                        try {
                            windowManager.removeView(lockView.rootView);
                        } catch (IllegalArgumentException ignored) {
                        }
                        dialogView = createDialogView();
                        layoutParams.softInputMode = 0;
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PRESENTATION;
                        windowManager.addView(dialogView, layoutParams);
                    } catch (Exception ignored) {
                    }
                } else {
                    // On older APIs the permission check activity is opened with argument 2;
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                    // context.
                    Intent permissionIntent = AllowPermissionCheckActivity.createIntent(service, 2);
                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(permissionIntent);
                    Toast.makeText(this.service, R.string.toast_msg_system_overlay_permission_for_marshmallow,
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Builds the overlay-permission prompt: the shared dialog layout with its message hidden,
         * the permission view inserted and only the OK button left, on a translucent dark
         * background.
         */
        public final View createDialogView() {
            Context wrapper = new ContextThemeWrapper(this.service, R.style.SAProtectorTheme);
            LayoutInflater inflater = LayoutInflater.from(wrapper);
            View view = inflater.inflate(R.layout.dialog_view, (ViewGroup) null);
            view.findViewById(R.id.dialog_view_layout).getLayoutParams().width =
                    LockScreen.getDialogWidth(this.service);
            ((TextView) view.findViewById(R.id.dialog_view_title_text)).setText(R.string.dialog_notifications);
            view.findViewById(R.id.dialog_view_msg_text).setVisibility(View.GONE);
            View permissionsView = inflater.inflate(R.layout.allow_permissions_view, (ViewGroup) null);
            ((TextView) permissionsView.findViewById(R.id.allow_permissions_view_msg_text)).setText(R.string.toast_msg_system_overlay_permission_for_marshmallow);
            ViewGroup contents = (ViewGroup) view.findViewById(R.id.dialog_view_contents);
            contents.setVisibility(View.VISIBLE);
            contents.addView(permissionsView);
            Button button = (Button) view.findViewById(R.id.button1);
            button.setText(R.string.dialog_ok);
            // The listener gets this overlay, so it can act on the overlay's windows.
            button.setOnClickListener(new OverlayAllowPermissionClickListener(this));
            view.findViewById(R.id.button2).setVisibility(View.GONE);
            view.setClickable(false);
            view.setBackgroundColor(Color.parseColor("#dd000000"));
            return view;
        }

        /**
         * Points the shown lock screen at the intent's target, changing only as much as the new
         * intent requires.
         */
        public void reset(Intent intent) {
            String packageName = intent.getStringExtra("EXTRA_PACKAGE");
            // A missing or unchanged package leaves everything as is, so repeated starts for the
            // same app do not rebuild the view.
            if (packageName != null && !packageName.equals(this.packageName)) {
                this.packageName = packageName;
                LockScreen lockView = this.lockView;
                try {
                    lockView.intent = intent;
                    // The previous entry, target and mode are saved before readIntent so the
                    // changes can be found afterwards.
                    PasswordManager.PasswordEntry previousEntry = lockView.lockInfo;
                    String previousTarget = lockView.packageName;
                    int previousMode = lockView.lockType;
                    lockView.readIntent(intent);
                    // Moving into lock type 6 from another type sets the static flag, closes an
                    // open force-close dialog when shown from an activity, and rebuilds the whole
                    // lock.
                    if (lockView.lockType == 6 && lockView.lockType != previousMode) {
                        LockScreen.lockModeChanged = true;
                        if (lockView.fromActivity && lockView.forceCloseDialog != null && lockView.forceCloseDialog.isShowing()) {
                            try {
                                lockView.forceCloseDialog.dismiss();
                            } catch (IllegalArgumentException e) {
                            }
                            lockView.forceCloseDialog = null;
                        }
                        lockView.initLock();
                    } else if (lockView.lockInfo.id != previousEntry.id) {
                        lockView.showLockView(lockView.lockInfo.lockType, lockView.lockInfo.fingerprintEnabled);
                    } else if (!lockView.packageName.equals(previousTarget)) {
                        lockView.refreshInfoIcon();
                    }
                } catch (OutOfMemoryError e) {
                    Toast.makeText(lockView.context, R.string.toast_out_of_memory_text, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        }

        /**
         * Rebuilds the lock UI after a configuration change, then on API 27 and up resizes the
         * window to match.
         */
        public void onConfigurationChanged() {
            if (this.lockView == null) {
                return;
            }
            // Stops the timeout, records the session and drops the ad and child views, so the
            // rebuild starts from an empty root.
            this.lockView.cancelTimeout();
            this.lockView.recordSession();
            this.lockView.destroyAd();
            this.lockView.rootView.removeAllViews();
            if (this.lockView.isFakeLock) {
                this.lockView.showFakeLock();
            } else {
                this.lockView.initLock();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                Point size = new Point();
                this.windowManager.getDefaultDisplay().getRealSize(size);
                // Same sizing as set: the real size in portrait, match parent in landscape; an
                // accessibility-overlay window is shortened by the status bar height.
                if (size.x < size.y) {
                    this.layoutParams.width = size.x;
                    this.layoutParams.height = size.y;
                    if (this.layoutParams.type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                        this.layoutParams.height -= ViewUtils.getStatusBarHeight(this.service);
                    }
                } else {
                    this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                }
                try {
                    // Failures such as the view not being attached are ignored.
                    this.windowManager.updateViewLayout(this.lockView.rootView, this.layoutParams);
                } catch (IllegalArgumentException e) {
                } catch (Exception exception) {
                }
            }
        }

        /**
         * Tears the lock screen down fully and sets lockView to null, so the next start goes
         * through set again; lockView must be non-null on entry.
         */
        public void release() {
            try {
                // An IllegalArgumentException here means the view was not attached, as after the
                // permission fallback.
                this.windowManager.removeView(this.lockView.rootView);
            } catch (IllegalArgumentException e) {
            }
            this.lockView.cancelTimeout();
            this.lockView.recordSession();
            this.lockView.destroyAd();
            this.lockView.rootView.removeAllViews();
            LockScreen lockView = this.lockView;
            BroadcastReceiver screenReceiver = lockView.screenReceiver;
            // Each receiver field is cleared only after it is unregistered successfully.
            if (screenReceiver != null) {
                try {
                    lockView.context.unregisterReceiver(screenReceiver);
                    lockView.screenReceiver = null;
                } catch (Exception e) {
                }
            }
            BroadcastReceiver stateReceiver = lockView.extraReceiver;
            if (stateReceiver != null) {
                try {
                    lockView.context.unregisterReceiver(stateReceiver);
                    lockView.extraReceiver = null;
                } catch (IllegalArgumentException e) {
                }
            }
            lockView.cleanPlayerResources();
            // Passing null removes every pending callback and message of the lock view's handler.
            lockView.handler.removeCallbacksAndMessages(null);
            if (lockView.wallpaper != null) {
                ImageView backgroundView = lockView.wallpaperView;
                if (backgroundView != null) {
                    // Detaches the wallpaper from its view and drawable callback before the
                    // reference is dropped.
                    backgroundView.setImageDrawable(null);
                }
                lockView.wallpaper.setCallback(null);
                if (LockSettings.getInstance(lockView.context).getLockBack().equals(lockView.context.getString(R.string.array_item_lock_back_gallary_value)) && LockBackgroundManager.getInstance() == null) {
                    throw null;
                }
                new WeakReference<>(lockView.wallpaper);
                lockView.wallpaper = null;
            }
            try {
                // Any Throwable during unbinding is swallowed so the rest of the teardown still
                // runs.
                ViewUtils.unbindDrawables(lockView.rootView);
            } catch (Throwable e) {
            }
            this.lockView = null;
            // The permission dialog, if one was shown, is removed as well; the dialogView field
            // itself is left set.
            if (this.dialogView != null) {
                try {
                    this.windowManager.removeView(this.dialogView);
                } catch (Exception e) {
                }
            }
        }
    }
}
