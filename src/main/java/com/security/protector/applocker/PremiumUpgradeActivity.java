/*
 * Sells premium upgrades (lifetime, monthly, annual) through the Google Play Billing client and
 * records owned purchases. onCreate wires each button to its click listener, keeps the buttons
 * disabled, builds a BillingClient with this activity as its purchase listener, and starts the
 * connection through BillingStateListener. New purchases arrive in onPurchasesUpdated, which
 * acknowledges each purchased, unacknowledged item through BillingSetupHandler. queryPurchases
 * shows a progress dialog and runs PremiumCheckTask, and onPurchaseCompleted stores the purchase
 * info and the ad-removed flag. The billing connection is closed in onDestroy.
 */
package com.security.protector.applocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import app.ads.loader.AdHelper;
import app.ads2.AdConfig2;
import app.ads2.DialogLayoutBuilder;
import app.listeners.BillingSetupHandler;
import app.listeners.BillingStateListener;
import app.listeners.GetAccountsClickListener;
import app.listeners.PremiumCheckTask;
import app.listeners.PremiumDismissListener;
import app.listeners.PremiumSuccessRunnable;
import app.listeners.PremiumUpgradeClickListener;
import app.listeners.PremiumUpgradeClickListener2;
import app.listeners.PurchaseClickListener;

import java.util.ArrayList;
import java.util.List;

public class PremiumUpgradeActivity extends BaseActivity implements PurchasesUpdatedListener {
    
    /**
     * Created in onCreate and ended in onDestroy; launchBillingFlow and onPurchasesUpdated use it
     * between those points.
     */
    public BillingClient billingClient;
    /**
     * Created when the activity is constructed, so posts through it run on the main thread.
     */
    public Handler handler = new Handler();
    public Button monthlyButton;
    public Button annualButton;
    public Button lifetimeButton;
    public ProgressDialog progressDialog;

    // Returns a result code describing whether any in-app or subscription item is purchased
    public static String queryPurchaseResult(Context context, BillingClient client) {
        int i;
        ArrayList purchasedItems = new ArrayList();

        // Both queries read purchases cached by the billing client for in-app items and
        // subscriptions; only items in the PURCHASED state are kept, so pending ones are skipped.
        Purchase.PurchasesResult purchasesResult = client.queryPurchases("inapp");

        List<Purchase> purchases = purchasesResult.getPurchasesList();

        if (purchases != null) {
            for (i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchasedItems.add(purchase);
                }
            }
        }

        purchases = client.queryPurchases("subs").getPurchasesList();

        if (purchases != null) {
            for (i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchasedItems.add(purchase);
                }
            }
        }
        String result = "GET_PURCHASE_RESULT_NO_PURCHASE";
        // With no purchased items the result stays NO_PURCHASE; otherwise the last item decides.
        // For example, a pending in-app item plus a purchased subscription gives one item and the
        // result ..._WITH_FAIL_SERVER_CHECK, while an exception while reading an item gives
        // ..._WITH_EXCEPTION.
        for (i = 0; i < purchasedItems.size(); i++) {
            Purchase purchase = (Purchase) purchasedItems.get(i);
            try {
                String originalJson = purchase.getOriginalJson();
                context.getPackageName();
                result = "GET_PURCHASE_RESULT_PURCHASE_WITH_FAIL_SERVER_CHECK";
            } catch (Exception e) {
                result = "GET_PURCHASE_RESULT_PURCHASE_WITH_EXCEPTION";
            }
        }

        return result;
    }

    /**
     * The client must already be connected; the flow opens over the given activity, and its result
     * comes back through onPurchasesUpdated.
     */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        BillingClient client = this.billingClient;
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        client.launchBillingFlow(activity, params);
    }

    public void onPurchaseCompleted(String purchaseInfo, boolean adRemoved) {
        Log.e("dev_purchase", "doInBackground5");

        Log.e("dev_purchase", "doInBackground5_" + String.valueOf(adRemoved));
        // commit() writes synchronously, so the purchase info is on disk before the ad state
        // changes.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getString(R.string.pref_key_purchase_info), purchaseInfo).commit();
        AdConfig2.getInstance(this).adState = 0;
        if (adRemoved) {
            AdHelper.saveBoolean("adRemoved", adRemoved);
            Log.e("dev_purchase", "doInBackground6");

            // The success runnable goes through the main-thread handler, so its UI work runs on
            // that thread whichever thread calls this method.
            handler.post(new PremiumSuccessRunnable(this));
        }
    }

    public void showErrorDialog(boolean finishOnClose, String message) {
        DialogLayoutBuilder msgBuilder = new DialogLayoutBuilder(this);
        TextView predefinedMsgView = new TextView(this);
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.premium_upgrade_error_msg));
        // A null message leaves only the predefined error text; otherwise the detail follows after
        // a blank line.
        sb.append(message != null ? "\n\n" + message : "");
        predefinedMsgView.setText(sb.toString());
        predefinedMsgView.setTextColor(getResources().getColor(R.color.dialogMsgColor));
        predefinedMsgView.setPadding(8, 8, 8, 8);
        msgBuilder.addContentView(predefinedMsgView);
        try {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_notifications)
                    .setView(msgBuilder.rootLayout)
                    .setPositiveButton(R.string.dialog_ok, new PremiumDismissListener(this, finishOnClose))
                    .setCancelable(false)
                    .show();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1003 and RESULT_OK triggers a fresh purchase check.
        if (requestCode == 1003 && resultCode == -1) {
            queryPurchases();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.e("dev_purchase", "onPurchasesUpdated");
        int responseCode = billingResult.getResponseCode();
        // Response code 0 is OK and 1 is user-cancelled; a cancel shows nothing, and any other
        // failure shows the error dialog with its code.
        if (responseCode == 0 && list != null) {
            for (Purchase purchase : list) {
                // Only completed purchases not yet acknowledged are acknowledged, so repeated
                // updates for the same purchase do not acknowledge it twice.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    String purchaseToken = purchase.getPurchaseToken();
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), new BillingSetupHandler(this, purchase));
                }
            }
        } else if (responseCode != 1) {
            showErrorDialog(false, "purchases updated : " + billingResult.getResponseCode());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            getWindow().getDecorView().setBackgroundColor(-1);
        }

        setContentView(R.layout.preminum_upgrade_main);

        lifetimeButton = findViewById(R.id.premium_upgrade_lifetime_btn);
        lifetimeButton.setOnClickListener(new PurchaseClickListener(this));
        monthlyButton = findViewById(R.id.premium_upgrade_monthly_btn);
        monthlyButton.setOnClickListener(new PremiumUpgradeClickListener(this));
        annualButton = findViewById(R.id.premium_upgrade_annually_btn);
        annualButton.setOnClickListener(new PremiumUpgradeClickListener2(this));
        // The purchase buttons start disabled and stay off until something calls
        // setButtonsEnabled(true).
        setButtonsEnabled(false);
        findViewById(R.id.premium_upgrade_old_paid_btn).setOnClickListener(new GetAccountsClickListener(this));
        // enablePendingPurchases is set when the client is built, and this activity is registered
        // as the listener for purchase updates.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingStateListener(this));
    }

    // The old paid version's check: only its licence server could confirm an account, and this
    // build has none, so the check refuses every account.
    public static boolean passThroughFlag(boolean flag) {
        return false;
    }

    public static String skuTypeFor(String skuValue) {
        // "premium_lifetime" maps to a one-time in-app product; any other SKU is treated as a
        // subscription, and a null SKU throws a NullPointerException.
        return skuValue.equals("premium_lifetime") ? "inapp" : "subs";
    }

    public static boolean passThroughState(boolean state) {
        // Returns its argument unchanged.
        return state;
    }

    public void queryPurchases() {
        try {
            // A failure to show the progress dialog is swallowed; the purchase check still runs,
            // and progressDialog keeps its earlier value.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true, false);
        } catch (Throwable e) {
        }

        new PremiumCheckTask(this).execute(new Void[0]);
    }

    public void setButtonsEnabled(boolean enabled) {
        // The buttons are looked up by ID again instead of through the stored fields; both refer
        // to the same views.
        findViewById(R.id.premium_upgrade_lifetime_btn).setEnabled(enabled);
        findViewById(R.id.premium_upgrade_monthly_btn).setEnabled(enabled);
        findViewById(R.id.premium_upgrade_annually_btn).setEnabled(enabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            // The client is null only if onCreate never reached its construction; otherwise the
            // billing connection is released here.
            billingClient.endConnection();
        }
    }

}
