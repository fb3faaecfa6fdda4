/*
 * Posted once the rating dialog is shown, this scrolls the dialog content to the bottom unless the
 * activity is finishing. The context must be an Activity, or the cast throws.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public class ScrollToBottomTask implements Runnable {

    public final ScrollView scrollView;
    public final Context context;

    public ScrollToBottomTask(RateDialog rateDialog, Context context, ScrollView scrollView) {
        this.context = context;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        if (!((Activity) context).isFinishing()) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
