/*
 * Posted once the rating dialog is shown. If the controller has stars and selectedIndex is below
 * zero, it resets the animating flag, clears the checks and calls animateStars over indices 0 to
 * size minus one.
 */
package app.feedback;

public class DeferredLayoutTask implements Runnable {

    public final RateDialog rateDialog;

    public DeferredLayoutTask(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public void run() {
        if (rateDialog.slideController.stars != null && rateDialog.slideController.selectedIndex < 0) {
            rateDialog.slideController.animating = false;
            rateDialog.slideController.clearChecks();
            rateDialog.slideController.animateStars(0, rateDialog.slideController.stars.size() - 1, true);
        }
    }
}
