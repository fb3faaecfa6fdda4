/*
 * Toggles the app-selection screen between title mode and search mode with one button. The
 * button's tag holds the drawable id it currently shows and is the only state consulted. With the
 * search icon showing, it switches to the close icon, hides the title, shows and focuses the
 * search field, and raises the keyboard. Otherwise it reverses each of those steps.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.security.protector.applocker.AppSelectActivity;
import com.security.protector.applocker.R;

public class SearchToggleListener implements View.OnClickListener {
    public final AppSelectActivity activity;
    public final ImageButton toggleButton;
    public final EditText searchEdit;

    public SearchToggleListener(AppSelectActivity activity, ImageButton toggleButton, EditText searchEdit) {
        this.activity = activity;
        this.toggleButton = toggleButton;
        this.searchEdit = searchEdit;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold an Integer before the first click, or the unboxing throws.
        if((Integer)this.toggleButton.getTag() == R.drawable.ic_search) {
            this.toggleButton.setImageResource(R.drawable.ic_close);
            this.toggleButton.setTag(R.drawable.ic_close);
            this.activity.findViewById(R.id.app_select_title_text).setVisibility(View.GONE);
            this.activity.findViewById(R.id.app_select_search_edit).setVisibility(View.VISIBLE);
            this.searchEdit.requestFocus();
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchEdit, InputMethodManager.SHOW_IMPLICIT);
        } else {
            this.toggleButton.setImageResource(R.drawable.ic_search);
            this.toggleButton.setTag(R.drawable.ic_search);
            this.activity.findViewById(R.id.app_select_search_edit).setVisibility(View.GONE);
            this.activity.findViewById(R.id.app_select_title_text).setVisibility(View.VISIBLE);
            ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
            // Clearing the text runs any attached TextWatcher; with an empty query,
            // AppSearchWatcher restores every section's full list.
            this.searchEdit.setText("");
        }
    }
}
