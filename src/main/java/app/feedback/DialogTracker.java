/*
 * Keeps the rating dialogs opened so far in one static tracker, so the feedback path can dismiss
 * them all at once.
 */
package app.feedback;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class DialogTracker {
    public static DialogTracker current;

    public abstract class DialogEntry {
        public Dialog dialog;

        public DialogEntry(Dialog dialog,int buttonId){
            this.dialog = dialog;

        }
    }

    public List<DialogEntry> dialogs = new ArrayList<DialogEntry>();
}
