/*
 * Continues the premium upgrade flow once the GET_ACCOUNTS request is answered, either by picking
 * an account or by going straight to the purchase query.
 */
package app.listeners;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;

import com.security.protector.applocker.PermissionActivity;

public class GetAccountsPermissionCallback implements PermissionActivity.PermissionHandler.PermissionCallback {
    public final GetAccountsClickListener owner;

    public GetAccountsPermissionCallback(GetAccountsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionsGranted() {
        try {
            // Only "com.google" accounts are offered, the chooser is always shown, and the result
            // returns to the activity with request code 1003.
            owner.activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null), 1003);
        } catch (ActivityNotFoundException e) {
            // When no activity can show the chooser, account selection is skipped and purchases
            // are queried directly.
            owner.activity.queryPurchases();
        }
    }

    @Override
    public void onPermissionsDenied(String[] permissions, boolean dontAskAgain) {
        // A plain denial does nothing; only a denial flagged as don't-ask-again shows the
        // permission dialog for the denied permissions.
        if (dontAskAgain) {
            PermissionActivity.PermissionHandler.showPermissionDialog(owner.activity, permissions);
        }
    }
}
