/*
 * Checks a drawn unlock pattern against the controller's stored value and either unlocks or marks
 * the drawing as wrong.
 */
package app.lockscreen;

import com.security.protector.view.LockPatternView;

import java.util.List;

public class PatternListener implements LockPatternView.PatternCallback {
    public final LockScreenController owner;
    public final LockPatternView patternView;

    public PatternListener(LockScreenController owner, LockPatternView patternView) {
        this.owner = owner;
        this.patternView = patternView;
    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        // The pattern is compared by its string form, so the stored value must use the same
        // toString format of the cell list.
        if (pattern.toString().equals(owner.passwordInfo.info)) {
            owner.unlock();
            return;
        }
        // A mismatch shows the wrong state and reports the failure; the next onPatternStart puts
        // the view back in the correct mode.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        owner.onWrongPassword();
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternStart() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
    }
}
