package dmax.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the spots progress dialog's layout: a FrameLayout that gives the number of spots
 * set on it by the layout attribute spots_count (5 when not set).
 */
public class ProgressLayout extends FrameLayout {
    private int spotsCount = 5;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("spots_count".equals(attrs.getAttributeName(i))) {
                spotsCount = attrs.getAttributeIntValue(i, spotsCount);
            }
        }
    }

    public int getSpotsCount() {
        return spotsCount;
    }
}
