package app.ui.listeners;

import com.security.protector.applocker.preference.SmartLockMainActivity;

import java.util.Comparator;

/**
 * Orders rules by ascending priority.
 */
public class SmartLockTypeComparator implements Comparator {
	public final SmartLockMainActivity activity;

	public SmartLockTypeComparator(SmartLockMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		SmartLockMainActivity.SmartLockRule a = (SmartLockMainActivity.SmartLockRule) arg0;
		SmartLockMainActivity.SmartLockRule b = (SmartLockMainActivity.SmartLockRule) arg1;
		return a.priority < b.priority ? -1 : (a.priority == b.priority ? 0 : 1);
	}
}
