/*
 * Hosts a tap-to-fill coloring screen: a picture is shown in a zoomable TouchImageView, each tap
 * is mapped to bitmap pixels and handed to TheAnimationTask to fill the touched region with
 * fill_color, and the fill is pushed onto an undo stack. The header tool grid drives exit, reload,
 * redo, undo and save, while the bottom grid opens the palette list and a free color picker; these
 * and the swatch pager all set fill_color. Static bitmap fields carry the working picture between
 * the touch listener, undo/redo and setBitmaps. Saving runs on an AsyncTask that writes the
 * displayed bitmap to app storage and records it with ref_id, then either finishes in edit mode or
 * opens ShareImage.
 */
package mibetec.coloring.tocaboca;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mibetec.coloring.tocaboca.adapter.AdapterDialog;
import mibetec.coloring.tocaboca.adapter.AdapterSubColor;
import mibetec.coloring.tocaboca.adapter.HeaderToolsAdapter;
import mibetec.coloring.tocaboca.model.CustomFlag;
import mibetec.coloring.tocaboca.model.ModelColor;
import mibetec.coloring.tocaboca.model.ModelGetColors;
import mibetec.coloring.tocaboca.model.ModelUndoRedo;
import mibetec.coloring.tocaboca.model.StoreColorModel;
import mibetec.coloring.tocaboca.model.ToolsModel;
import mibetec.coloring.tocaboca.services.AdmobServices;
import mibetec.coloring.tocaboca.services.ApplovinServices;
import mibetec.coloring.tocaboca.task.TheAnimationTask;
import mibetec.coloring.tocaboca.util.Const;
import mibetec.coloring.tocaboca.util.Constant;
import mibetec.coloring.tocaboca.util.TouchImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;

import hari.bounceview.BounceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ColoringActivity extends AppCompatActivity implements AdapterSubColor.ClickInterface {

    /**
     * Working picture state, shared as statics between the touch listener, undo/redo and
     * setBitmaps; bitmap is the surface the last tap fill ran on, and undo and redo paint onto it.
     */
    public static Bitmap bitmap;
    public static Bitmap currentBitmap;
    public static String selected_color;
    public static Bitmap originalBitmap;
    /**
     * Last tap in bitmap pixel coordinates, after the touch point has been rescaled in the
     * listener.
     */
    private static int currentX;
    private static int currentY;

    HeaderToolsAdapter headerToolsAdapter;
    HeaderToolsAdapter bottomToolsAdapter;
    public List<StoreColorModel> storeColorModel = new ArrayList<>();

    ImageView dummy_imageView, btn_close;
    List<ToolsModel> headerToolsModels, bottomToolsModels;
    RecyclerView rec_2, rec_dialog, header_rec, bottom_rec;
    /**
     * isSave turns true when a save starts and back to false if writing fails; onBackPressed skips
     * the exit prompt while it is true.
     */
    boolean isEdit = false, isSave;

    ProgressDialog progressDialog;

    String uniqueItem, image_path, imgUrl;

    FrameLayout paintLayout;
    TouchImageView imageView;
    RelativeLayout layout_dialog;
    AdapterSubColor pagerSubRec;
    AdapterDialog dialogRecAdapter;

    ViewPager pager_color;
    ColorPagerAdapter colorPagerAdapter;
    public int RequestPermissionCode = 1;
    TheAnimationTask theAnimationTask;
    /**
     * Stacks of ModelUndoRedo entries with the top at the end of each list; they are created in
     * init, before any tap can add to them.
     */
    public ArrayList<ModelUndoRedo> undolist = null;
    public ArrayList<ModelUndoRedo> redolist = null;
    int fill_color, idCategory, unSelectIcon, selectIcon, ref_id;
    List<ModelColor> colors_list = new ArrayList<>();
    Dialog dialog;
    /**
     * count and selectedCat gate the one-time capture of the drawing cache on the first tap; the
     * header reload tool resets both.
     */
    int count = 0, selectedCat;
    AdmobServices admobServices = null;
    ApplovinServices applovinServices = null;
    int FAV_ACTION = 4;
    AdView mAdView;
    ProgressBar progress_bar;
    private List<String> imageStepsList;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unsaved work goes through the confirm dialog; after a successful save, back closes the
     * screen directly.
     */
    @Override
    public void onBackPressed() {
        if (!isSave) {
            showExitDialog();
        } else {
            finish();
        }
    }

    public void setMainIntent() {
        finish();
    }

    /**
     * Builds the exit confirmation from dialog_exit_paint with a transparent window; the close
     * button only dismisses it, while the right button dismisses it and finishes the activity.
     */
    public void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View exitView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_paint, null);
        builder.setView(exitView);

        ImageView btnClose = exitView.findViewById(R.id.btn_close);
        ImageView btnRight = exitView.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btnClose);
        BounceView.addAnimTo(btnRight);
        AlertDialog dialog = builder.create();//create the AlertDialog

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        dialog.show();//show it

        btnClose.setOnClickListener(v -> dialog.dismiss());
        btnRight.setOnClickListener(v -> {
            dialog.dismiss();
            setMainIntent();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        // init finds the views and builds the adapters, so it has to run before setClick attaches
        // listeners to them.
        init();

        setClick();

    }

    private void setClick() {

        btn_close.setOnClickListener(view -> layout_dialog.setVisibility(View.GONE));

        // Called from onCreate, which is already on the UI thread, so the runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                imageView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The capture runs only while count is 0 and selectedCat differs from
                        // idCategory; it snapshots the view's drawing cache, and originalBitmap
                        // and currentBitmap then point at the same cached bitmap.
                        if (count == 0 && (selectedCat != idCategory)) {

                            imageView.buildDrawingCache();
                            originalBitmap = imageView.getDrawingCache();
                            currentBitmap = imageView.getDrawingCache();
                            count++;
                            selectedCat = idCategory;

                        }
                        currentX = (int) event.getX();
                        currentY = (int) event.getY();
                        // f is the ratio of the displayed drawable width to the bitmap width, used
                        // to scale drawable coordinates down to pixels.
                        float f = TouchImageView.drawableWidthForDeviceRelated / originalBitmap.getWidth();

                        // Maps the touch point through the current zoom and pan into drawable
                        // coordinates. For example, with f of 2, a mapped point of (300, 400)
                        // becomes pixel (150, 200).
                        PointF point = imageView.transformCoordTouchToBitmap(event.getX(), event.getY(), true);

                        currentX = (int) (point.x / f);
                        currentY = (int) (point.y / f);

                        bitmap = currentBitmap;
                        int old_col = bitmap.getPixel(currentX, currentY);
                        int new_col = fill_color;
                        Point point1 = new Point();
                        point1.x = currentX;
                        point1.y = currentY;
                        // The fill runs only when the pixel lies inside the bitmap's width and
                        // height.
                        if (bitmap.getWidth() > currentX && bitmap.getHeight() > currentY) {

                            Log.e("currentX", currentX + " " + currentY + " " + old_col + " " + new_col);
                            int col = bitmap.getPixel(currentX, currentY);
                            // The seed color col is the pixel under the tap; the task replaces
                            // that region with new_col on imageView, and its bitmap becomes the
                            // surface for the next tap.
                            TheAnimationTask theAnimationTask = new TheAnimationTask(ColoringActivity.this, bitmap, point1, col, new_col, imageView);
                            theAnimationTask.execute();
                            currentBitmap = theAnimationTask.getBitmap();
                            // Each new fill is stored with its point, old color and new color, so
                            // undo can reverse it and redo replay it.
                            undolist.add(new ModelUndoRedo(point1, col, new_col));

                            enableDisableUndo();
                        }
                    }

                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still receives it.
                    return false;
                });
            }
        });
    }

    /**
     * Measures the view with its width capped at the display width and an unconstrained height,
     * then returns the measured height. The fallback branch reads the width on API levels before
     * HONEYCOMB_MR2.
     */
    public static int getViewHeight(View view) {

        Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Same measurement pass as getViewHeight, returning the width instead; calling measure
     * replaces the view's measured size until the next layout.
     */
    public static int getViewWidth(View view) {

        Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return view.getMeasuredWidth();
    }

    /**
     * Loads the palettes from ModelGetColors into both the swatch pager, one page per palette, and
     * the vertical palette list; picking a list row jumps the pager to that palette and hides the
     * list overlay.
     */
    private void setColorPickerAdapters() {

        rec_dialog.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        // clear empties the previous list object before the field is pointed at the newly returned
        // one.
        colors_list.clear();
        colors_list = ModelGetColors.getallcolordata();
        colorPagerAdapter = new ColorPagerAdapter(colors_list, getApplicationContext());
        pager_color.setAdapter(colorPagerAdapter);

        dialogRecAdapter = new AdapterDialog(getApplicationContext(), colors_list, (view, position) -> {
            pager_color.setCurrentItem(position);
            layout_dialog.setVisibility(View.GONE);
        });
        rec_dialog.setAdapter(dialogRecAdapter);

        colorPagerAdapter.notifyDataSetChanged();
        dialogRecAdapter.notifyDataSetChanged();
    }

    private void init() {

        loadAds();

        undolist = new ArrayList<>();
        redolist = new ArrayList<>();
        // ref_id links the save record to the source picture, isEdit chooses between overwriting
        // and a new file on save, image_path is the saved file when editing, and imgUrl is the
        // picture to load.
        ref_id = getIntent().getIntExtra(Constant.REF_ID, 0);
        isEdit = getIntent().getBooleanExtra(Constant.IsEdit, false);
        idCategory = getIntent().getIntExtra(Constant.idCategory, 0);
        image_path = getIntent().getStringExtra(Constant.imgPath);
        imgUrl = getIntent().getStringExtra(Constant.imgUrl);
        progressDialog = new ProgressDialog(this);
        paintLayout = findViewById(R.id.paintLayout);
        imageView = findViewById(R.id.imageView);
        layout_dialog = findViewById(R.id.layout_dialog);
        pager_color = findViewById(R.id.pager_color);
        btn_close = findViewById(R.id.btn_close);
        rec_dialog = findViewById(R.id.rec_dialog);
        progress_bar = findViewById(R.id.progress_bar);
        dummy_imageView = findViewById(R.id.dummy_imageView);
        header_rec = findViewById(R.id.header_rec);
        bottom_rec = findViewById(R.id.bottom_rec);

        // The string form feeds selected_color, and the parsed int is the fill value that taps
        // actually use.
        selected_color = Constant.DEFAULT_COLOR;
        fill_color = Color.parseColor(Constant.DEFAULT_COLOR);

        // imageStepsList holds a single entry, the picture URL; the bottom grid uses its last
        // entry as the preview image.
        List<String> listImageSteps = new ArrayList<>();
        listImageSteps.add(imgUrl);

        uniqueItem = imgUrl;
        imageStepsList = listImageSteps;


        // Order matters: setBottomAdapter reads imageStepsList, and enableDisableUndo needs
        // headerToolsModels and headerToolsAdapter from setHeaderAdapter.
        setHeaderAdapter();
        setBottomAdapter();
        setBitmaps();
        setColorPickerAdapters();

        AdapterSubColor.setInterface(this);
        BounceView.addAnimTo(btn_close);
        enableDisableUndo();

    }

    /**
     * Ads load only when the remote setting exists and its status is "on" in any letter case; the
     * type must match "Admob" or "Applovin" exactly, and any other value shows a failure toast.
     */
    private void loadAds() {
        if (Const.applicationSetting != null) {
            if (Const.applicationSetting.getAd_status().equalsIgnoreCase("on")) {
                switch (Const.applicationSetting.getAd_type()) {
                    case "Admob":
                        // Admob puts a banner into the coloring layout and shows an interstitial;
                        // Applovin shows only an interstitial.
                        admobServices = new AdmobServices();
                        RelativeLayout relativeLayout = findViewById(R.id.relativeLayoutColoringImageId);
                        admobServices.activity = this;
                        admobServices.loadAds(relativeLayout, getApplicationContext());
                        admobServices.showInterstitialAd(getApplicationContext());

                        break;
                    case "Applovin":

                        applovinServices = new ApplovinServices();
                        applovinServices.activity = this;
                        applovinServices.showInterstitialAd(getApplicationContext());

                        break;
                    default:
                        Toast.makeText(this, "Fail to load Ad Type..", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * With an empty redo stack, this only refreshes the icons.
     */
    private void redo() {
        if (redolist.size() > 0) {
            // Replays the last undone fill, painting new_color over old_color. The entry is then
            // moved to undolist, so the two lists always swap one item per step.
            TheAnimationTask theAnimationTask = new TheAnimationTask(this, bitmap, redolist.get(redolist.size() - 1).points, redolist.get(redolist.size() - 1).old_color, redolist.get(redolist.size() - 1).new_color, imageView);
            theAnimationTask.execute();
            currentBitmap = theAnimationTask.getBitmap();

            undolist.add(redolist.get(redolist.size() - 1));
            redolist.remove(redolist.size() - 1);


        }

        enableDisableUndo();

    }

    /**
     * Reverses the top fill by running the task with the colors swapped, painting old_color back
     * over new_color at the stored point. For example, an entry (p, white, red) from filling red
     * over white is undone by filling red back to white at p; the entry then moves to redolist.
     */
    private void undo() {
        if (undolist.size() > 0) {
            TheAnimationTask theAnimationTask = new TheAnimationTask(this, bitmap, undolist.get(undolist.size() - 1).points, undolist.get(undolist.size() - 1).new_color, undolist.get(undolist.size() - 1).old_color, imageView);
            theAnimationTask.execute();
            currentBitmap = theAnimationTask.getBitmap();
            redolist.add(undolist.get(undolist.size() - 1));
            undolist.remove(undolist.size() - 1);
        }

        enableDisableUndo();

    }

    /**
     * Header index 2 is redo and index 3 is undo; each shows its active icon only while its stack
     * is non-empty, and setArray pushes the updated models to the grid.
     */
    public void enableDisableUndo() {
        if (redolist.size() > 0) {
            headerToolsModels.get(2).setUn_select_icon(R.drawable.redo);
        } else {
            headerToolsModels.get(2).setUn_select_icon(R.drawable.redo_unselected);
        }


        if (undolist.size() > 0) {
            headerToolsModels.get(3).setUn_select_icon(R.drawable.undo);
        } else {
            headerToolsModels.get(3).setUn_select_icon(R.drawable.undo_unselected);
        }
        headerToolsAdapter.setArray(headerToolsModels);
    }


    /**
     * Five-column header grid with fixed positions: 0 exit, 1 reload, 2 redo, 3 undo, 4 save.
     * Indices 2 and 3 must stay in step with those used in enableDisableUndo.
     */
    public void setHeaderAdapter() {
        header_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        headerToolsModels = Constant.getHeaderColorModel();
        headerToolsAdapter = new HeaderToolsAdapter(this, headerToolsModels, new HeaderToolsAdapter.SetClickListener() {

            @Override
            public void OnItemClick(int position) {
                switch (position) {
                    case 0:
                        showExitDialog();
                        break;
                    case 1:
                        // The next tap takes a new drawing cache of the reloaded picture.
                        count = 0;
                        selectedCat = 0;
                        setBitmaps();
                        break;
                    case 2:
                        redo();
                        enableDisableUndo();
                        break;

                    case 3:
                        undo();
                        enableDisableUndo();
                        break;

                    case 4:
                        // When either storage permission is missing, saving goes through the
                        // permission prompt first, and onRequestPermissionsResult starts the save
                        // once permission is granted.
                        if (!checkPermission(getApplicationContext())) {
                            requestPermission();
                        } else {
                            new SaveImageTask().execute();
                        }
                        break;
                }

            }

            @Override
            public void OnImageClick(int position) {
            }
        });
        header_rec.setAdapter(headerToolsAdapter);
    }

    /**
     * Builds the bottom grid from Constant's models plus one ToolsModel carrying the latest
     * picture step.
     */
    public void setBottomAdapter() {
        bottom_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        bottomToolsModels = Constant.getBottomColorModel();
        bottomToolsModels.add(new ToolsModel(imageStepsList.get(imageStepsList.size() - 1)));

        // Reversing moves the appended picture entry to index 0; index 1 is then marked selected.
        Collections.reverse(bottomToolsModels);
        bottomToolsModels.get(1).setSelect(true);
        Log.e("bottomToolsModels", bottomToolsModels.size() + "");
        bottomToolsAdapter = new HeaderToolsAdapter(this, bottomToolsModels, new HeaderToolsAdapter.SetClickListener() {

            @Override
            public void OnItemClick(int position) {
                // Position 2 shows the palette list overlay and position 3 opens the free color
                // picker; other positions do nothing here.
                switch (position) {
                    case 2:
                        layout_dialog.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        setColorDialog();
                        break;
                }

            }

            @Override
            public void OnImageClick(int position) {
                // Tapping the picture entry shows the current picture in a dialog.
                Constant.displayImageDialog(ColoringActivity.this, imageStepsList.get(imageStepsList.size() - 1));

            }
        });
        bottom_rec.setAdapter(bottomToolsAdapter);
    }

    /**
     * Called by AdapterSubColor when a swatch is tapped; the color string must be parseable by
     * Color.parseColor, which throws IllegalArgumentException otherwise.
     */
    @Override
    public void ItemClick(View view, int position, String color, int page) {

        selected_color = color;
        fill_color = Color.parseColor(color);
        // Resetting the adapter rebuilds the pages, so the chosen swatch's page is redrawn.
        // page is the palette page index, separate from position.
        pager_color.setAdapter(colorPagerAdapter);
        pager_color.setCurrentItem(page);
    }

    /**
     * Shows a free color picker with a brightness slider and a custom flag; the chosen color goes
     * straight to fill_color and leaves selected_color unchanged.
     */
    public void setColorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_color_pallete);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Objects.requireNonNull(dialog.getWindow()).getAttributes();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final ColorPickerView colorPickerView = dialog.findViewById(R.id.colorPickerView);

        final ImageView close_picker_btn = dialog.findViewById(R.id.btn_close_picker);
        ImageView select_color_btn = dialog.findViewById(R.id.btn_select_color);
        // A one-element array lets the listener lambda store the latest picked color; it holds 0
        // until the listener fires.
        final int[] color = new int[1];
        BounceView.addAnimTo(close_picker_btn);
        BounceView.addAnimTo(select_color_btn);
        colorPickerView.attachBrightnessSlider(dialog.findViewById(R.id.brightnessSlide));
        CustomFlag customFlag = new CustomFlag(this, R.layout.layout_flag);
        colorPickerView.setFlagView(customFlag);
        colorPickerView.setColorListener((ColorListener) (selectedColor, fromUser) -> color[0] = selectedColor);

        close_picker_btn.setOnClickListener(v -> dialog.dismiss());
        // Only the select button applies the color; closing or cancelling leaves fill_color as it
        // was.
        select_color_btn.setOnClickListener(v -> {

            fill_color = color[0];
            dialog.dismiss();

        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Runs on the AsyncTask worker thread, so the zoom reset is handed to the UI thread.
     */
    private void SaveImage() {
        runOnUiThread(imageView::resetZoom);
        isSave = true;
        // Saved pictures go under the app's external files directory plus SAVED_COLORING_PATH,
        // which is created on first use.
        final String dirPath = getExternalFilesDir(null).getAbsolutePath() +
                Constant.SAVED_COLORING_PATH;
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Saves whatever the image view currently shows, so the file includes every fill applied
        // so far.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

        File output;

        // Editing overwrites the file the picture was opened from, and a new picture gets a name
        // from the current time in milliseconds; image_path is then updated so SaveImageTask can
        // pass it on.
        if (isEdit) {
            output = new File(image_path);
        } else {
            output = new File(dirPath, System.currentTimeMillis() + ".jpg");
        }

        image_path = output.getAbsolutePath();
        try (FileOutputStream outputStream = new FileOutputStream(output)) {
            // A false result from compress is turned into an IOException, so the catch below marks
            // the save as failed.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                throw new IOException("PNG not written");
            }
            outputStream.flush();
            // The record is stored only once the file is written.
            storeColorModel.add(new StoreColorModel(output.getAbsolutePath(), ref_id));
            // The whole list loaded in setBitmaps is written back with the new record appended.
            Constant.saveModel(ColoringActivity.this, storeColorModel);

        } catch (IOException e) {
            e.printStackTrace();
            // onPostExecute reads this flag to choose between the failure toast and the success
            // path.
            isSave = false;
        }

        // The media scan broadcasts are sent whether or not the write succeeded.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        sendBroadcast(intent);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(output.getAbsolutePath()))));
    }

    /**
     * Asks for read and write storage together under RequestPermissionCode.
     */
    public void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RequestPermissionCode) {
            if (grantResults.length > 0) {
                // Only the first result decides whether the save starts; in the requested order,
                // that is read storage.
                boolean storagePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (storagePermission) {
                    new SaveImageTask().execute();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * True only when both storage permissions are granted.
     */
    public boolean checkPermission(Context c) {
        int i1 = ContextCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int i2 = ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE);
        return i1 == PackageManager.PERMISSION_GRANTED && i2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loads the picture to color at screen width: a previously saved file is decoded directly, and
     * otherwise Glide fetches uniqueItem sized to a reqWidth square.
     */
    public void setBitmaps() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int reqWidth = displayMetrics.widthPixels;

        // Reloads the saved-picture records, so a save appends to the stored list rather than
        // replacing it.
        storeColorModel = Constant.getStoreColorModel(getApplicationContext());

        Log.e("storeColorModel", getViewHeight(paintLayout) + "===" + getViewWidth(paintLayout));
        if (Constant.workImgSavedOrNot(getApplicationContext(), image_path, Constant.SAVED_COLORING_PATH)) {

            originalBitmap = BitmapFactory.decodeFile(image_path);
            imageView.setImageBitmap(originalBitmap);
            // Fills work on a mutable copy, so originalBitmap keeps the saved picture unchanged.
            currentBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        } else {
            // This path leaves originalBitmap and currentBitmap as they were; the touch listener's
            // first-tap capture sets them from the drawing cache.
            Glide.with(this).asBitmap().load(uniqueItem).override(reqWidth, reqWidth).into(dummy_imageView);

            Glide.with(this).asBitmap().load(uniqueItem).apply(new RequestOptions().override(reqWidth, reqWidth))
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            super.onResourceReady(resource, transition);

                            imageView.setImageBitmap(resource);
                            imageView.setZoom(1.0f);
                            // Once the picture is shown, the tool grids and palettes are rebuilt,
                            // and the undo and redo icons are refreshed against the current
                            // stacks.
                            theAnimationTask = new TheAnimationTask();
                            setHeaderAdapter();
                            setBottomAdapter();
                            setColorPickerAdapters();
                            AdapterSubColor.setInterface(ColoringActivity.this);
                            BounceView.addAnimTo(btn_close);
                            enableDisableUndo();


                        }
                    });
        }
        theAnimationTask = new TheAnimationTask();
    }

    /**
     * Shows a progress dialog, writes the picture off the UI thread through SaveImage, then
     * reports the result on the UI thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            SaveImage();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!isSave) {
                Toast.makeText(ColoringActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Edit mode returns to the caller; a new picture opens ShareImage with the saved path
            // and ref_id.
            if (isEdit) {
                finish();
            } else {
                Intent intent = new Intent(ColoringActivity.this, ShareImage.class);
                intent.putExtra(Constant.imgPath, image_path);
                intent.putExtra(Constant.REF_ID, ref_id);
                startActivity(intent);
                Toast.makeText(ColoringActivity.this, R.string.save_toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One page per palette, each showing the palette name above a horizontal list of its swatches.
     */
    public class ColorPagerAdapter extends PagerAdapter {
        List<ModelColor> color_utils_list;
        Context context;

        ColorPagerAdapter(List<ModelColor> modelColors, Context context) {
            this.color_utils_list = modelColors;
            this.context = context;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater layoutInflater = LayoutInflater.from(this.context);

            View view = layoutInflater.inflate(R.layout.item_pagercolor, container, false);

            TextView tv_color_name = view.findViewById(R.id.tv_color_name);
            // rec_2 and pagerSubRec are reassigned for every page built, so they refer to the most
            // recently instantiated page.
            rec_2 = view.findViewById(R.id.rec_2);


            tv_color_name.setText(color_utils_list.get(position).name);
            // Each page gets its own AdapterSubColor, built from that palette's colors and its
            // page position.
            pagerSubRec = new AdapterSubColor(getApplicationContext(), color_utils_list.get(position).getSetColors(), position);

            rec_2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
            rec_2.setAdapter(pagerSubRec);
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {

            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.color_utils_list.size();
        }
    }
}
