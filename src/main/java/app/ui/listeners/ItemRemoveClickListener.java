/*
 * On dialog confirm, removes the item at a fixed position from the owner's host list, then redraws
 * the adapter and views and saves the list.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public class ItemRemoveClickListener implements DialogInterface.OnClickListener
{
    public final ListOwner owner;
    public final int position;

    public ItemRemoveClickListener(ListOwner owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position is captured when the listener is built, so the list must not shift before
        // the click. remove(int) throws if the position is out of range.
        this.owner.host.items.remove(this.position);
        this.owner.host.adapter.notifyDataSetChanged();

        this.owner.host.refreshViews();
        this.owner.host.saveItems();
    }
}
