package app.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Runs the spot animators over and over, each one starting again as it ends, until cancelled. */
public class SpotAnimationListener extends AnimatorListenerAdapter {
    public final Animator[] animators;
    /**
     * start() never clears this, so after cancel each spot runs through once more at most and then
     * stops.
     */
    public boolean cancelled = false;

    public SpotAnimationListener(Animator[] animators) {
        this.animators = animators;
    }

    public void start() {
        for (Animator animator : animators) {
            animator.addListener(this);
            animator.start();
        }
    }

    public void cancel() {
        // Set first: cancelling an animator ends it, and onAnimationEnd must not restart it.
        cancelled = true;
        for (Animator animator : animators) {
            animator.cancel();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each animator restarts itself when it ends, so the spots loop independently of each
        // other.
        if (!cancelled) {
            animation.start();
        }
    }
}
