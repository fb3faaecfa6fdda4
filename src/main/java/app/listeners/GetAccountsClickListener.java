/*
 * On a click in the premium upgrade activity, asks for the GET_ACCOUNTS permission through the
 * shared PermissionHandler instance. GetAccountsPermissionCallback then receives the grant or
 * denial and continues the flow.
 */
package app.listeners;

import android.Manifest;
import android.view.View;

import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.PremiumUpgradeActivity;

public class GetAccountsClickListener implements View.OnClickListener {
    public final PremiumUpgradeActivity activity;

    public GetAccountsClickListener(PremiumUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PermissionActivity.PermissionHandler.getInstance(activity).requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, new GetAccountsPermissionCallback(this), false);
    }
}
