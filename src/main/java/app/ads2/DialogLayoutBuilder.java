/*
 * Builds a vertical dialog body: a padded root holding a ScrollView, whose only child is a
 * vertical contentLayout. addContentView appends views to contentLayout, and findChildView
 * searches the whole tree from the root.
 */
package app.ads2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.security.protector.applocker.R;

public class DialogLayoutBuilder {

    public LinearLayout rootLayout;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    public CheckBox checkBox;

    public void addContentView(View view) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        // The first child gets a 2 px top margin and each later one gets 7 px; these are raw
        // pixels, not dp.
        params.topMargin = (contentLayout.getChildCount() == 0) ? 2 : 7;
        view.setLayoutParams(params);
        contentLayout.addView(view);
    }

    public View findChildView(int id) {
        return rootLayout.findViewById(id);
    }

    public DialogLayoutBuilder(Activity activity) {
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Dimension values are truncated to whole pixels by the int cast.
        rootLayout.setPadding(
                (int) activity.getResources().getDimension(R.dimen.dialog_custom_default_padding_left),
                (int) activity.getResources().getDimension(R.dimen.dialog_custom_default_padding_top),
                (int) activity.getResources().getDimension(R.dimen.dialog_custom_default_padding_right),
                (int) activity.getResources().getDimension(R.dimen.dialog_custom_default_padding_bottom)
        );

        scrollView = new ScrollView(activity);
        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView accepts only one direct child, so content views go into contentLayout
        // instead.
        scrollView.addView(contentLayout);
        rootLayout.addView(scrollView);
    }
}
