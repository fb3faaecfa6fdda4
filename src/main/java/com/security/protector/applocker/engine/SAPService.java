package com.security.protector.applocker.engine;

import app.lockscreen.LockService;

/**
 * The lock service as the manifest names it, running in the app's own process.
 */
public class SAPService extends LockService {
}
