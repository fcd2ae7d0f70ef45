/*
 * Robolectric tests for EntryActivity, the start screen: the FAB toolbar, gallery and camera
 * intents, sharing with or without a watermark, Instagram sharing, drawer links and handing the
 * image to EditorActivity. setUp clears CURRENT_IMG_URI, writes a white 1600x800 JPEG into the
 * cache as img and builds a visible activity. Tests set CURRENT_IMG_URI themselves where they need
 * an image. app() registers activities with the PackageManager shadow to steer intent resolution,
 * and the drawer is reached by reflection on the activity's private field.
 */
package com.calreto.gosexyandroidlite;

import static android.app.Activity.*;
import static android.content.Intent.*;
import static com.calreto.gosexyandroidlite.EntryActivity.CURRENT_IMG_URI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cocosw.bottomsheet.BottomSheet;
import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntryActivityTest {
    ActivityController<EntryActivity> c;
    EntryActivity a;
    ShadowActivity sa;
    ShadowPackageManager pm;
    Uri img;

    @Before
    public void setUp() throws Exception {
        // CURRENT_IMG_URI is static and survives between tests, so it is reset before the activity
        // is built.
        CURRENT_IMG_URI = null;
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.jpg");
        // Plain white, so any watermark shows up as a drop in red. Landscape, so an EXIF turn
        // shows up as swapped width and height.
        Bitmap b = Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        img = Uri.fromFile(f);
        c = Robolectric.buildActivity(EntryActivity.class).setup().visible();
        a = c.get();
        sa = shadowOf(a);
        pm = shadowOf(a.getPackageManager());
    }

    @Test
    public void startShowsToolbarFabAndButtons() {
        assertNotNull(Application.preferences);
        for (int id : new int[]{R.id.toolbar, R.id.newfab, R.id.shareButton, R.id.instagramButton, R.id.helpButton, R.id.editButton}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        // isShown also checks the ancestors, so the button counts as hidden while any parent is
        // hidden.
        assertFalse(a.findViewById(R.id.camera_imageButton).isShown());
    }

    @Test
    public void fabBackResumeAndEdit() throws Exception {
        FABToolbarLayout l = (FABToolbarLayout) a.findViewById(R.id.fabtoolbar);
        // With no image set, the edit button expands the FAB toolbar instead of starting the
        // editor.
        click(R.id.editButton);
        assertTrue(l.isToolbar());
        // A pause and resume collapse the toolbar again.
        c.pause().resume();
        assertFalse(l.isToolbar());
        click(R.id.newfab);
        openDrawer();
        a.onBackPressed();
        // Idling and drawing the window twice lets the drawer finish closing before it is checked.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
        }
        assertFalse(drawer().isDrawerOpen());
        assertTrue(l.isToolbar());
        // Back first collapses the FAB toolbar without finishing; only the following back
        // finishes.
        a.onBackPressed();
        assertFalse(l.isToolbar() || a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        CURRENT_IMG_URI = img;
        click(R.id.editButton);
        editorStarted();
    }

    @Test
    public void galleryPickOpensEditor() {
        click(R.id.gallery_imageButton);
        // The recorded request also carries the request code that receiveResult replays.
        Intent i = sa.getNextStartedActivityForResult().intent;
        assertEquals(ACTION_PICK, i.getAction());
        assertEquals("image/*", i.getType());
        sa.receiveResult(i, RESULT_OK, new Intent().setData(img));
        assertEquals(img, CURRENT_IMG_URI);
        editorStarted();
    }

    @Test
    public void cameraAsksPermissionThenCaptures() {
        MediaProvider.register();
        // Without WRITE_EXTERNAL_STORAGE the first press only requests it and sets no URI. The
        // recorded intent is then discarded, so the next read sees only the capture intent.
        click(R.id.camera_imageButton);
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, sa.getLastRequestedPermission().requestedPermissions[0]);
        assertNull(CURRENT_IMG_URI);
        sa.getNextStartedActivityForResult();
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CURRENT_IMG_URI = img;
        click(R.id.camera_imageButton);
        Intent i = sa.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
        Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output points into the media store's media authority.
        assertEquals("media", out.getAuthority());
        // Cancel keeps the previous URI. OK adopts the capture output and opens the editor.
        sa.receiveResult(i, RESULT_CANCELED, null);
        assertEquals(img, CURRENT_IMG_URI);
        sa.receiveResult(i, RESULT_OK, null);
        assertEquals(out, CURRENT_IMG_URI);
        editorStarted();
    }

    @Test
    public void shareStoresWatermarkedCopy() {
        click(R.id.shareButton);
        // Without an image, share only shows the no_image toast.
        assertEquals(a.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        CURRENT_IMG_URI = img;
        // While the store refuses, share stops at the not_stored toast and opens no bottom sheet.
        MediaProvider.register().refuse = true;
        click(R.id.shareButton);
        assertEquals(a.getString(R.string.not_stored), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        Uri u = share();
        Bitmap b = BitmapFactory.decodeFile(MediaProvider.file(u).getPath());
        boolean marked = false;
        // Searches the lower right quarter for any pixel with red below 200, which shows the
        // watermark was drawn there.
        for (int x = 800; x < 1600; x++) for (int y = 400; y < 800; y++) marked |= Color.red(b.getPixel(x, y)) < 200;
        assertTrue(marked);
        // OR-ing in 0x0f0f0f ignores the low four bits of each channel, which tolerates JPEG noise
        // while still requiring near-white at (20, 20).
        assertEquals(Color.WHITE, b.getPixel(20, 20) | 0x0f0f0f);
        assertTrue(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()[0].startsWith("GoSexy_"));
    }

    @Test
    public void watermarkSwitchOffSharesOriginal() throws Exception {
        openDrawer();
        ((View) drawer().getRecyclerView().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch)).performClick();
        assertFalse(Application.preferences.getBoolean("Watermark", true));
        CURRENT_IMG_URI = img;
        assertEquals(img, share());
        a = c.recreate().get();
        openDrawer();
        assertFalse(((android.widget.CompoundButton) drawer().getRecyclerView().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch)).isChecked());
    }

    @Test
    public void instagramShare() {
        click(R.id.instagramButton);
        assertEquals(a.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        CURRENT_IMG_URI = img;
        MediaProvider.register();
        click(R.id.instagramButton);
        // Without an Instagram activity an alert appears and nothing is started.
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(sa.getNextStartedActivity());
        IntentFilter f = new IntentFilter(ACTION_MAIN);
        f.addCategory(CATEGORY_LAUNCHER);
        // A launcher activity in the Instagram package is enough for the next press to send there.
        app("com.instagram.android", "I", f);
        click(R.id.instagramButton);
        Intent i = sa.getNextStartedActivity();
        assertEquals(ACTION_SEND, i.getAction());
        assertEquals("com.instagram.android", i.getPackage());
        // The shared stream is a copy in the media store, not the cache file.
        assertEquals("media", i.<Uri>getParcelableExtra(EXTRA_STREAM).getAuthority());
    }

    @Test
    public void helpButtonAndDrawerItem4OpenContactPage() throws Exception {
        // The help button and drawer item 4 open the same contact page.
        click(R.id.helpButton);
        assertEquals("https://helpdesk.example", sa.getNextStartedActivity().getDataString());
        drawer().setSelection(4, true);
        assertEquals("https://helpdesk.example", sa.getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerLinksUseAppElseWeb() throws Exception {
        // checkActivities makes startActivity fail when no registered activity resolves the
        // intent, so the fallbacks are really exercised.
        shadowOf(a.getApplication()).checkActivities(true);
        // Registers an activity that handles http and https views, so the web fallbacks resolve.
        app("b", "B", view("http", "https"));
        Drawer d = drawer();
        d.setSelection(1, true);
        // Item 1 finds no app and toasts, while items 2 and 3 fall back to web pages.
        assertEquals("Ooops! Facebook App not found .", ShadowToast.getTextOfLatestToast());
        d.setSelection(2, true);
        assertEquals("http://instagram.com/sampleapp", sa.getNextStartedActivity().getDataString());
        d.setSelection(3, true);
        assertEquals("https://twitter.com/SampleApp", sa.getNextStartedActivity().getDataString());
        // Once activities exist for the fb scheme, the Instagram package and the Twitter profile
        // class, each item opens that app instead.
        app("f", "F", view("fb"));
        app("com.instagram.android", "I", view("http"));
        app("com.twitter.android", "com.twitter.android.ProfileActivity", view());
        d.setSelection(1, true);
        assertEquals("fb", sa.getNextStartedActivity().getScheme());
        d.setSelection(2, true);
        assertEquals("com.instagram.android", sa.getNextStartedActivity().getPackage());
        d.setSelection(3, true);
        assertEquals("com.twitter.android.ProfileActivity", sa.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorResultShowsOrReloadsUpright() throws Exception {
        android.media.ExifInterface e = new android.media.ExifInterface(img.getPath());
        // Orientation 6 is a 90-degree clockwise turn, so the 1600x800 file must display as
        // 800x1600.
        e.setAttribute("Orientation", "6");
        e.saveAttributes();
        CURRENT_IMG_URI = img;
        click(R.id.editButton);
        Intent i = editorStarted();
        ImageView v = (ImageView) a.findViewById(R.id.imageView);
        // RESULT_OK shows saved_image_message, and the view then holds a drawable 1600 high.
        sa.receiveResult(i, RESULT_OK, null);
        assertEquals(a.getString(R.string.saved_image_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1600, v.getDrawable().getIntrinsicHeight());
        // RESULT_CANCELED reloads the URI upright as 800x1600.
        sa.receiveResult(i, RESULT_CANCELED, null);
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        assertEquals(800, b.getWidth());
        assertEquals(1600, b.getHeight());
    }

    @Test
    public void drawerStaysOpenOverRecreate() throws Exception {
        openDrawer();
        Bundle b = new Bundle();
        c.saveInstanceState(b);
        // The drawer's saved state under this key is what lets recreate reopen it.
        assertTrue(b.containsKey("bundle_drawer_content_switched"));
        a = c.recreate().get();
        idle();
        assertTrue(drawer().isDrawerOpen());
    }

    /**
     * Sends the image through the share sheet and returns the URI handed to the first target.
     */
    private Uri share() {
        // Runs AsyncTask work on the calling thread at once, so the stored copy exists before the
        // sheet appears.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaProvider.register();
        app("s", "S", IntentFilter.create(ACTION_SEND, "image/*"));
        click(R.id.shareButton);
        BottomSheet s = (BottomSheet) ShadowDialog.getLatestDialog();
        assertTrue(s.isShowing());
        GridView g = s.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        g.performItemClick(null, 0, 0);
        return sa.getNextStartedActivity().getParcelableExtra(EXTRA_STREAM);
    }

    private void app(String p, String n, IntentFilter f) {
        // Registers activity p/n and adds filter f, so PackageManager resolves matching intents to
        // it.
        ComponentName cn = new ComponentName(p, n);
        pm.addActivityIfNotPresent(cn);
        pm.addIntentFilterForActivity(cn, f);
    }

    private IntentFilter view(String... schemes) {
        IntentFilter f = new IntentFilter(ACTION_VIEW);
        f.addCategory(CATEGORY_DEFAULT);
        for (String s : schemes) f.addDataScheme(s);
        return f;
    }

    private Intent editorStarted() {
        // Fails unless the next activity started for a result is EditorActivity.
        Intent i = sa.getNextStartedActivityForResult().intent;
        assertEquals(EditorActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private void openDrawer() throws Exception {
        drawer().getDrawerLayout().openDrawer(GravityCompat.START, false);
        idle();
    }

    private Drawer drawer() throws Exception {
        // drawer is private in EntryActivity, so it is read by reflection.
        Field f = EntryActivity.class.getDeclaredField("drawer");
        f.setAccessible(true);
        return (Drawer) f.get(a);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
