package com.security.protector.applocker;

import com.security.protector.applocker.engine.SAPLockActivity;

/**
 * The lock screen that BaseActivity screens start for a result (where 11) when the user comes
 * back to them. It is SAPLockActivity under its own manifest entry: that one is a singleTask
 * activity in its own task, which cannot return a result, while this one runs in the task of the
 * screen that asks and returns RESULT_OK once the right password is entered.
 */
public class SAPLockActivityForMain extends SAPLockActivity {
}
