package app.progress;

import android.content.Context;
import android.view.View;

/** One spot of ProgressDialog; its animated property xFactor moves it across the dialog. */
public class SpotView extends View {
    public int travelDistance;

    public SpotView(Context context) {
        super(context);
    }

    public void setTravelDistance(int travelDistance) {
        this.travelDistance = travelDistance;
    }

    /** 0 puts the spot just left of the track, 1 at its right end. */
    public void setXFactor(float xFactor) {
        // With travelDistance 300 and width 20, xFactor 0 puts x at -20 and xFactor 1 at 280. The
        // width is 0 before layout.
        setX(xFactor * travelDistance - getWidth());
    }
}
