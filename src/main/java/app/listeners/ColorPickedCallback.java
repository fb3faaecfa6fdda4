/*
 * Saves a color picked for the lock screen as its single background color, then switches the
 * background type to the given key.
 */
package app.listeners;

import com.security.protector.applocker.R;

public class ColorPickedCallback implements i.b.a.a.b.b_2 {
    public final LockBackgroundChoiceListener owner;
    public final String key;
    public ColorPickedCallback(LockBackgroundChoiceListener owner, String backgroundType){
        this.owner = owner;
        this.key = backgroundType;
    }
    @Override
    public void a(int newColor) {
        // The color is committed to the activity's preferences and put into LockSettings before
        // the type changes. After that, the lock screen controller is reset.
        owner.activity.prefs.edit().putInt(owner.activity.getString(R.string.pref_key_lock_screen_background_single_color), newColor).commit();
        app.lockscreen.LockSettings.getInstance(owner.activity)
                .put(R.string.pref_key_lock_screen_background_single_color, newColor);
        owner.activity.changeBackgroundType(key);
        app.lockscreen.LockScreenController.reset();
    }
}
