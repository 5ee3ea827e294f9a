package app.progress;

import android.animation.TimeInterpolator;

/** Fast at both ends and slow in the middle, so the spots bunch up at the centre and hurry off. */
public class SpotInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        // 0 maps to 0, 0.125 to 0.25, 0.5 to 0.5, 0.875 to 0.75, and 1 to 1.
        return input < 0.5f
                ? (float) Math.sqrt(input * 2) / 2
                : 1 - (float) Math.sqrt((1 - input) * 2) / 2;
    }
}
