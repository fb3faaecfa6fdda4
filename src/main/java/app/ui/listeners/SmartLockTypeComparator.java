/*
 * Compares two objects, cast to SmartLockMainActivity.SmartLockRule, by their priority fields.
 * Because it is a raw Comparator, any other type passed in throws a ClassCastException.
 */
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
	public int compare(Object first, Object second) {
		SmartLockMainActivity.SmartLockRule a = (SmartLockMainActivity.SmartLockRule) first;
		SmartLockMainActivity.SmartLockRule b = (SmartLockMainActivity.SmartLockRule) second;
		// Example: priorities 1 and 3 give -1, and 3 and 3 give 0.
		return a.priority < b.priority ? -1 : (a.priority == b.priority ? 0 : 1);
	}
}
