package app.listeners;

/**
 * Switches the lock screen to the chosen background type, once the access it needs is granted.
 */
public class BackgroundTypeChangeRunnable implements Runnable {
    public final LockBackgroundChoiceListener owner;
    public final String key;
    public BackgroundTypeChangeRunnable(LockBackgroundChoiceListener owner, String backgroundType){
        this.owner = owner;
        this.key = backgroundType;
    }
    @Override
    public void run() {
        // Runs after the access is granted, or at once for types that need none. key is the item
        // index as a string.
        owner.activity.changeBackgroundType(key);
    }
}
