/*
 * Runs the image tools on a synthetic square bitmap and checks the output size, where pixels
 * changed and which way a red marker ring moved. Shapes are given in view coordinates and pass
 * through at, so a position v maps to image pixel (v - 10) × 2 and a size to v × 2.
 */
package com.calreto.tools;

import static com.calreto.gosexyandroidlite.EditorActivityTest.changedOnlyIn;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {
    static final int RED = 0xFFFF0000;
    final Context c = RuntimeEnvironment.getApplication();

    // each pixel coded by x, y; a red ring of radius 19..21 around (100, 100)
    static Bitmap img(int s) {
        // Other pixels carry x in green and y in blue, each mod 256, so in a 200 square every
        // pixel is unique.
        int[] p = new int[s * s];
        for (int i = 0; i < p.length; i++) {
            int x = i % s, y = i / s;
            // Pixel (119, 100) gives about 19.5, inside the ring, while (118, 100) gives 18.5,
            // outside it.
            double d = Math.hypot(x + .5 - 100, y + .5 - 100);
            p[i] = d >= 19 && d < 21 ? RED : 0xFF000000 | (x & 255) << 8 | y & 255;
        }
        return Bitmap.createBitmap(p, s, s, Bitmap.Config.ARGB_8888);
    }

    // frame 120, view 100, image 200: margin 10, ratio 2
    <T extends CalretoShape> T at(T s) {
        s.setCoordsCalculationValues(120, 120, 100, 100, 200, 200);
        return s;
    }

    Circle circle() { return at(new Circle(c, 60, 60, 20)); } // square 60..140 in the image

    static int ring(Bitmap b) {
        // Scans row 100 rightwards from the centre. If no red is left, getPixel throws at the
        // edge.
        int x = 100;
        while (b.getPixel(x, 100) != RED) x++;
        return x - 100;
    }

    @Test
    public void reshapeToolsChangeOnlyTheCirclesSquare() throws Exception {
        Bitmap in = img(200);
        for (CalretoToolBase t : new CalretoToolBase[]{new GosexyTool(), new GolipsTool(), new GocheekTool(), new GofitTool(), new GonoseTool()}) {
            Bitmap out = t.execute(in, circle());
            assertEquals(200, out.getWidth());
            assertEquals(200, out.getHeight());
            assertTrue(t.toString(), changedOnlyIn(new Rect(60, 60, 140, 140), in, out) > 100);
        }
    }

    @Test
    public void sexyPushesOutFitPullsInBigImagesMore() throws Exception {
        int sexy = ring(new GosexyTool().execute(img(200), circle()));
        assertEquals(19, ring(img(200)));
        assertTrue(sexy > 19);
        assertTrue(ring(new GofitTool().execute(img(200), circle())) < 19);
        // at still describes a 200 image, so the circle lands in the same place, yet the ring must
        // move further here.
        assertTrue(ring(new GosexyTool().execute(img(1000), circle())) > sexy);
    }

    @Test
    public void tallStretchesTheBand() throws Exception {
        Bitmap in = img(200), out = new GotallTool().execute(in, at(new TallLines(c, 30, 50, 120)));
        assertEquals(212, out.getHeight()); // band 40..80, 40 px taller by 12
        for (int x = 0; x < 200; x += 7) {
            // Row 39, just above the band, is copied unchanged.
            assertEquals(in.getPixel(x, 39), out.getPixel(x, 39));
            // Below the band, rows move down by the 12 added rows: 150 lands at 162.
            assertEquals(in.getPixel(x, 150), out.getPixel(x, 162));
        }
        // a band at or past the top or bottom edge, or of no height
        for (int[] y : new int[][]{{0, 30}, {90, 120}, {50, 50}}) {
            // Bands 0..30 and 90..120 map to rows -20..40 and 160..220, past an edge, yet still
            // add 12 rows. The band 50..50 adds none.
            assertEquals(y[0] == y[1] ? 200 : 212, new GotallTool().execute(in, at(new TallLines(c, y[0], y[1], 120))).getHeight());
        }
    }

    @Test
    public void cropRotateFlip() throws Exception {
        // Maps to an 80 by 60 crop from image (40, 20).
        Bitmap in = img(200), cr = new CropTool().execute(in, at(new CropRectangle(c, 30, 20, 40, 30)));
        assertEquals(80, cr.getWidth());
        assertEquals(60, cr.getHeight());
        assertEquals(in.getPixel(40, 20), cr.getPixel(0, 0));
        assertEquals(in.getPixel(119, 79), cr.getPixel(79, 59));
        // View x 90 starts the crop at image x 160, and at 80 wide it ends at 240, past the 200
        // edge.
        assertThrows(IllegalArgumentException.class, () -> new CropTool().execute(in, at(new CropRectangle(c, 90, 20, 40, 30))));
        RotateTool rt = new RotateTool();
        Bitmap r = rt.executeRotate(cr, 90);
        assertEquals(60, r.getWidth());
        assertEquals(80, r.getHeight());
        // The top-left pixel lands at top-right, so the turn is clockwise.
        assertEquals(cr.getPixel(0, 0), r.getPixel(59, 0));
        assertEquals(cr.getPixel(0, 0), rt.executeFlip(cr).getPixel(79, 0));
    }
}
