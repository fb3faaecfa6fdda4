/*
 * Colors the positive and negative buttons of an alert dialog once the dialog is shown.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.security.protector.applocker.preference.SetPasswordActivity;

public class ButtonColorOnShowListener implements DialogInterface.OnShowListener {

    public final SetPasswordActivity activity;
    public final AlertDialog dialog;
    public final int color;

    public ButtonColorOnShowListener(SetPasswordActivity activity, AlertDialog dialog, int color) {
        this.activity = activity;
        this.dialog = dialog;
        this.color = color;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // AlertDialog creates its buttons only when it is shown, and getButton returns null before
        // that, which is why the color is applied here. The stored dialog is used, not the
        // parameter.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }
}
