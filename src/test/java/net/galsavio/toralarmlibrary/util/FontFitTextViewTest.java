/*
 * Lays out a table row's team name at 480 px with native graphics. It checks that FontFitTextView
 * shrinks a long name below its originalTextSize until the text fits the view's inner width. A
 * short name keeps the size from the layout.
 */
package net.galsavio.toralarmlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import app.league.LayoutIds;
import app.league.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontFitTextViewTest {
    /** The team name of a table row laid out 480 px wide; native graphics measure real text widths. */
    private static FontFitTextView layOut(String name) {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(LayoutIds.list_item_table_item, null);
        FontFitTextView teamName = row.findViewById(ViewIds.teamname);
        teamName.setText(name);
        // The width is exactly 480 px and the height unspecified, so the row takes what its
        // content needs.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return teamName;
    }

    @Test
    public void longNameShrinksToFitItsRowAndShortNameKeepsTheLayoutSize() {
        FontFitTextView longName = layOut("Borussia Mönchengladbach Amateure und Reserve");
        // The room for text is the view's width less its left and right padding.
        int width = longName.getWidth() - longName.getPaddingLeft() - longName.getPaddingRight();
        assertTrue(longName.getTextSize() < longName.originalTextSize);
        assertTrue(longName.getPaint().measureText(longName.getText().toString()) <= width);

        FontFitTextView shortName = layOut("Ajax");
        // With a delta of 0, the short name's size must equal the layout size exactly.
        assertEquals(shortName.originalTextSize, shortName.getTextSize(), 0f);
    }
}
