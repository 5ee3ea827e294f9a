/*
 * Alert dialog showing a row of spots that slide across the progress area one after another.
 * onCreate builds one SpotView per spot configured on the ProgressLayout and places each out of
 * view to the left. onStart creates one animator per spot and starts them through a
 * SpotAnimationListener, which onStop cancels. onCreate must run before onStart, because the
 * animators use the spots array.
 */
package app.progress;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import dmax.dialog.ProgressLayout;

/** Progress dialog implementation. */
public class ProgressDialog extends AlertDialog {
    public SpotAnimationListener spotAnimation;
    public SpotView[] spots;
    public int spotCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DialogLayout.dialog);
        // Touching outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);

        ProgressLayout layout = findViewById(ProgressTitleIds.progress);
        // number of spots configured on the layout
        spotCount = layout.getSpotsCount();
        spots = new SpotView[spotCount];
        int spotSize = getContext().getResources().getDimensionPixelSize(ProgressDimens.spot_size);
        int travelDistance = getContext().getResources().getDimensionPixelSize(ProgressDimens.progress_width);
        for (int i = 0; i < spots.length; i++) {
            // Init spot views
            SpotView spot = new SpotView(getContext());
            spot.setBackgroundResource(SpotResource.spot);
            spot.setTravelDistance(travelDistance);
            // Placing each spot at minus the travel distance keeps it out of view until its
            // animation moves it.
            spot.setX(travelDistance * -1);
            layout.addView(spot, spotSize, spotSize);
            spots[i] = spot;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Create animators
        Animator[] animators = new Animator[spotCount];
        for (int i = 0; i < spots.length; i++) {
            // Each animator drives the spot's xFactor property from 0 to 1 over 1500 ms with the
            // spot interpolator.
            ObjectAnimator animator = ObjectAnimator.ofFloat(spots[i], "xFactor", 0, 1f);
            animator.setDuration(1500);
            animator.setInterpolator(new SpotInterpolator());
            // The delay grows by 150 ms per spot, for example 0, 150 and 300 ms for three spots,
            // so the spots move one after another.
            animator.setStartDelay(i * 150);
            animators[i] = animator;
        }

        // Start animation
        spotAnimation = new SpotAnimationListener(animators);
        spotAnimation.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop animation
        spotAnimation.cancel();
    }

    /**
     * Creates an instance of {@link ProgressDialog}.
     *
     * @param context Context reference.
     * @param theme   Used theme.
     */
    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
