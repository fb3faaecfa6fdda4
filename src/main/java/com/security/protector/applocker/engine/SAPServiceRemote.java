package com.security.protector.applocker.engine;

import app.lockscreen.LockService;

/**
 * The lock service in its own ":remote" process, used when the memory-saving setting is on.
 * LockService recognises it by its simple class name (isRemoteLock).
 */
public class SAPServiceRemote extends LockService {
}
