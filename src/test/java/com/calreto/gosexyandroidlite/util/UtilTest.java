/*
 * Checks under Robolectric that LimitedStack drops its oldest entry when full and that
 * CircularMenuView lays out and wires two menu buttons.
 */
package com.calreto.gosexyandroidlite.util;

import static org.junit.Assert.*;

import android.widget.*;

import com.calreto.gosexyandroidlite.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void limitedStackKeepsNewest() {
        // Capacity is the array's length, 2, so pushing "c" must drop "a" instead of failing.
        LimitedStack<String> s = new LimitedStack<>(new String[2]);
        s.push("a");
        s.push("b");
        s.push("c");
        assertEquals("c", s.pop());
        assertEquals("b", s.pop());
        assertTrue(s.isEmpty());
    }

    @Test
    public void circularMenuBuildsItemsWithClickableIcons() {
        List<String> hits = new ArrayList<>();
        CircularMenuView v = new CircularMenuView(RuntimeEnvironment.getApplication());
        v.setItems(new MenuButton("Top", R.drawable.help, x -> hits.add("top")),
                new MenuButton("Bottom", R.drawable.help, x -> hits.add("bottom")));
        // Expected order: the first item's icon, then spaces around the two labels, then the
        // second item's icon last.
        Class<?>[] kinds = {ImageView.class, Space.class, TextView.class, Space.class, TextView.class, Space.class, ImageView.class};
        assertEquals(7, v.getChildCount());
        for (int i = 0; i < 7; i++) assertEquals(kinds[i], v.getChildAt(i).getClass());
        assertEquals("Top", ((TextView) v.getChildAt(2)).getText().toString());
        assertEquals("Bottom", ((TextView) v.getChildAt(4)).getText().toString());
        // Zero specs mean UNSPECIFIED, so the view takes its own preferred size.
        v.measure(0, 0);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // The last icon lies below the first, so the items stack vertically.
        assertTrue(v.getChildAt(6).getTop() > v.getChildAt(0).getBottom());
        v.getChildAt(6).performClick();
        v.getChildAt(0).performClick();
        // Each icon runs its own item's listener: child 6 is Bottom's and child 0 is Top's.
        assertEquals(List.of("bottom", "top"), hits);
    }
}
