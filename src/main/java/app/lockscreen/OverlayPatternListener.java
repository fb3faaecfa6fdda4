/*
 * Pattern callback for the overlay lock screen. It compares the drawn cells' string form with the
 * expected pattern string. A match unlocks; a mismatch switches the view to wrong mode and counts
 * a wrong attempt.
 */
package app.lockscreen;

import com.security.protector.view.LockPatternView;

import java.util.List;

public class OverlayPatternListener implements LockPatternView.PatternCallback {
  public final LockScreen lockScreen;
  public final String expectedPattern;
  public final LockPatternView patternView;

  public OverlayPatternListener(LockScreen lockScreen, String expectedPattern, LockPatternView patternView) {
    this.lockScreen = lockScreen;
    this.expectedPattern = expectedPattern;
    this.patternView = patternView;
  }

  @Override
  public void onPatternCleared() { }

  @Override
  public void onPatternStart() {
    // Clears the wrong-mode display from a previous attempt as soon as a new pattern starts.
    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
  }

  @Override
  public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) { }

  @Override
  public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
    // A match requires the expected string to use the same toString format as this list of
    // PatternCell.
    String inputPattern = pattern.toString();
    if(expectedPattern.equals(inputPattern)) {
      lockScreen.performUnlockAction();
    } else {
      patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
      lockScreen.onWrongPassword();
    }
  }
}
