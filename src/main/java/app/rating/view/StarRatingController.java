package app.rating.view;

import com.rateus.view.StarCheckView;

import java.util.List;

/**
 * Keeps the chosen star of the rating dialog and plays the hint animation that lights the stars
 * one after another until a star is picked.
 */
public class StarRatingController {
    /**
     * Milliseconds between two lit stars.
     */
    public static final int STEP_DELAY = 150;

    public List<StarCheckView> stars;
    /** Zero-based index of the chosen star; -1 while none is chosen. */
    public int selectedIndex = -1;
    public boolean animating;

    public StarRatingController(List<StarCheckView> stars) {
        this.stars = stars;
    }

    /**
     * Unchecks every star, a chosen one included.
     */
    public void clearChecks() {
        for (StarCheckView star : stars) {
            star.setCheck(false);
        }
    }

    /**
     * Lights the stars from index from to index to, one per step; with clearAfter they go out
     * again after the last one. Stops as soon as a rating is set.
     */
    public void animateStars(int from, int to, boolean clearAfter) {
        // from and to are zero-based indexes into stars, and from must exist. With 0 to 4, stars
        // light at 150, 300 ... 750 ms and clear at 900 ms.
        animating = true;
        stars.get(from).postDelayed(new StarStep(from, to, clearAfter), STEP_DELAY);
    }

    /** Records the chosen star (zero-based) and ends the animation. */
    public void setRating(int index) {
        selectedIndex = index;
        animating = false;
    }

    public class StarStep implements Runnable {
        public final int index;
        public final int to;
        public final boolean clearAfter;

        public StarStep(int index, int to, boolean clearAfter) {
            this.index = index;
            this.to = to;
            this.clearAfter = clearAfter;
        }

        @Override
        public void run() {
            // setRating stops the chain here at the next step without clearing; stars already lit
            // stay lit.
            if (!animating || selectedIndex >= 0) {
                return;
            }
            if (index > to) {
                // one step past the last star: end of the animation
                if (clearAfter) {
                    clearChecks();
                }
                animating = false;
                return;
            }
            stars.get(index).setCheck(true);
            // Posted on the star's own view, so each step runs on the UI thread.
            stars.get(index).postDelayed(new StarStep(index + 1, to, clearAfter), STEP_DELAY);
        }
    }
}
