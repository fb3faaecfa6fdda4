/*
 * Long-click handler for the smart lock rule list. It shows an OK/Cancel dialog and passes the
 * pressed position to ItemRemoveClickListener, which runs only on OK; Cancel just closes the
 * dialog.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.SmartLockMainActivity;

/**
 * A long press on a smart lock rule asks whether to delete it; ItemRemoveClickListener removes it.
 */
public class ListOwner implements AdapterView.OnItemLongClickListener
{
    public final SmartLockMainActivity host;

    public ListOwner(SmartLockMainActivity host)
    {
        this.host = host;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        new AlertDialog.Builder(this.host)
                .setTitle(R.string.dialog_notifications)
                .setMessage(R.string.dialog_msg_delete_smart_lock_rule)
                .setPositiveButton(R.string.dialog_ok, new ItemRemoveClickListener(this, position))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
