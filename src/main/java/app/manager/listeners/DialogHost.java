package app.manager.listeners;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a list dialog and hands the chosen index to callback through DialogHostClickListener.
 */
public class DialogHost {
  /**
   * which is the index of the tapped entry in the items array.
   */
  public interface ItemCallback {
    void onItemSelected(int which);
  }

  public final ItemCallback callback;

  public DialogHost(ItemCallback callback) {
    this.callback = callback;
  }

  /**
   * checkedItem -1 shows a plain list; any other index shows radio buttons with that one checked.
   */
  public void show(Context context, CharSequence title, CharSequence[] items, int checkedItem) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
    // Only -1 gives the plain list; both modes report taps through the same listener.
    if(checkedItem == -1) {
      builder.setItems(items, new DialogHostClickListener(DialogHost.this));
    } else {
      builder.setSingleChoiceItems(items, checkedItem, new DialogHostClickListener(DialogHost.this));
    }
    builder.show();
  }
}
