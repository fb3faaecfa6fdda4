/*
 * Shows the app-lock screen as an activity, hosting a LockScreenController kept in a static field
 * and reused by every instance. onCreate applies orientation and full-screen settings, starts the
 * controller with the launch intent and shows its root view. Key events become PIN digits,
 * password checks and back handling on that controller. The controller is destroyed when the
 * activity stops, except for lock type 6, which is destroyed in finish instead.
 */
package com.security.protector.applocker.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.security.protector.applocker.R;
import com.security.protector.view.PasswordTextView;

import app.ads.loader.AdHelper;
import app.lockscreen.LockScreenController;
import app.lockscreen.LockService;
import app.lockscreen.LockSettings;

public class SAPLockActivity extends Activity {

    public LockScreenController lockController;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lockController.onNewIntent(intent);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AdHelper.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced unless landscape is allowed; an IllegalStateException from
        // setRequestedOrientation is ignored so creation continues.
        if (!LockSettings.getInstance(this).isLandscapeLockScreen()){
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }catch (IllegalStateException illegalStateException){
            }
        }

        if (LockSettings.getInstance(this).isLockScreenFullScreen()
        ){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Short-edges cutout mode lets the full-screen layout extend into the display
                // cutout area.
                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        if (LockScreenController.fakeInstance == null){
            LockScreenController.fakeInstance = new LockScreenController();
        }
        lockController = LockScreenController.fakeInstance;
        // The shared rootView may still sit in a previous activity's layout, and a view that has a
        // parent can't be added again, so its parent is emptied first.
        if (lockController.rootView != null && lockController.rootView.getParent() != null){
            ((ViewGroup)lockController.rootView.getParent()).removeAllViews();
        }
        Intent intent = getIntent();
        lockController.start(this, intent);
        if (lockController.lockType == 6
                || lockController.lockType == 8){
            // For lock types 6 and 8, API levels above KITKAT and below O also dismiss the
            // keyguard.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }
        setContentView(lockController.rootView);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && lockController.lockType == 0){
            // Above API Q with lock type 0, a launch more than 2000 ms after EXTRA_START_TIME
            // shows a warning icon; e.g. a start 2500 ms ago qualifies. A missing extra defaults
            // to Long.MAX_VALUE, making the difference negative, and the extra is removed so later
            // reads of this intent don't see it.
            long startTime = intent.getLongExtra("EXTRA_START_TIME", Long.MAX_VALUE);
            intent.removeExtra("EXTRA_START_TIME");
            if (System.currentTimeMillis() - startTime > 2000){
                lockController.showWarningIcon();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        LockScreenController controller = lockController;
        int lockType = controller.lockType;
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LockScreenController lockController = this.lockController;
        // Digit keys 0 to 9 each pass their digit as a string to onPinDigit.
        switch (keyCode){
            case KeyEvent.KEYCODE_0:
                lockController.onPinDigit("0");
                break;
            case KeyEvent.KEYCODE_1:
                lockController.onPinDigit("1");
                break;
            case KeyEvent.KEYCODE_2:
                lockController.onPinDigit("2");
                break;
            case KeyEvent.KEYCODE_3:
                lockController.onPinDigit("3");
                break;
            case KeyEvent.KEYCODE_4:
                lockController.onPinDigit("4");
                break;
            case KeyEvent.KEYCODE_5:
                lockController.onPinDigit("5");
                break;
            case KeyEvent.KEYCODE_6:
                lockController.onPinDigit("6");
                break;
            case KeyEvent.KEYCODE_7:
                lockController.onPinDigit("7");
                break;
            case KeyEvent.KEYCODE_8:
                lockController.onPinDigit("8");
                break;
            case KeyEvent.KEYCODE_9:
                lockController.onPinDigit("9");
                break;
            case KeyEvent.KEYCODE_BACK:
                // Lock types 6 and 8 ignore back; other types send the user home.
                if (lockController.lockType != 6
                        && lockController.lockType != 8){
                    LockScreenController.home(lockController.context);
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                PasswordTextView passwordTextView;
                EditText editText;
                // Enter submits what is typed: the pinEntry text for password type 0 or the
                // password_edit text for type 2, checked against passwordInfo.info; without the
                // matching view nothing happens.
                if (lockController.passwordInfo.lockType == 0
                        && (passwordTextView = lockController.contentView.findViewById(R.id.pinEntry)) != null){
                    lockController.checkPassword(
                            lockController.passwordInfo.info, passwordTextView.getText());
                }else if (lockController.passwordInfo.lockType == 2
                        && (editText = lockController.contentView.findViewById(R.id.password_edit)) != null){
                    lockController.checkPassword(
                            lockController.passwordInfo.info, editText.getText().toString());
                }
                break;
        }
        // Back returns false without calling super, so the activity's default back handling isn't
        // run; other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        LockScreenController lockController = this.lockController;
        // A long press on delete makes the PIN visible for type 0 or clears the password field for
        // type 2.
        if (keyCode == KeyEvent.KEYCODE_DEL){
            if (lockController.passwordInfo.lockType == 0){
                lockController.setPinVisible(true);
            }else if (lockController.passwordInfo.lockType == 2){
                EditText editText = lockController.contentView.findViewById(R.id.password_edit);
                if (editText != null){
                    editText.setText("");
                }
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Except for lock type 6, stopping destroys the controller and finishes, unless the stop
        // comes from a configuration change that will recreate the activity.
        if (lockController.lockType != 6){
            lockController.destroy();
            if (!isChangingConfigurations()){
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (lockController.lockType == 6){
            lockController.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        leftForeground = true;
        // Below API 22, the lock screen finishes when the detector reports
        // com.sec.android.app.controlpanel as the foreground app at the moment of leaving.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1
                && LockService.RecentAppDetector.getDefault(this).getForegroundApp()[0]
                .equals("com.sec.android.app.controlpanel")){
            finish();
        }
    }

    /**
     * Becomes true on the first onUserLeaveHint; nothing in this class resets it.
     */
    public boolean leftForeground;
}
