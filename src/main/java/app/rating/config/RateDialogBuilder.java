package app.rating.config;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.security.protector.applocker.R;

/**
 * Dialog builder of the rating flow; it brings its own AppCompat dialog theme, since the app's
 * screens use a framework theme.
 */
public class RateDialogBuilder extends AlertDialog.Builder {
    public RateDialogBuilder(Context context) {
        // Every dialog from this builder takes LibRateDialogTheme, whatever theme the context
        // carries.
        super(context, R.style.LibRateDialogTheme);
    }
}
