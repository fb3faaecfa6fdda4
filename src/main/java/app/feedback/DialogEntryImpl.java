/*
 * Gives the abstract inner DialogEntry a concrete subclass, bound to the given tracker instance.
 */
package app.feedback;

import android.app.Dialog;

public class DialogEntryImpl extends DialogTracker.DialogEntry {
    public DialogEntryImpl(DialogTracker tracker,Dialog dialog, int buttonId) {
        tracker.super(dialog,buttonId);
    }
}
