/*
 * One-shot layout listener that hides the app picker's add button after the next global layout
 * pass.
 */
package app.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import com.security.protector.applocker.AppSelectActivity;
import com.security.protector.applocker.R;

public class HideAddButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AppSelectActivity activity;
    public final View view;

    public HideAddButtonLayoutListener(AppSelectActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters itself first so the hide runs only once; removeOnGlobalLayoutListener
        // requires API 16 or later.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.findViewById(R.id.app_select_add_btn).setVisibility(View.GONE);
    }
}
