/*
 * Lets the user edit one photo with a set of tools and return it to the caller. Storage permission
 * is checked first, then the image at EntryActivity.CURRENT_IMG_URI is shown. Picking a tool shows
 * its bar, swaps the action bar from Done to OK and records currentTool; face tools wait for
 * start_here to place an overlay shape at child SHAPE_INDEX of the editor frame. OK runs the tool
 * on a background task that pushes the old bitmap onto the undo stack, and Done stores the result
 * and finishes with RESULT_OK. Hint popups and one-time tutorial dialogs are driven by shared
 * preference flags.
 */
package com.calreto.gosexyandroidlite;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.calreto.gosexyandroidlite.util.CircleOnTouchListener;
import com.calreto.gosexyandroidlite.util.CalretoUtil;
import com.calreto.gosexyandroidlite.util.LimitedStack;
import com.calreto.tools.Circle;
import com.calreto.tools.CropRectangle;
import com.calreto.tools.CropTool;
import com.calreto.tools.FilterTool;
import com.calreto.tools.GocheekTool;
import com.calreto.tools.GofitTool;
import com.calreto.tools.GolipsTool;
import com.calreto.tools.GonoseTool;
import com.calreto.tools.GosexyTool;
import com.calreto.tools.GotallTool;
import com.calreto.tools.CalretoShape;
import com.calreto.tools.CalretoToolBase;
import com.calreto.tools.RotateTool;
import com.calreto.tools.TallLines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import magick.MagickException;

public class EditorActivity extends AppCompatActivity {

    public static int IMAGE_ROTATION = 0;
    /**
     * Passed to CalretoUtil.getRotatedBitmapFromUri and raised after each load, so the first load
     * passes 0 and a later load passes 1.
     */
    private int imageResizeCounter = 0;

    /**
     * The image being edited; rotate, flip, undo and every tool run replace it, and
     * refreshImageView shows it.
     */
    private Bitmap currentBitmap;
    /**
     * Handed to FilterTool in clickedOk; stays 0 in the code here.
     */
    private int filterType = 0;
    /**
     * Holds earlier bitmaps, backed by a two-element array. Rotate, flip and each successful tool
     * run push the image they replace; undo pops it and the before/after touch peeks at it.
     */
    private LimitedStack<Bitmap> undoBitmapStack = new LimitedStack<Bitmap>(new Bitmap[2]);
    /**
     * Both menu items are cached in onCreateOptionsMenu, so the methods that toggle them need the
     * menu to exist first.
     */
    private MenuItem itemDone;
    private MenuItem itemOkey;
    /**
     * Null while no tool is active; back, clickedOk's filter path and the processing task's
     * onPostExecute set it back to null.
     */
    private CalretoToolBase currentTool;
    /**
     * Child slot of the editor frame that holds the overlay shape; a non-null child there is the
     * test for "a shape is placed". The start_here circle is appended with addView and no index,
     * so it lands in this slot only when the frame holds exactly two children before it.
     */
    private final int SHAPE_INDEX = 2;
    /**
     * Read and reset in clickedOk; while false, the filter path only closes the tool without
     * running the filter.
     */
    private boolean clickedgotanok = false;


    /**
     * Records the active tool and, on its first use, clears a preference keyed by the tool's class
     * name. The flag is only cleared when the tool has a help image, i.e. a resource id above 0.
     */
    private void setCurrentTool(CalretoToolBase tool) {
        currentTool = tool;

        // Defaults to true, so a tool class never seen before counts as first use.
        boolean firstUsage = CalretoUtil.getBoolPreference(this, tool.getClass().getName(), true);
        if (firstUsage && tool.getDrawableHelpImage() > 0){
            CalretoUtil.savePreference(this, tool.getClass().getName(), false);
        }
    }
    //Request code for the storage permissions
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 213;
    /**
     * The one hint popup referenced at a time; popup() overwrites it, and the other handlers
     * dismiss it and usually null it.
     */
    PopupWindow popupWindow;
    /**
     * Delayed task that swaps the start hint for the OK hint; it is cancelled together with the
     * popup.
     */
    private goSexyThread popupthread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById. Loading may only ask for
        // permission and finish later in onRequestPermissionsResult, while the listeners are wired
        // at once either way.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Full-screen flag hides the status bar over the editor.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        loadSelectedImage();
        initListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back here only closes the hint popup and stops its timer; the key is still handed to
        // super, so normal back handling goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
                if(popupthread != null){
                    popupthread.cancel(true);
                    popupthread = null;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only grantResults[0] is checked; it matches READ_EXTERNAL_STORAGE because
            // checkPermission lists that permission first.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadSelectedImageWithPermission();
                } else {
                    // Without the permission no image is loaded, so the editor closes as cancelled.
                    finish();
                }
            }
        }
    }
    private void loadSelectedImage(){
        checkPermission();
    }
    /**
     * Only the read permission is checked. When it is held, the image loads at once; otherwise
     * read and write are requested together and loading waits for the callback.
     */
    private void checkPermission(){
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            loadSelectedImageWithPermission();
        }
    }

    /**
     * Public so the permission callback can reach it; reading EntryActivity.CURRENT_IMG_URI with
     * no permission held is never done from checkPermission.
     */
    public void loadSelectedImageWithPermission() {
        ImageView imageView = (ImageView) findViewById(R.id.image_view);

        // The counter is read before the increment below, so the first call passes 0.
        currentBitmap = CalretoUtil.getRotatedBitmapFromUri(this, EntryActivity.CURRENT_IMG_URI, imageResizeCounter);

        imageView.setImageBitmap(currentBitmap);
        // FIT_CENTER keeps the aspect ratio inside the view; the shape conversion later uses both
        // view and bitmap sizes.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        imageResizeCounter++;
    }



    /**
     * Each tool icon's parent LinearLayout gets the click handler, so the whole tile responds and
     * not just the icon. Touches on the editor frame go to CircleOnTouchListener.
     */
    private void initListeners() {
        final FrameLayout editorFrame = (FrameLayout)findViewById(R.id.editor_frame);
        editorFrame.setOnClickListener(null);
        editorFrame.setOnTouchListener(new CircleOnTouchListener());

        ((LinearLayout)findViewById(R.id.tool_gosexy).getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickedGoSexyTool();
                // getBoolean returns true only the first time for a key and then stores false, so
                // each tool's tutorial dialog opens once.
                if(getBoolean(Application.GoSexy)){
                    showTutorialImage();
                }
            }
        });

        ((LinearLayout)findViewById(R.id.tool_gofit).getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // This tile opens the upgrade dialog rather than selecting a tool; the nose and
                // tall tiles below do the same.
                upgrade_full_version();
            }

        });

        ((LinearLayout)findViewById(R.id.tool_gonose).getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                upgrade_full_version();
            }
        });

        ((LinearLayout)findViewById(R.id.tool_golips).getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickedGoLipsTool();
                if(getBoolean(Application.GoLipsy)){
                    showTutorialImage();
                }
            }
        });

        ((LinearLayout)findViewById(R.id.tool_gocheek).getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickedGoCheekTool();
                if(getBoolean(Application.GoCheek)){
                    showTutorialImage();
                }
            }
        });
        ((LinearLayout)findViewById(R.id.tool_crop).getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickedCropTool();
                // For crop, showTutorialImage also opens the start hint popup; it is dismissed
                // right after, since crop places its rectangle itself and has no start step.
                if(getBoolean(Application.Crop)){
                    showTutorialImage();
                    if (popupWindow != null){
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            }
        });

        ((LinearLayout)findViewById(R.id.tool_gotall).getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                upgrade_full_version();
            }
        });

        ((LinearLayout)findViewById(R.id.tool_undo).getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Undo is ignored on an empty stack; each click takes back one step and leaves
                // currentTool as it is.
                if (!undoBitmapStack.isEmpty()) {
                    currentBitmap = undoBitmapStack.pop();
                    refreshImageView();
                }
            }
        });

        ((LinearLayout)findViewById(R.id.tool_rotate).getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickedRotateTool();
            }
        });

        // Places the default circle for the face tools, then, when a hint is showing, moves on to
        // the next hint.
        findViewById(R.id.start_here).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editorFrame.getChildAt(SHAPE_INDEX) == null) {
                    // Centered in the frame with a quarter of the frame width as the last
                    // argument; for a 1080x1500 frame that is (540, 750, 270).
                    Circle shape = new Circle(editorFrame.getContext(), editorFrame.getWidth()/2, editorFrame.getHeight()/2, editorFrame.getWidth()/4);
                    editorFrame.addView(shape);
                }
                if (popupWindow != null){
                    popupWindow.dismiss();
                    // Arguments are image, x, y, height, width: the circle hint sits 10 px left of
                    // the tool bar and 250 px above start_layout, 250 px tall and as wide as the
                    // bar.
                    popup(R.drawable.popcircle,
                            (int)(findViewById(R.id.scrollBar).getX())-10,(int)(findViewById(R.id.start_layout).getY())-250,
                            250, findViewById(R.id.scrollBar).getWidth());
                    // After about two seconds this task replaces the circle hint with the OK hint.
                    popupthread = new goSexyThread();
                    popupthread.execute("");
                }
            }
        });

        findViewById(R.id.help_tool).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorialImage();
            }
        });

        findViewById(R.id.rotateseekbar_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Edit: Rotate");
                // Each click of this rotate-bar button turns the image by one fixed step.
                rotateNextCertainAngle();
            }
        });
        findViewById(R.id.flip_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clickedFlip();
            }
        });
    }

    /**
     * Round-trips the bitmap through JPEG at quality 90 and decodes a new bitmap, so the result
     * carries JPEG loss.
     */
    private Bitmap compressBitmap(Bitmap originalBitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * List dialog whose items are matched by position: index 0 opens FacebookShareActivity and
     * index 1 cancels. Reordering the items would change what the switch does.
     */
    private void showUnlockFacebookPopupDialog( final String message){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setCancelable(true);
        builder.setItems(new CharSequence[]
                        {"Share on Facebook", "Cancel"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            case 0:
                                Intent fbintent = new Intent(builder.getContext(), FacebookShareActivity.class);
                                startActivity(fbintent);


                                break;
                            case 1:
                                dialog.cancel();
                                break;
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Index 0 only stores the RatedOnMarket preference; it starts no activity.
     */
    private void showUnlockRateUsPopupDialog(final String message){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setCancelable(true);
        builder.setItems(new CharSequence[]
                        {"Rate us", "Cancel"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            case 0:
                                CalretoUtil.savePreference(builder.getContext(), "RatedOnMarket", true);
                                break;
                            case 1:
                                dialog.cancel();
                                break;
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Called on every touch event the before/after listener gets, so down, each move and up each
     * add one.
     */
    private void countforCompare(){
        int count = CalretoUtil.getIntPreference(this,"CompareMessage",0);
        count++;
        CalretoUtil.savePreference(this,"CompareMessage",count);
    }
    /**
     * Shows the compare hint while the count is 0 to 5. A tap with no move adds two, so three such
     * taps reach 6 and stop it.
     */
    private void messageforCompare(){
        int count = CalretoUtil.getIntPreference(this,"CompareMessage",0);
        if(count <= 5){
            throwToastMessage(R.string.compareimage);
        }
    }

    /**
     * This requires currentTool to be a RotateTool. Only clickedRotateTool shows the bar holding
     * this button, so that holds when called from there. Each turn, like each flip, pushes the
     * image before it, so undo takes it back.
     */
    public void rotateNextCertainAngle(){
        undoBitmapStack.push(currentBitmap);
        currentBitmap = ((RotateTool)currentTool).executeRotate(currentBitmap, 90.0f);
        refreshImageView();
    }

    private void throwToastMessage(int messageResId){
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Like rotateNextCertainAngle, this casts currentTool to RotateTool; the flip button sits on
     * the rotate bar that clickedRotateTool shows, and the previous image is pushed for undo.
     */
    public void clickedFlip() {
        FlurryAgent.logEvent("Edit: ClickedFlip");
        undoBitmapStack.push(currentBitmap);
        currentBitmap = ((RotateTool)currentTool).executeFlip(currentBitmap);
        refreshImageView();
    }


    /**
     * The view takes the shape of each bitmap, so after rotate or crop the shapes still map
     * one to one onto the shown image.
     */
    private void refreshImageView(){
        ImageView imageView = (ImageView)findViewById(R.id.image_view);
        imageView.setImageBitmap(currentBitmap);
    }

    /**
     * Runs after each tool run, not each editor opening, despite the key name. While the stored
     * count is 0 to 4 it animates the tool bar's scrollX toward its right edge over 2000 ms and
     * then stores the count plus one.
     */
    private void scrollToolBarWithAnimation() {
        int counter = CalretoUtil.getIntPreference(this, "EditorOpenCount", 0);

        if (counter < 5) {
            HorizontalScrollView sv = (HorizontalScrollView)findViewById(R.id.scrollBar);
            ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(sv, "scrollX", sv.getRight());
            scrollAnimator.setDuration(2000);
            scrollAnimator.start();
            scrollAnimator.start();

            ++counter;
            CalretoUtil.savePreference(this, "EditorOpenCount", counter);
        }
    }

    /**
     * Pressing shows the previous image from the undo stack and releasing shows currentBitmap
     * again. With an empty stack, the down event is not handled and returns false.
     */
    private void addBeforeAfterTouchListener() {
        findViewById(R.id.image_view).setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
                boolean result = false;

                countforCompare();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!undoBitmapStack.isEmpty()) {
                        ((ImageView)v).setImageBitmap(undoBitmapStack.peek());
                        result = true;
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP){
                    ((ImageView)v).setImageBitmap(currentBitmap);
                    result = true;
                }
                return result;
            }
        });
    }
    /**
     * Hides the tool bar and shows start_layout, where the user confirms the shape with
     * start_here.
     */
    private void enableToolMenu(){
        findViewById(R.id.scrollBarLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.start_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Rotate and flip work on the whole image, so this bar replaces the tool bar and no shape is
     * placed.
     */
    private void enableRotateBar() {
        findViewById(R.id.scrollBarLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.seekBar_layout).setVisibility(View.VISIBLE);
    }

    private void hideRotateBar(){
        findViewById(R.id.scrollBarLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.seekBar_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * While a tool is selected, OK replaces Done and the before/after touch is removed, so touches
     * on the image don't swap bitmaps mid-edit.
     */
    private void switchActionBarToToolSelected() {
        //SET ACTIONBAR
        itemDone.setVisible(false);
        itemOkey.setVisible(true);

        //REMOVE BEFORE/AFTER TOUCH LISTENER
        findViewById(R.id.image_view).setOnTouchListener(null);
    }

    /**
     * Puts back Done and the before/after touch once a tool has finished or been left.
     */
    private void switchActionBarToToolExecuted() {
        //SET ACTIONBAR
        itemDone.setVisible(true);
        itemOkey.setVisible(false);

        //SET BEFORE/AFTER TOUCH LISTENER
        addBeforeAfterTouchListener();
    }

    private void clickedRotateTool() {
        FlurryAgent.logEvent("Edit: ClickedRotateTool");
        enableRotateBar();
        switchActionBarToToolSelected();
        // No shape is placed; the processing task skips RotateTool, so OK only closes this tool
        // after the turns and flips already applied.
        setCurrentTool(new RotateTool());
    }

    private void clickedGoTallTool() {
        FlurryAgent.logEvent("Edit: ClickedGoTallTool");
        final FrameLayout editorFrame = (FrameLayout)findViewById(R.id.editor_frame);
        // A shape already at SHAPE_INDEX blocks the whole method, so the tool is only picked when
        // the frame's shape slot is free.
        if (editorFrame.getChildAt(SHAPE_INDEX) == null) {
            // Full frame width as the last argument, centered like the circle.
            TallLines shape = new TallLines(editorFrame.getContext(), editorFrame.getWidth()/2, editorFrame.getHeight()/2, editorFrame.getWidth());
            editorFrame.addView(shape, SHAPE_INDEX);

            switchActionBarToToolSelected();
            setCurrentTool(new GotallTool());
            findViewById(R.id.scrollBarLayout).setVisibility(View.INVISIBLE);
            enableToolMenu();
            // start_here is hidden because the lines are placed already and only OK remains.
            findViewById(R.id.start_here).setVisibility(View.INVISIBLE);
        }
    }

    private void clickedCropTool() {
        FlurryAgent.logEvent("Edit: ClickedCropTool");
        final FrameLayout editorFrame = (FrameLayout)findViewById(R.id.editor_frame);
        ImageView imageView = (ImageView)findViewById(R.id.image_view);

        // As for the tall tool, nothing happens while a shape already holds the slot.
        if (editorFrame.getChildAt(SHAPE_INDEX) == null) {
            // Inset 100 px from the image view's corner inside the frame and 250 px smaller than
            // the view. With a 1080x1500 frame and a 1080x1200 view this gives x 100, y 250, width
            // 830, height 950.
            CropRectangle shape = new CropRectangle(editorFrame.getContext()
                    , ((editorFrame.getWidth() - imageView.getWidth())/2) + 100
                    , ((editorFrame.getHeight() - imageView.getHeight())/2) + 100
                    , imageView.getWidth() - 250
                    , imageView.getHeight() - 250);
            editorFrame.addView(shape, SHAPE_INDEX);

            switchActionBarToToolSelected();
            setCurrentTool(new CropTool());
            findViewById(R.id.scrollBarLayout).setVisibility(View.INVISIBLE);
        }
    }

    private void clickedGoSexyTool() {
        FlurryAgent.logEvent("Edit: ClickedGoSexyTool");
        // Face tools show start_layout, and no shape exists until start_here adds the circle; OK
        // without it runs no tool.
        enableToolMenu();
        switchActionBarToToolSelected();
        setCurrentTool(new GosexyTool());
    }

    private void clickedGoFitTool() {
        FlurryAgent.logEvent("Edit: ClickedGoFitTool");
        enableToolMenu();
        switchActionBarToToolSelected();
        setCurrentTool(new GofitTool());
    }

    private void clickedGoNoseTool() {
        FlurryAgent.logEvent("Edit: ClickedGoNoseTool");
        enableToolMenu();
        switchActionBarToToolSelected();
        setCurrentTool(new GonoseTool());
    }

    private void clickedGoLipsTool() {
        FlurryAgent.logEvent("Edit: ClickedGoLipsTool");
        enableToolMenu();
        switchActionBarToToolSelected();
        setCurrentTool(new GolipsTool());
    }

    private void clickedGoCheekTool() {
        FlurryAgent.logEvent("Edit: ClickedGoCheekTool");
        enableToolMenu();
        switchActionBarToToolSelected();
        setCurrentTool(new GocheekTool());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editor, menu);
        // Starts in the no-tool state: Done shown, OK hidden.
        itemOkey = menu.findItem(R.id.okey);
        itemDone = menu.findItem(R.id.done);
        itemOkey.setVisible(false);
        itemDone.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any menu choice first clears the hint popup and stops its timer.
        if (popupWindow != null){
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (popupthread != null){
            popupthread.cancel(true);
            popupthread = null;
        }
        if (id == R.id.done) {
            clickedDone();
        }
        else if (id == R.id.okey){
            clickedOk();
        }

        return super.onOptionsItemSelected(item);
    }


    private void clickedOk() {
        // The filter path runs only when clickedgotanok is set, and then restores the bar and
        // clears the tool itself. All other tools go through AsyncImageProcessingTask, whose
        // onPostExecute does that clean-up.
        if (currentTool.getClass() == FilterTool.class) {
            Log.d("filterOK", "ok");
            if (clickedgotanok) {
                clickedgotanok = false;
                Log.e("loglama mesaji", "gotan calisiyor");
                ((FilterTool)currentTool).setFilterType(filterType);
                new AsyncImageFilterTask().execute();
            }
            findViewById(R.id.scrollBarLayout).setVisibility(View.VISIBLE);
            itemDone.setVisible(true);
            itemOkey.setVisible(false);
            currentTool = null;
        } else {
            new AsyncImageProcessingTask().execute();
        }
    }

    /**
     * The edited bitmap goes to EntryActivity.getImageUri and the result is set on the parent when
     * this activity is embedded. If it can't be stored, the editor stays open with the edit.
     */
    private void clickedDone() {
        Intent data = new Intent();
        Uri storedImage = EntryActivity.getImageUri(this, currentBitmap);
        if (storedImage == null) {
            throwToastMessage(R.string.not_stored);
            return;
        }
        // Later loads in this process read the stored image through this field.
        EntryActivity.CURRENT_IMG_URI = storedImage;

        if (getParent() == null) {
            setResult(Activity.RESULT_OK, data);
        } else {
            getParent().setResult(Activity.RESULT_OK, data);
        }

        finish();
    }

    /**
     * Shows currentTool's help image in a dialog that closes on tap, so a tool must be selected
     * before it is called. It then replaces any hint with the start hint next to start_here.
     */
    private void showTutorialImage() {

        final Dialog nagDialog = new Dialog(this);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.helplayout);

        ImageView helpImageView = (ImageView)nagDialog.findViewById(R.id.help_view);
        helpImageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                nagDialog.cancel();
            }
        });

        helpImageView.setImageResource(currentTool.getDrawableHelpImage());

        // Color 0 is fully transparent, so only the help image shows and not a dialog frame.
        nagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        nagDialog.show();
        if (popupWindow != null){
            popupWindow.dismiss();
        }
        if (popupthread != null){
            popupthread.cancel(true);

        }
        // Start hint: 30 px right of start_here, 120 px above start_layout, 175 px square.
        popup(R.drawable.popupstart,(int)(findViewById(R.id.start_here).getX()+30),(int)(findViewById(R.id.start_layout).getY()-120), 175,175);
    }

    /**
     * One-button message dialog; OK only closes it.
     */
    private void showMessageDialogWithOK(final String title, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Must run before currentTool is cleared, since the branch depends on it. For a shape tool it
     * brings back the tool bar and start_here and removes the overlay; crop keeps start_layout as
     * it is. For rotate or no tool it only swaps the rotate bar back.
     */
    private void switchHorizontalScrollBarVisibility() {
        if (currentTool != null && currentTool.getClass() != RotateTool.class) {
            if (currentTool.getClass() != CropTool.class) {
                findViewById(R.id.start_layout).setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.scrollBarLayout).setVisibility(View.VISIBLE);

            findViewById(R.id.start_here).setVisibility(View.VISIBLE);

            FrameLayout editorFrame = (FrameLayout) findViewById(R.id.editor_frame);
            if (editorFrame.getChildAt(SHAPE_INDEX) != null) {
                editorFrame.removeViewAt(SHAPE_INDEX);
            }
        }
        else {
            hideRotateBar();
        }

    }

    @Override
    public void onBackPressed() {
        // With a tool active, back leaves that tool and stays in the editor; with none, it closes
        // the editor as cancelled.
        if (currentTool != null) {
            if(currentTool.getClass() == FilterTool.class) {
                // For the filter tool, back takes the top undo image and shows it again before the
                // tool is dropped.
                currentBitmap = undoBitmapStack.pop();
                refreshImageView();
            }
            switchActionBarToToolExecuted();
            switchHorizontalScrollBarVisibility();
            currentTool = null;
        }
        else {
            Intent data = new Intent();

            if (getParent() == null) {
                // The cancelled result goes to the parent activity when this one is embedded, as
                // clickedDone does for OK.
                setResult(Activity.RESULT_CANCELED, data);
            } else {
                getParent().setResult(Activity.RESULT_CANCELED, data);
            }

            super.onBackPressed();
        }
    }

    /**
     * Parameter order is height before width; every caller passes them in that order. The window
     * is placed at absolute window coordinates with no gravity. Any failure is only logged, and
     * then no new popup is shown.
     */
    protected void popup(int image,int x,int y, int height, int width){
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup,
                    null);
            // WRAP_CONTENT lets the window take the size set on the image below.
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            ImageView popup_img = (ImageView) layout.findViewById(R.id.imagepopup);
            popup_img.getLayoutParams().height = height;
            popup_img.getLayoutParams().width = width;
            // View.setBackground exists only from API 16, so on older devices the popup image gets
            // no drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                popup_img.setBackground(getResources().getDrawable(image));
            }
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY,x,y);
        }
        catch (Exception e) {
            Log.e("Popup Menu View", String.valueOf(e.getCause()));
        }
    }

    /**
     * Read-once flag: returns the stored value, true when the key is absent, and then stores
     * false, so only the first call per key returns true.
     */
    public Boolean getBoolean(String buttonText){
        SharedPreferences myPrefs = this.getApplicationContext().getSharedPreferences(Application.PrefName, Context.MODE_PRIVATE);
        myPrefs.edit();

        boolean check = myPrefs.getBoolean(buttonText, true);
        setBoolean(buttonText,false);
        return check;
    }


    /**
     * Removes the key and commits, then writes the new value and commits again with the same
     * editor. commit writes synchronously, so the value is stored before this returns.
     */
    public void  setBoolean(String buttonText,boolean setboolean){

        SharedPreferences myPrefs = this.getApplicationContext().getSharedPreferences(Application.PrefName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        Log.e("Preferencesss",myPrefs.contains(buttonText)+"-"+myPrefs.getBoolean(buttonText,false));
        prefsEditor.remove(buttonText);
        prefsEditor.commit();
        Log.e("Preferencesss",myPrefs.contains(buttonText)+"-"+myPrefs.getBoolean(buttonText,false));


        prefsEditor.putBoolean(buttonText, setboolean);

        prefsEditor.commit();
        Log.e("Preferencesss",myPrefs.contains(buttonText)+"-"+myPrefs.getBoolean(buttonText,false));
    }

    /**
     * Full-screen dialog: the rate button only stores RatedOnMarket, and cancel closes it.
     */
    public void rateUsToUnlockGoTan(){
        final Dialog nagDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.rate_us_for_gotan);


        nagDialog.findViewById(R.id.rateUsGoTan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalretoUtil.savePreference(nagDialog.getContext(), "RatedOnMarket", true);

            }
        });
        nagDialog.findViewById(R.id.cancelRateFoGoTan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nagDialog.cancel();
            }
        });

        nagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        nagDialog.show();
    }

    /**
     * Full-screen upgrade dialog for the locked tiles. Tapping the image opens the full app's
     * store page through the store app and falls back to the web page when no activity handles the
     * market scheme.
     */
    public void upgrade_full_version(){
        final Dialog nagDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.upgrade_full_version_popup);

        nagDialog.findViewById(R.id.image_upgrade_full_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calreto.gosexyandroid")));
                } catch (ActivityNotFoundException anfe) {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.calreto.gosexyandroid")));
                }
            }
        });
        nagDialog.findViewById(R.id.cancel_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nagDialog.cancel();
            }
        });

        nagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        nagDialog.show();
    }


    /**
     * Runs the current shape tool off the main thread. onPreExecute shows the spinner;
     * doInBackground edits currentBitmap; onPostExecute, back on the main thread, restores the UI.
     */
    private class AsyncImageProcessingTask extends AsyncTask<Void, Void, Void> {

        /**
         * Field initialisers run when the task is built in clickedOk on the main thread, so the
         * view lookup happens there.
         */
        final ProgressBar progressCircle = (ProgressBar)findViewById(R.id.progressBar);
        // Taken on the main thread, as back may clear currentTool while the tool runs.
        final CalretoToolBase tool = currentTool;

        @Override
        protected Void doInBackground(Void... args) {
            final FrameLayout editorFrame = (FrameLayout)findViewById(R.id.editor_frame);
            final ImageView imageView = (ImageView)findViewById(R.id.image_view);

            // The tool runs here, off the main thread, so the spinner turns meanwhile. It is done
            // before onPostExecute, which shows the result and clears currentTool.
            try {
                // Rotate, and face tools with no placed shape, skip the tool entirely;
                // onPostExecute still resets the UI as if it had run.
                if (tool.getClass() != RotateTool.class && editorFrame.getChildAt(SHAPE_INDEX) != null) {
                    CalretoShape selectedArea = (CalretoShape) editorFrame.getChildAt(SHAPE_INDEX);
                    // The shape gets frame, image view and bitmap sizes before execute reads it,
                    // since the overlay lives in screen space and the tool works on bitmap pixels.
                    selectedArea.setCoordsCalculationValues(editorFrame.getWidth(), editorFrame.getHeight(), imageView.getWidth(), imageView.getHeight(), currentBitmap.getWidth(), currentBitmap.getHeight());


                    // The old bitmap is pushed once execute has returned, so undo and the
                    // before/after touch show the previous image, and a failed tool pushes nothing.
                    Bitmap result = tool.execute(currentBitmap, selectedArea);
                    undoBitmapStack.push(currentBitmap);
                    currentBitmap = result;

                }
            } catch (MagickException  e) {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialogWithOK("Oops!", "Crop area is out of picture.");
                    }
                });
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressCircle.setVisibility(View.INVISIBLE);

            // Runs before currentTool is nulled below because switchHorizontalScrollBarVisibility
            // branches on the tool's class.
            switchHorizontalScrollBarVisibility();
            switchActionBarToToolExecuted();
            currentTool = null;

            // Refreshing after the reset shows the tool's result, or the unchanged image if it
            // failed.
            scrollToolBarWithAnimation();
            refreshImageView();
            messageforCompare();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressCircle.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Runs the filter with null bitmap and area and assigns its result to currentBitmap straight
     * away, with no undo push. OK is disabled while it runs so it can't be pressed again
     * mid-filter.
     */
    private class AsyncImageFilterTask extends AsyncTask<Void, Void, Void> {

        final ProgressBar progressCircle = (ProgressBar)findViewById(R.id.progressBar);
        @Override
        protected Void doInBackground(Void... args) {
            try {
                // Any exception is logged and the previous image stays.
                currentBitmap = currentTool.execute(null,null);

            } catch (MagickException e) {
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressCircle.setVisibility(View.INVISIBLE);
            EditorActivity.this.findViewById(R.id.okey).setEnabled(true);

            // Turns the before/after touch back on, which the tool selection had removed.
            addBeforeAfterTouchListener();
            messageforCompare();
            refreshImageView();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EditorActivity.this.findViewById(R.id.okey).setEnabled(false);
            progressCircle.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Timer for the hint sequence: after about two seconds it swaps the circle hint for the OK
     * hint. When cancelled, AsyncTask calls onCancelled instead of onPostExecute, so a cancelled
     * timer shows no new hint.
     */
    private class goSexyThread extends AsyncTask<String, Void, String> {

        @Override

        protected String doInBackground(String... params) {

            // wait two seconds before showing the next hint

            for (int i = 0; i < 2; i++) {

                try {

                    Thread.sleep(1000);

                } catch (InterruptedException e) {

                    // The loop carries on after an interrupt, so cancel(true) cuts a sleep short
                    // but the loop still runs to the end.
                    Thread.interrupted();

                }

            }

            return "Executed";

        }

        @Override

        protected void onPostExecute(String result) {

            // Runs on the main thread once the two sleeps are done.
            popupWindow.dismiss();

            // OK hint: 120 px in from the frame's right edge and 140 px below the okey view's y,
            // 175 px square.
            popup(R.drawable.popupokay,findViewById(R.id.editor_frame).getWidth()-120,(int)(findViewById(R.id.okey).getY())+140,175,175);

        }

    }
}
