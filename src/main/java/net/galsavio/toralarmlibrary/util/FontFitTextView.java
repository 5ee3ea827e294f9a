/*
 * A TextView that shrinks its text size until a single-line measurement of the text fits within
 * the width minus horizontal padding, never going above the size it had at construction. fitText
 * finds the size by bisection between 2 px and that original size. It is rerun on measure, on size
 * change and on text change, so the size follows both layout and content.
 */
package net.galsavio.toralarmlibrary.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {

    /**
     * A scratch copy used for measuring, so trial sizes never touch the view's own paint.
     */
    public Paint paint;
    /**
     * Upper bound for fitting, in pixels, taken from the size the view was inflated with.
     */
    public float originalTextSize;

    public FontFitTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        paint = new Paint();
        paint.set(this.getPaint());
        originalTextSize = getTextSize();
    }

    public final void fitText(String text, int viewWidth){
        if (viewWidth <= 0 || text.isEmpty()) {
            return;
        }

        int targetWidth = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
        // A content width of 2 px or less is at or below the search's lowest size, so no fit is
        // attempted.
        if (targetWidth <= 2) return;

        paint.set(this.getPaint());
        paint.setTextSize(originalTextSize);

        float textWidth = paint.measureText(text);
        // Restoring the original size matters because an earlier, longer text may have shrunk it.
        if (textWidth <= targetWidth) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            return;
        }

        float hi = originalTextSize;
        float lo = 2;
        final float threshold = 0.5f; // How close we have to be

        // Example: original size 40 gives a 38 px interval that halves each pass (19, 9.5 … 0.30),
        // so seven measurements are made.
        while((hi - lo) > threshold) {
            float size = (hi+lo)/2;
            paint.setTextSize(size);
            // An exact fit counts as too big, so lo always stays strictly narrower than the
            // target.
            if(paint.measureText(text) >= targetWidth) {
                hi = size; // too big
            }
            else{
                lo = size; // too small
            }
        }
        // Use lo so that we undershoot rather than overshoot
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        fitText(getText().toString(), parentWidth);
        // The full spec width is reported whatever the spec mode, together with the height
        // computed by super.
        this.setMeasuredDimension(parentWidth, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        if (w != oldw || h != oldh){
            fitText(getText().toString(), w);
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after){
        // Before the first layout getWidth is 0, so fitText returns at once; onSizeChanged fits
        // the text once a width exists.
        fitText(text.toString(), getWidth());
    }
}
