/*
 * Robolectric tests that drive EditorActivity on a 480x800dp screen with native graphics, using a
 * generated 960x640 JPEG set as EntryActivity.CURRENT_IMG_URI. AsyncTask work is captured in the
 * bg queue and runs only when a helper drains it, so each step happens in a known order. The
 * helpers tap tools, click views, fire toolbar menu items and build multi-pointer touch events.
 * The tests check permission handling, upright loading, the reshape, crop and rotate tools, undo,
 * back, saving and help dialogs, mostly by comparing bitmaps pixel by pixel and reading view
 * state.
 */
package com.calreto.gosexyandroidlite;

import static android.view.MotionEvent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.*;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;
import com.calreto.gosexyandroidlite.util.CalretoUtil;
import com.calreto.tools.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class EditorActivityTest {
    /**
     * PERMS is both the list the activity is expected to request and the list open(true) grants
     * beforehand.
     */
    static final String[] PERMS = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Lists the three reshape tools. Tests pair each index with its help drawable, or cycle
     * through them with i % 3.
     */
    static final int[] TOOLS = {R.id.tool_gosexy, R.id.tool_golips, R.id.tool_gocheek};
    final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds queued AsyncTask runnables. menu drains it on the test thread, and one test drains it
     * on a separate thread instead.
     */
    final ArrayDeque<Runnable> bg = new ArrayDeque<>();
    File file = new File(app.getCacheDir(), "in.jpg");
    EditorActivity a;
    FrameLayout fr;

    @Before
    public void setUp() throws Exception {
        // Every AsyncTask started afterwards only adds its work to bg, so nothing runs in the
        // background until a test drains the queue.
        ShadowPausedAsyncTask.overrideExecutor(bg::add);
        int[] px = new int[960 * 640];
        for (int i = 0; i < px.length; i++) {
            int x = i % 960, y = i / 960;
            // Red follows x mod 256, green follows y mod 256, and blue switches on a 32 px
            // checkerboard, so turns and crops can be traced by colour. Example: pixel (10, 20)
            // has red 10, green 20 and blue 0.
            px[i] = Color.rgb(x & 255, y & 255, (x / 32 + y / 32) % 2 * 255);
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            Bitmap.createBitmap(px, 960, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        EntryActivity.CURRENT_IMG_URI = Uri.fromFile(file);
    }

    void open(boolean grant) {
        if (grant) shadowOf(app).grantPermissions(PERMS);
        // setup runs the activity through create, start and resume, and visible attaches its
        // window so views are measured and laid out.
        a = Robolectric.buildActivity(EditorActivity.class).setup().visible().get();
        fr = (FrameLayout) a.findViewById(R.id.editor_frame);
    }

    Bitmap bmp() {
        Drawable d = ((ImageView) a.findViewById(R.id.image_view)).getDrawable();
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    void tap(int id) {
        ((View) a.findViewById(id).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    void menu(int id) {
        // The menu item may queue tool or save work, so the queue is drained first and the main
        // looper is idled afterwards to deliver the posted results to the UI.
        shadowOf(a).clickMenuItem(id);
        while (!bg.isEmpty()) bg.poll().run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void edit() {
        // A complete reshape edit: pick the tool, place the circle, confirm with Okey.
        tap(R.id.tool_gosexy);
        click(R.id.start_here);
        menu(R.id.okey);
    }

    static int[] size(Bitmap b) {
        return new int[]{b.getWidth(), b.getHeight()};
    }

    boolean shown(int item) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(item).isVisible();
    }

    /**
     * The state after a tool ends: tool strip shown, start and seek-bar panels hidden, only the
     * two base children in the frame with no shape overlay, and Done offered instead of Okey.
     */
    void assertStrip() {
        assertEquals(VISIBLE, a.findViewById(R.id.scrollBarLayout).getVisibility());
        assertEquals(INVISIBLE, a.findViewById(R.id.start_layout).getVisibility());
        assertEquals(INVISIBLE, a.findViewById(R.id.seekBar_layout).getVisibility());
        assertEquals(2, fr.getChildCount());
        assertTrue(shown(R.id.done));
        assertFalse(shown(R.id.okey));
    }

    int helpImage() {
        // getCreatedFromResId reports which drawable resource the latest dialog's help image was
        // loaded from.
        return shadowOf(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.help_view)).getDrawable()).getCreatedFromResId();
    }

    /** Asserts that every pixel that differs lies in r; returns how many differ. */
    public static int changedOnlyIn(Rect r, Bitmap b, Bitmap c) {
        // c is read with b's size, so c must be at least as large as b. Index j maps back to x = j
        // % w and y = j / w.
        int w = b.getWidth(), h = b.getHeight(), n = 0;
        int[] p = new int[w * h], q = new int[w * h];
        b.getPixels(p, 0, w, 0, 0, w, h);
        c.getPixels(q, 0, w, 0, 0, w, h);
        for (int j = 0; j < p.length; j++) {
            if (p[j] != q[j]) {
                assertTrue(r.contains(j % w, j / w));
                n++;
            }
        }
        return n;
    }

    static MotionEvent ev(int action, float... xy) {
        // Each (x, y) pair in xy becomes one pointer with ids 0 to n-1. The action is used as
        // given, so multi-pointer actions such as ACTION_POINTER_2_DOWN must already carry their
        // pointer index.
        int n = xy.length / 2;
        PointerProperties[] p = new PointerProperties[n];
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new PointerProperties();
            p[i].id = i;
            c[i] = new PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // The arguments after the coordinates are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0, with both times at 0.
        return obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    void touch(View v, int action, float... xy) {
        // Dispatching through the view itself lets its own touch handling and its children see the
        // event.
        v.dispatchTouchEvent(ev(action, xy));
    }

    @Test
    public void opensAfterPermissionGrantedAndTurnsImageUpright() throws Exception {
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF orientation 6 means a 90-degree clockwise turn, so the 960x640 file must load as
        // 640x960.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        open(false);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(PERMS, req.requestedPermissions);
        // -1 is PERMISSION_DENIED. A denial must leave no image and finish the activity, and a
        // later grant (0) still loads it.
        a.onRequestPermissionsResult(req.requestCode, PERMS, new int[]{-1, -1});
        assertNull(bmp());
        assertTrue(a.isFinishing());
        shadowOf(app).grantPermissions(PERMS);
        a.onRequestPermissionsResult(req.requestCode, PERMS, new int[]{0, 0});
        assertArrayEquals(new int[]{640, 960}, size(bmp()));
        // A clockwise turn sends source (x, y) to (639 - y, x), so (623, 16) comes from source
        // (16, 16), where red and green are both 16.
        int p = bmp().getPixel(623, 16);
        assertTrue(Color.red(p) < 40 && Color.green(p) < 40);
    }

    @Test
    public void reshapeToolsChangeOnlyTheCircleSquareAndUndoKeepsTwo() throws Exception {
        open(true);
        int[] helps = {R.drawable.helpimagegosexy, R.drawable.helpimagegolipsy, R.drawable.helpimagegocheek};
        Bitmap[] b = {bmp(), null, null, null};
        for (int i = 0; i < 3; i++) {
            tap(TOOLS[i]);
            assertEquals(VISIBLE, a.findViewById(R.id.start_layout).getVisibility());
            assertEquals(INVISIBLE, a.findViewById(R.id.scrollBarLayout).getVisibility());
            assertTrue(shown(R.id.okey));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(helps[i], helpImage());
            assertTrue(a.popupWindow.isShowing());
            int[] at = new int[2];
            a.findViewById(R.id.start_here).getLocationOnScreen(at);
            // The popup's window y must fall between the top of the screen and the start button's
            // on-screen y.
            int y = ((WindowManager.LayoutParams) a.popupWindow.getContentView().getRootView().getLayoutParams()).y;
            assertTrue(y > 0 && y < at[1]);
            click(R.id.start_here);
            // Index 2 because the frame normally holds two children, and the placed shape is added
            // on top of them.
            assertEquals(Circle.class, fr.getChildAt(2).getClass());
            menu(R.id.okey);
            b[i + 1] = bmp();
            // The 960x640 image fits the 480x680 frame at scale 0.5 with a 180 px top margin. The
            // circle's square 120..360 x 220..460 therefore maps to image x 240..720 and y
            // (220-180)*2 = 80 .. (460-180)*2 = 560.
            assertTrue(changedOnlyIn(new Rect(240, 80, 720, 560), b[i], b[i + 1]) > 0);
            assertStrip();
        }
        // After three edits, undo goes from b[3] to b[2], then to b[1]. The third undo leaves b[1]
        // in place, so only two steps are kept.
        for (int i : new int[]{2, 1, 1}) {
            tap(R.id.tool_undo);
            assertSame(b[i], bmp());
        }
        // the tool runs on the task's own thread, not posted back to the main one
        tap(R.id.tool_gosexy);
        click(R.id.start_here);
        shadowOf(a).clickMenuItem(R.id.okey);
        Thread t = new Thread(() -> { while (!bg.isEmpty()) bg.poll().run(); });
        t.start();
        t.join();
        // The private field is read by reflection. After the off-thread run it already holds a new
        // bitmap, while the view changes only once the main looper is idled.
        java.lang.reflect.Field f = EditorActivity.class.getDeclaredField("currentBitmap");
        f.setAccessible(true);
        assertNotSame(b[1], f.get(a));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(f.get(a), bmp());
    }

    @Test
    public void circleFollowsTwoThenOneFingerInsideTheImage() {
        open(true);
        tap(R.id.tool_gosexy);
        click(R.id.start_here);
        Circle c = (Circle) fr.getChildAt(2);
        // 480x680 is the frame size. Drawn alone, the circle's outline crosses (360, 340), the
        // right edge of the square 120..360 that the circle spans.
        Bitmap s = Bitmap.createBitmap(480, 680, Bitmap.Config.ARGB_8888);
        c.draw(new Canvas(s));
        // OR-ing in full alpha lets a translucent red paint still compare equal to Color.RED.
        assertEquals(Color.RED, s.getPixel(360, 340) | 0xff000000);
        // A two-finger pinch and then a one-finger move in the same gesture must leave the circle
        // at (240, 300) with radius 20.
        touch(fr, ACTION_DOWN, 200, 300);
        touch(fr, ACTION_POINTER_2_DOWN, 200, 300, 280, 300);
        touch(fr, ACTION_MOVE, 200, 300, 280, 300);
        touch(fr, ACTION_MOVE, 160, 210, 320, 210);
        touch(fr, ACTION_POINTER_2_UP, 200, 300, 280, 300);
        touch(fr, ACTION_MOVE, 100, 400);
        // Read again from the frame, so the check holds whether the shape is updated in place or
        // replaced.
        c = (Circle) fr.getChildAt(2);
        assertArrayEquals(new int[]{240, 300, 20}, new int[]{c.getShapeX(), c.getShapeY(), c.getRadius()});
        touch(fr, ACTION_UP, 100, 400);
        // A fresh one-finger drag moves the centre to (100, 400). The next move, to x 10, must not
        // take effect, leaving (100, 400).
        touch(fr, ACTION_DOWN, 100, 400);
        touch(fr, ACTION_MOVE, 100, 400);
        touch(fr, ACTION_MOVE, 10, 400);
        c = (Circle) fr.getChildAt(2);
        assertArrayEquals(new int[]{100, 400, 20}, new int[]{c.getShapeX(), c.getShapeY(), c.getRadius()});
        // Still three children: moving never adds a second shape.
        assertEquals(3, fr.getChildCount());
    }

    @Test
    public void fullVersionToolsOnlyOfferTheUpgrade() {
        open(true);
        Bitmap b = bmp();
        // Each full-version tool opens only an upgrade dialog. Its upgrade button opens the store
        // listing, cancel closes it, and the strip and bitmap stay unchanged.
        for (int id : new int[]{R.id.tool_gofit, R.id.tool_gonose, R.id.tool_gotall}) {
            tap(id);
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.image_upgrade_full_version).performClick();
            assertEquals("market://details?id=com.calreto.gosexyandroid", shadowOf(a).getNextStartedActivity().getDataString());
            d.findViewById(R.id.cancel_upgrade).performClick();
            assertFalse(d.isShowing());
            assertStrip();
            assertSame(b, bmp());
        }
    }

    @Test
    public void cropCutsTheMovedRectangleOrReportsItOffThePicture() {
        open(true);
        Bitmap b = bmp();
        tap(R.id.tool_crop);
        CropRectangle r = (CropRectangle) fr.getChildAt(2);
        // The rectangle starts at (100, 280) in frame pixels.
        assertArrayEquals(new int[]{100, 280}, new int[]{r.getShapeX(), r.getShapeY()});
        touch(fr, ACTION_DOWN, 200, 350);
        touch(fr, ACTION_MOVE, 200, 350);
        touch(fr, ACTION_UP, 200, 350);
        // Centring on the finger at (200, 350) gives 200 - width/2 = 85 and 350 - height/2 = 315,
        // so the rectangle is 230x70.
        assertArrayEquals(new int[]{85, 315}, new int[]{r.getShapeX(), r.getShapeY()});
        menu(R.id.okey);
        Bitmap c = bmp();
        // At scale 2 the 230x70 rectangle becomes 460x140. Its corner (85, 315) maps to image
        // (85*2, (315-180)*2) = (170, 270).
        assertArrayEquals(new int[]{460, 140}, size(c));
        assertEquals(b.getPixel(170, 270), c.getPixel(0, 0));
        assertStrip();
        tap(R.id.tool_crop);
        touch(fr, ACTION_DOWN, 200, 350);
        // Centring at x 470 puts the left edge at 470 - 115 = 355 and the right edge at 585, past
        // the 480 px image, so Okey must show the alert and keep c.
        touch(fr, ACTION_MOVE, 470, 350);
        menu(R.id.okey);
        assertEquals("Crop area is out of picture.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertSame(c, bmp());
        // One undo reaches b, so the rejected crop added no undo step.
        tap(R.id.tool_undo);
        assertSame(b, bmp());
    }

    @Test
    public void rotateTurnsClockwiseAndFlipMirrors() {
        open(true);
        Bitmap b = bmp();
        tap(R.id.tool_rotate);
        assertEquals(VISIBLE, a.findViewById(R.id.seekBar_layout).getVisibility());
        assertEquals(INVISIBLE, a.findViewById(R.id.scrollBarLayout).getVisibility());
        click(R.id.rotateseekbar_image);
        Bitmap c = bmp();
        assertArrayEquals(new int[]{640, 960}, size(c));
        // Turning 960x640 clockwise maps (10, 20) to (639 - 20, 10) = (619, 10).
        assertEquals(b.getPixel(10, 20), c.getPixel(619, 10));
        click(R.id.flip_image);
        // The flip mirrors x in the 640-wide result, so 619 becomes 639 - 619 = 20.
        assertEquals(c.getPixel(619, 10), bmp().getPixel(20, 10));
        menu(R.id.okey);
        assertStrip();
        // Undo after Okey restores c, the rotated image without the flip, so the flip is its own
        // undo step.
        tap(R.id.tool_undo);
        assertSame(c, bmp());
        Bitmap d = bmp();
        edit();
        // 640x960 fitted to the 480x680 frame: the circle's square 120..360 x 220..460 as drawn
        assertTrue(changedOnlyIn(new Rect(151, 310, 491, 650), d, bmp()) > 0);
        tap(R.id.tool_rotate);
        // Back while the rotate tool is open returns to the strip and does not leave the editor.
        a.onBackPressed();
        assertStrip();
    }

    @Test
    public void pressShowsTheImageBeforeAndCompareToastStopsAfterFive() {
        open(true);
        Bitmap b = bmp();
        edit();
        // The first edit shows the compare hint toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.compareimage), ShadowToast.getTextOfLatestToast());
        Bitmap c = bmp();
        touch(fr, ACTION_DOWN, 240, 340);
        // Holding a finger on the frame shows the bitmap from before the edit, and lifting it
        // brings back the same edited bitmap object.
        assertSame(b, bmp());
        touch(fr, ACTION_MOVE, 240, 340);
        touch(fr, ACTION_UP, 240, 340);
        assertSame(c, bmp());
        touch(fr, ACTION_DOWN, 240, 340);
        touch(fr, ACTION_UP, 240, 340);
        edit();
        // After three presses, the next edit adds no toast and the count stays at 2.
        assertEquals(2, ShadowToast.shownToastCount());
        touch(fr, ACTION_DOWN, 240, 340);
        edit();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void doneStoresTheImageAndReturnsOk() {
        // With refuse set, Done must toast not_stored and keep the activity open.
        MediaProvider.register().refuse = true;
        open(true);
        tap(R.id.tool_rotate);
        click(R.id.rotateseekbar_image);
        menu(R.id.okey);
        menu(R.id.done);
        assertEquals(a.getString(R.string.not_stored), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Registered again before the second Done, which must now store a 640x960 image in the
        // media store, save a GoSexy_ file under Pictures, and finish with RESULT_OK.
        MediaProvider.register();
        menu(R.id.done);
        Uri u = EntryActivity.CURRENT_IMG_URI;
        assertEquals("content://media", u.getScheme() + "://" + u.getAuthority());
        assertArrayEquals(new int[]{640, 960}, size(BitmapFactory.decodeFile(MediaProvider.file(u).getPath())));
        assertTrue(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()[0].startsWith("GoSexy_"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backCancelsTheToolThenLeavesCanceled() {
        open(true);
        tap(R.id.tool_gosexy);
        click(R.id.start_here);
        // A full back key press first dismisses the tool and its popup. Only the next back
        // finishes, with RESULT_CANCELED.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(a.popupWindow);
        assertStrip();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpShowsAgainWhileTutorialAndScrollHintShowOnlyFirstTimes() {
        // Presets the stored open count. With it at 4, the strip scrolls by itself within three
        // seconds after the first edit, and not after the second.
        CalretoUtil.savePreference(app, "EditorOpenCount", 4);
        open(true);
        View sv = a.findViewById(R.id.scrollBar);
        edit();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(sv.getScrollX() > 0);
        sv.scrollTo(0, 0);
        edit();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, sv.getScrollX());
        Dialog d = null;
        // Taps the tools in the order 1, 2, 0, 1, 2. From the third tap on, the latest dialog
        // stays the same object, so no help dialog opens by itself anymore.
        for (int i = 1; i < 6; i++) {
            tap(TOOLS[i % 3]);
            if (i > 2) assertSame(d, ShadowDialog.getLatestDialog());
            d = ShadowDialog.getLatestDialog();
            a.onBackPressed();
        }
        tap(R.id.tool_gosexy);
        // The help button still opens a new dialog with the tool's own help image.
        click(R.id.help_tool);
        assertNotSame(d, ShadowDialog.getLatestDialog());
        assertEquals(R.drawable.helpimagegosexy, helpImage());
    }

    @Test
    public void rateDialogStoresTheRatingAndCancels() {
        open(true);
        a.rateUsToUnlockGoTan();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.rateUsGoTan).performClick();
        // Pressing rate stores RatedOnMarket as true before cancel closes the dialog.
        assertTrue(CalretoUtil.getBoolPreference(a, "RatedOnMarket", false));
        d.findViewById(R.id.cancelRateFoGoTan).performClick();
        assertFalse(d.isShowing());
    }
}
