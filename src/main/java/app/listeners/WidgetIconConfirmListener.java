/*
 * Confirms the widget icon choice: saves the index of the selected LockItem, returns the widget id
 * as an OK result, redraws the widget and closes the configuration activity.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.security.protector.applocker.LockOnOffWidgetConfiguratonActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.receiver.ProtectorWidget;

import java.util.List;

public class WidgetIconConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    public WidgetIconConfirmListener(LockOnOffWidgetConfiguratonActivity configActivity, List lockItems, SharedPreferences sharedPreferences)
    {
        activity = configActivity;
        items = lockItems;
        prefs = sharedPreferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        int appWidgetId = 0;
        int selectedIndex = 0;
        // Index of the selected item, or 0 when none is selected
        while(true)
        {
            if(selectedIndex >= items.size())
            {
                selectedIndex = 0;
                break;
            }
            // The first selected item wins; for example, flags false, true, true give index 1, and
            // all false falls back to 0 at the end of the list.
            if(((LockItem)items.get(selectedIndex)).selected)
                break;
            selectedIndex++;
        }
        prefs.edit().putInt(activity.getString(R.string.pref_key_widget_icon_type_index), selectedIndex).commit();
        Bundle bundle = activity.getIntent().getExtras();
        Intent intent;
        // Without extras, or without an appWidgetId entry, the id sent back is 0.
        if(bundle != null)
            appWidgetId = bundle.getInt("appWidgetId", 0);
        intent = new Intent();
        intent.putExtra("appWidgetId", appWidgetId);
        // RESULT_OK keeps the widget once configuration ends.
        activity.setResult(Activity.RESULT_OK, intent);
        // The index was committed synchronously above, so it is stored before the widget is
        // redrawn.
        ProtectorWidget.updateWidget(activity);
        activity.finish();
    }

    public final LockOnOffWidgetConfiguratonActivity activity;
    public final List items;
    public final SharedPreferences prefs;
}
