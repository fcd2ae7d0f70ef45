/*
 * Home screen that gets an image from the camera or gallery, sends it to the editor and shares the
 * result. Camera and gallery results set the static CURRENT_IMG_URI, and onActivityResult then
 * opens the editor at once. When the editor returns, the preview image view is reloaded and an
 * interstitial is shown. The share and Instagram buttons need that uri; they can stamp a date
 * watermark on a copy and insert the copy into the media store before sending it. A navigation
 * drawer holds a watermark switch stored under the "Watermark" preference, plus links to social
 * pages and the contact form, and its state is kept through onSaveInstanceState.
 */
package com.calreto.gosexyandroidlite;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.bottomsheet.BottomSheetHelper;
import com.flurry.android.FlurryAgent;
import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.calreto.gosexyandroidlite.util.CalretoUtil;
import com.calreto.gosexyandroidlite.util.SaveFileTask;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.uservoice.uservoicesdk.UserVoice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Home Activity, accepts image to be edited.
 */
public class EntryActivity extends ActionBarActivity {

    /**
     * The uri, as a string, of the media row that the camera writes into. It becomes
     * CURRENT_IMG_URI only when the camera returns RESULT_OK, so a cancelled capture keeps the
     * image chosen before.
     */
    public static String CAM_IMG_PATH;
    /**
     * Request codes for startActivityForResult; they are distinct so onActivityResult can tell
     * which launched activity returned.
     */
    private static final int IMG_PICKER_REQUEST = 100;
    private static final int CAMERA_REQUEST = 1888;
    private static final int EDITOR_ACTIVITY_REQUEST = 117;
    /**
     * Null means no image has been chosen yet. The share, Instagram and edit buttons check for
     * null before using it. It is set by the camera's and the gallery's results.
     * Being static, it survives activity recreation but not process death.
     */
    public static Uri CURRENT_IMG_URI;
    /**
     * Passed to the rotated-bitmap loader on each cancelled editor return and then incremented, so
     * the calls see 0, 1, 2 and so on; it starts again at 0 whenever the activity is recreated.
     */
    private int imageResizeCounter = 0;
    /**
     * Last share sheet built and shown by spread_the_love_on_network.
     */
    private BottomSheet sheet;
    /**
     * Built in setDrawer during onCreate; onSaveInstanceState dereferences it without a null
     * check.
     */
    private Drawer drawer;
    /**
     * Floating toolbar that holds the camera and gallery buttons; the FAB opens it, and so does
     * the edit button when no image is chosen; back and onResume collapse it.
     */
    private FABToolbarLayout layout;

    // convert from bitmap to uri; null when the media store could not take the image
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        // Uses whole seconds since the epoch, so a call at 1700000000456 ms puts 1700000000 in the
        // name; two calls within the same second get the same file name.
        String imgName = "GoSexy_" + System.currentTimeMillis() / 1000 + ".png";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; the full byte stream goes to
        // SaveFileTask below.
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // Inserts the bitmap as a new media store image; the returned string is a content uri, or
        // null on failure, and it alone decides this method's return value.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "GoSexy", null);
        SaveFileTask saveTask = new SaveFileTask();
        saveTask.setInContext(inContext);
        saveTask.setFileName(imgName);
        // Started with the PNG bytes under imgName; the uri returned below does not depend on this
        // task.
        saveTask.execute(bytes);

        return path == null ? null : Uri.parse(path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_entry);

        layout = (FABToolbarLayout) findViewById(R.id.fabtoolbar);
        ImageButton camIB = (ImageButton) findViewById(R.id.camera_imageButton);
        ImageButton libIB = (ImageButton) findViewById(R.id.gallery_imageButton);

        FloatingActionButton myFab = (FloatingActionButton) findViewById(R.id.newfab);

        // Both picker buttons sit inside the FAB toolbar, and each result comes back through
        // onActivityResult.
        camIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera();
            }
        });
        libIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });

        // Expands the FAB into the toolbar that holds the camera and gallery buttons.
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.show();
            }
        });

        ImageButton shareButton = (ImageButton) findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs a chosen image; without one, only a toast is shown.
                if (CURRENT_IMG_URI != null) {
                    spread_the_love_on_network();
                } else {
                    Toast.makeText(EntryActivity.this, R.string.no_image, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageButton instaButton = (ImageButton) findViewById(R.id.instagramButton);
        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CURRENT_IMG_URI != null) {
                    startInstagramIntent();
                } else {
                    Toast.makeText(EntryActivity.this, R.string.no_image, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the contact form of the feedback library, the same form as drawer item 4.
        ImageButton helpButton = (ImageButton) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserVoice.launchContactUs(EntryActivity.this);
            }
        });
        ImageButton editButton = (ImageButton) findViewById(R.id.editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no image chosen yet, the edit button opens the picker toolbar instead of
                // the editor.
                if (CURRENT_IMG_URI==null){
                    layout.show();
                }else{
                    showEditorActivity();
                }
            }
        });

        // Must run after setContentView because it looks up the toolbar view; the saved bundle
        // lets the drawer restore its state.
        setDrawer(savedInstanceState);
    }

    /**
     * Runs each time the screen comes back, including after the camera, gallery and editor
     * activities.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A chosen image turns the background white; nothing here turns it back while the uri
        // stays non-null.
        if (CURRENT_IMG_URI!=null) {
        findViewById(R.id.entryRelativeLayout).setBackgroundColor(Color.WHITE);
        }
        // Collapses a picker toolbar that was left open when the user went to the camera, gallery
        // or editor.
        if (layout.isToolbar()) {
        layout.hide();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes the drawer, then collapses the toolbar, and only then leaves the
        // activity.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else if (layout.isToolbar()) {
            layout.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        //flurry analytics logging, ended again in onStop
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        // Ends the session opened in onStart, so each visible period of the screen is one
        // analytics session.
        super.onStop();

        //flurry analytics logging
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer writes its state into outState before super saves the bundle; setDrawer reads
        // it back through withSavedInstance.
        super.onSaveInstanceState(drawer.saveInstanceState(outState));
    }

    private void setDrawer(Bundle savedInstanceState) {

        // The toolbar must be the action bar before the drawer toggle is attached to it.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Resolved once and used to tint every drawer icon.
        final int color = ContextCompat.getColor(this, R.color.colorPrimary);
        AccountHeader accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.account_background)
                .withSelectionListEnabled(false)
                .build();

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The click listener below switches on identifiers 1 to 4 of the link items. The switch
        // item starts from the stored "Watermark" value and defaults to true, the same default the
        // share paths use.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(accountHeader)
                .withTranslucentStatusBar(true)
                .withDisplayBelowStatusBar(false)
                .withActionBarDrawerToggle(false)
                .withSavedInstance(savedInstanceState)
                .withActionBarDrawerToggle(true)
                .withItemAnimator(new DefaultItemAnimator())
                .addDrawerItems(
                        new SwitchDrawerItem().withName(getString(R.string.watermark)).withSelectable(false).withChecked(CalretoUtil.getBoolPreference(this, "Watermark", true)).withOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                                // Writes the same "Watermark" key that startInstagramIntent and
                                // spread_the_love_on_network read.
                                CalretoUtil.savePreference(buttonView.getContext(),"Watermark",isChecked);
                            }
                        }),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().withIdentifier(1).withName(getString(R.string.setting_like)).withIcon(R.drawable.like).withIconColor(color).withSelectable(false),
                        new PrimaryDrawerItem().withIdentifier(2).withName(getString(R.string.setting_instagram)).withIcon(R.drawable.settinginstagram).withIconColor(color).withSelectable(false),
                        new PrimaryDrawerItem().withIdentifier(3).withName(getString(R.string.setting_twitter)).withIcon(R.drawable.setting_twitter).withIconColor(color).withSelectable(false),
                        new PrimaryDrawerItem().withIdentifier(4).withName(getString(R.string.action_help)).withIcon(R.drawable.help).withIconColor(color).withSelectable(false)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View v, int position, IDrawerItem drawerItem) {
                        // Each branch logs an analytics event, then opens the matching social page
                        // or the contact form.
                        if (drawerItem.getIdentifier() == 1) {
                            FlurryAgent.logEvent("Setting: FacebookLike");
                            startFacebookLikeIntent();
                        } else if (drawerItem.getIdentifier() == 2) {
                            FlurryAgent.logEvent("Setting: Instagram");
                            startInstagramFollowIntent();
                        } else if (drawerItem.getIdentifier() == 3) {
                            FlurryAgent.logEvent("Setting: Twitter");
                            startTwitterFollowIntent();
                        } else if (drawerItem.getIdentifier() == 4) {
                            FlurryAgent.logEvent("Drawer_contactUs");
                            UserVoice.launchContactUs(EntryActivity.this);
                        } else if (drawerItem.getIdentifier() == 5) {
                        } else if (drawerItem.getIdentifier() == 6) {
                        }

                        return false;
                    }
                })
                .build();
        drawer.setSelection(10L);
    }

    /**
     * The app-specific uri is tied to the Instagram package; if no activity there handles it,
     * startActivity throws and the plain web profile opens instead.
     */
    private void startInstagramFollowIntent() {
        Uri uri = Uri.parse("http://instagram.com/_u/sampleapp");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/sampleapp")));
        }
    }

    private void startTwitterFollowIntent() {
        try {
            // Throws NameNotFoundException when the Twitter app is absent, which sends the user to
            // the web profile instead.
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Targets the app's profile screen directly and passes the numeric account id as an
            // extra.
            i.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
            i.putExtra("user_id", 2421482749L);
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/SampleApp")));
        }
    }

    private void startFacebookLikeIntent() {
        String facebookUrl = "https://www.facebook.com/pages/Sample-App/1000000000000000";

        Intent facebookIntent = null;
        try {
            // The app uri is built first; the web url replaces it only if building it throws.
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
        } catch (Exception e) {
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
        }

        PackageManager packageManager = getPackageManager();
        // Finds the activities that could handle the chosen uri; if there are none, a toast is
        // shown instead of starting it.
        List<ResolveInfo> list = packageManager.queryIntentActivities(facebookIntent, 0);
        boolean isIntentSafe = list.size() > 0;

        if (isIntentSafe) {
            startActivity(facebookIntent);
        } else {
            Toast.makeText(getApplicationContext(), "Ooops! Facebook App not found .", Toast.LENGTH_SHORT).show();
        }
    }

    private void startInstagramIntent() {

        Uri toSendImage;

        // Watermarking is on unless the drawer switch was turned off; true is the default when the
        // key was never written.
        if (CalretoUtil.getBoolPreference(EntryActivity.this, "Watermark", true)) {
            // Writes a new stamped copy into the media store on every share, and can return null.
            toSendImage = getWatermarkedImageUriFromImageView();
        } else
            toSendImage = CURRENT_IMG_URI;
        // A null uri means the stamped copy could not be stored, so nothing is sent.
        if (toSendImage == null) {
            Toast.makeText(this, R.string.not_stored, Toast.LENGTH_SHORT).show();
            return;
        }

        PackageManager packageManager = getPackageManager();
        // A null launch intent means Instagram is not installed, which leads to the dialog below.
        Intent testIntent = packageManager.getLaunchIntentForPackage("com.instagram.android");
        if (testIntent != null) {
            FlurryAgent.logEvent("Home: Shared on Instagram");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, toSendImage);
            // Restricts the send to the Instagram package instead of offering every image handler.
            shareIntent.setPackage("com.instagram.android");
            startActivity(shareIntent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(EntryActivity.this);
            builder.setTitle("Oops !");
            builder.setMessage("Instagram not installed.");
            builder.setCancelable(true);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * UTF-8 is a charset every Java platform must provide, so the checked exception is rethrown
     * unchecked instead of being declared.
     */
    private String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("WTF", "UTF-8 should always be supported", e);
            throw new RuntimeException("URLEncoder.encode() failed for " + url);
        }
    }

    private void pickImageFromGallery() {

        FlurryAgent.logEvent("Home: ImageGallery");
        // The uri of the picked image arrives as the data of the result intent in
        // onActivityResult.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, IMG_PICKER_REQUEST);
    }

    /**
     * Returns true only when write access to external storage is already granted. Otherwise it
     * starts the permission request with code 0 and returns false, so the caller does not start
     * the camera on this call.
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return false;
        } else {
            return true;
        }
    }

    private void startCamera() {

        FlurryAgent.logEvent("Home: ImageCamera");

        // create parameters for Intent with filename
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        // See if the SD card storage directory exists
        if (!mediaStorageDir.exists()) {
            // Creates DCIM/Camera and any missing parents; here the path only serves to build the
            // row title below.
            mediaStorageDir.mkdirs();
        }
        // Nothing is inserted or launched until storage permission has been granted.
        if (checkPermission()) {
            ContentResolver resolver = getContentResolver();
            ContentValues cv = new ContentValues();
            // The title is the full target path, for example the Camera directory followed by
            // 1700000000123.jpg.
            cv.put(MediaStore.Images.Media.TITLE, mediaStorageDir.getAbsoluteFile() + File.separator + System.currentTimeMillis() + ".jpg");
            // Creates an empty image row in the media store; its content uri becomes the output
            // target of the camera.
            Uri camImgUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            // Kept as a string in a static field so onActivityResult can read it when the camera
            // returns.
            CAM_IMG_PATH = camImgUri.toString();

            // let the camera write into the new media entry
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, camImgUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    private void showSettingsActivity() {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
    }

    /**
     * Started for a result, so its return is handled in the EDITOR_ACTIVITY_REQUEST branch of
     * onActivityResult; the intent carries no extras.
     */
    private void showEditorActivity() {

        Intent editorIntent = new Intent(EntryActivity.this, EditorActivity.class);
        startActivityForResult(editorIntent, EDITOR_ACTIVITY_REQUEST);
    }

    /**
     * Camera and gallery successes set CURRENT_IMG_URI and go straight to the editor, while
     * cancelled picks change nothing. Every editor return reloads the preview and shows an
     * interstitial. The preview's scale type is set to FIT_CENTER after every result, whichever
     * request it answers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // get image view and filename
        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        // The photo is already in the row of CAM_IMG_PATH, set in startCamera, so the result
        // Intent is not read.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            CURRENT_IMG_URI = Uri.parse(CAM_IMG_PATH);
            showEditorActivity();

        } else if (requestCode == IMG_PICKER_REQUEST && resultCode == RESULT_OK) {
            // The data uri of the pick result becomes the current image.
            Uri selectedImage = intent.getData();
            CURRENT_IMG_URI = selectedImage;
            showEditorActivity();

        } else if (requestCode == EDITOR_ACTIVITY_REQUEST) {

            // image is saved in editor so set new image uri
            if (resultCode == RESULT_OK) {
                // Saved result: shows a toast and reloads the preview from CURRENT_IMG_URI.
                CharSequence imageSavedText = getString(R.string.saved_image_message);
                Toast toast = Toast.makeText(this, imageSavedText, Toast.LENGTH_LONG);
                toast.show();
                imageView.setImageURI(CURRENT_IMG_URI);

            } else if (resultCode == RESULT_CANCELED) {
                // Cancelled result: reloads the current image as a rotated bitmap, passing the
                // counter's value from before the increment.
                Bitmap fixedImage = CalretoUtil.getRotatedBitmapFromUri(EntryActivity.this, CURRENT_IMG_URI, imageResizeCounter);
                imageResizeCounter++;
                imageView.setImageBitmap(fixedImage);

            }
            CalretoUtil.getIntPreference(EntryActivity.this, "EditorOpenCount", 1);
                // The interstitial is shown on every return from the editor, whatever the result
                // code.
                CalretoUtil.showInterstitial(this);
            } imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Loads the current image from its uri; if that throws, it uses the bitmap now shown in the
     * preview. Either way the stamped copy goes through getImageUri, so the result is a new media
     * store uri, or null.
     */
    private Uri getWatermarkedImageUriFromImageView() {
        Bitmap toWrite;
        Bitmap original;
        try {
            original = CalretoUtil.getBitmapFromUri(this, CURRENT_IMG_URI);
            toWrite = getTextWatermarkedImage(original);
        } catch (Exception e) {
            ImageView currentImageView = (ImageView) findViewById(R.id.imageView);
            original = ((BitmapDrawable) currentImageView.getDrawable()).getBitmap();
            toWrite = getTextWatermarkedImage(original);
        }

        return getImageUri(EntryActivity.this, toWrite);
    }

    private Bitmap getTextWatermarkedImage(Bitmap myBitmap) {
        // Some bitmaps report no config, so ARGB_8888 is used for the copy in that case.
        Bitmap.Config bitmapConfig = myBitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // Canvas needs a mutable bitmap, so the stamp is drawn on a copy and the caller's bitmap
        // is left unchanged.
        myBitmap = myBitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(myBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.GRAY);
        // An alpha of 200 out of 255 keeps the gray text slightly see-through.
        paint.setAlpha(200);
        float scale = myBitmap.getWidth();
        // Text size scales with width: an image 1000 pixels wide gets 43-pixel text.
        float textsize = scale * 0.043f;
        paint.setTextSize(textsize);
        paint.setStrokeWidth(8);
        // Adds a white shadow one pixel below the text.
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today's date formatted as year-month-day with zero padding, in the device's default
        // locale.
        String nowdate = sdf.format(Calendar.getInstance().getTime());

        String text = nowdate + " #GOSEXYAPP";

        Rect textRect = new Rect();
        // Measures the text so that it can be placed 15 pixels in from the right and bottom edges.
        paint.getTextBounds(text, 0, text.length(), textRect);
        // y is the baseline: for a 1000x800 image with 300x40 text bounds, x = 1000 - 315 = 685
        // and y = 800 - 55 = 745.
        canvas.drawText(text, myBitmap.getWidth() - (textRect.width() + 15), myBitmap.getHeight() - (textRect.height() + 15), paint);

        return myBitmap;
    }

    /**
     * Chooses the image the same way as startInstagramIntent, but offers it through a share sheet
     * that lists every app accepting an image send.
     */
    public void spread_the_love_on_network() {

        Uri toSendImage;

        if (CalretoUtil.getBoolPreference(EntryActivity.this, "Watermark", true)) {
            toSendImage = getWatermarkedImageUriFromImageView();
        } else
            toSendImage = CURRENT_IMG_URI;
        if (toSendImage == null) {
            Toast.makeText(this, R.string.not_stored, Toast.LENGTH_SHORT).show();
            return;
        }

        // The built sheet is kept in the sheet field and shown at once.
        sheet = getShareActions(toSendImage).title(getResources().getText(R.string.send_to)).build();
        sheet.show();
    }

    private BottomSheet.Builder getShareActions(Uri toSendImage) {
        // A plain ACTION_SEND of one image stream with a wildcard image type; the helper turns the
        // matching targets into sheet entries.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, toSendImage);
        shareIntent.setType("image/*");

        return BottomSheetHelper.shareAction(this, shareIntent);
    }
}
