/*
 * Static helpers shared by the app's screens, all of them stateless: every lasting state lives in
 * files under the app's external files directory and in one private SharedPreferences file. Saved
 * creations are found by listing the coloring or drawing folder, and the StoreColorModel list tied
 * to coloring images is kept as JSON entries with numbered keys plus a stored count. That count
 * links saveModel, getStoreColorModel and removePath, which reads, filters and rewrites the list.
 * The dialogs chain into each other: the creation browser opens the delete dialog, which removes
 * the file and its model and then reopens the browser or leaves it. The rating dialog leads to the
 * feedback dialog and then to a mail intent.
 */
package mibetec.coloring.tocaboca.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import mibetec.coloring.tocaboca.ColoringActivity;
import mibetec.coloring.tocaboca.HomePage;
import mibetec.coloring.tocaboca.R;
import mibetec.coloring.tocaboca.adapter.FullScreenAdapter;
import mibetec.coloring.tocaboca.model.StoreColorModel;
import mibetec.coloring.tocaboca.model.ToolsModel;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Nothing here is instantiated; callers use only the static members, and no field changes at run
 * time.
 */
public class Constant {

    /**
     * Hex color string, in the form android.graphics.Color.parseColor accepts.
     */
    public static final String DEFAULT_COLOR = "#F02640";
    public static final String img_format = ".png";

    /**
     * Intent extra key for the int ref_id passed to ColoringActivity when editing a saved
     * coloring.
     */
    public static final String REF_ID = "ref_id";
    /**
     * Relative folder names under assets; img_format is the file extension used with them.
     */
    public static final String img_folder = "images/";
    public static final String flood_fill_img_folder = "floodfillimages/";

    /**
     * Intent extra keys; imgPath carries the absolute path of the image to open.
     */
    public static final String imgUrl = "imgUrl";
    public static final String imgPath = "imagePath";

    public static final String IsEdit = "IsEdit";
    public static final String IsDrawing = "IsDrawing";

    /**
     * Name of the private SharedPreferences file holding the saved models and their count.
     */
    private static final String MyPref = "MyPref";

    /**
     * Key of the int that records how many model entries saveModel last wrote.
     */
    private static final String COLOR_MODEL = "COLOR_MODEL";

    public static final String idCategory = "idCategory";

    /**
     * Folders appended to getExternalFilesDir(null), so each begins and ends with a slash to form
     * a valid directory path.
     */
    public static final String SAVED_COLORING_PATH = "/PrincessPaint/Coloring/";
    public static final String SAVED_DRAWING_PATH = "/PrincessPaint/Drawing/";

    public static final String SAVED_SHARE_PATH = "/PrincessPaint/.share/";

    /**
     * True only when a file in the folder dir has exactly the absolute path filePath; a null path
     * or a missing folder gives false. The match is by plain string equality, so a relative or
     * differently built path for the same file does not match.
     */
    public static boolean workImgSavedOrNot(Context context, String filePath, String dir) {
        if (filePath != null) {
            File directory = new File(context.getExternalFilesDir(null).getAbsolutePath() + dir);
            if (directory.exists()) {
                File[] files = directory.listFiles();
                for (File album : files) {
                    // Logs each pair compared, so a folder with many files logs once per file.
                    Log.e("same==", filePath + "==" + album.getAbsolutePath());
                    if (filePath.equals(album.getAbsolutePath())) {
                        Log.e("match==", "true");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the absolute paths of every entry in the drawing folder, in the order File.listFiles
     * gives them, or an empty list when the folder does not exist.
     */
    public static List<String> getDrawingCreationList(Context mContext) {
        List<String> filePathList = new ArrayList<>();
        String path = mContext.getExternalFilesDir(null).getAbsolutePath() + SAVED_DRAWING_PATH;
        File directory = new File(path);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                filePathList.add(file.getAbsolutePath());
            }
            // The list comes back unsorted; the creation dialog indexes into it by ViewPager
            // position, so the order here is the order pages are shown.
            return filePathList;
        } else {
            Collections.reverse(filePathList);
            return filePathList;
        }
    }

    /**
     * Same as getDrawingCreationList but for the coloring folder; these paths are matched against
     * StoreColorModel.image_path by getRefId and removePath.
     */
    public static List<String> getColoringCreationList(Context mContext) {
        List<String> filePathList = new ArrayList<>();
        String path = mContext.getExternalFilesDir(null).getAbsolutePath() + SAVED_COLORING_PATH;
        File directory = new File(path);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                filePathList.add(file.getAbsolutePath());
            }
            return filePathList;
        } else {
            Collections.reverse(filePathList);
            return filePathList;
        }
    }

    /**
     * Drops duplicates, as StoreColorModel's equals and hashCode judge them, while keeping
     * first-seen order, then writes each model as JSON under the coloring string resource followed
     * by its index. Example: three models with one duplicate give two entries, at indexes 0 and 1,
     * and a count of 2.
     */
    public static void saveModel(Activity mContext, List<StoreColorModel> model) {
        Set<StoreColorModel> hashSet = new LinkedHashSet<>(model);
        List<StoreColorModel> arrayList = new ArrayList<>(hashSet);
        for (int i = 0; i < arrayList.size(); i++) {
            // Each entry is applied on its own; the count is written last, after every entry.
            SharedPreferences sharedPref = mContext.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            Gson gson = new Gson();
            String json = gson.toJson(arrayList.get(i));
            editor.putString(mContext.getString(R.string.coloring) + i, json);
            editor.apply();
        }
        // Only the count limits what getStoreColorModel reads, so entries with higher indexes left
        // by an earlier, longer save stay in the file but are never read back.
        setStoreColorModelSize(mContext, arrayList.size());
        Log.e("storeColorModels", "" + arrayList.size());
    }

    /**
     * Records how many numbered entries are valid; written only from saveModel.
     */
    private static void setStoreColorModelSize(Context mContext, int size) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(COLOR_MODEL, size);
        editor.apply();
    }

    /**
     * Reads entries 0 to count−1 and rebuilds each with Gson. A missing key yields a null string,
     * Gson turns that into null, and the entry is skipped, so the result can be shorter than the
     * count.
     */
    public static List<StoreColorModel> getStoreColorModel(Context mContext) {
        List<StoreColorModel> storeColorModels = new ArrayList<>();
        // The count is read again from SharedPreferences on each loop test.
        for (int i = 0; i < getStoreColorModelSize(mContext); i++) {

            SharedPreferences sharedPref = mContext.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = sharedPref.getString(mContext.getString(R.string.coloring) + i, null);
            StoreColorModel model = gson.fromJson(json, StoreColorModel.class);
            if (model != null) {
                storeColorModels.add(model);
            }
        }
        return storeColorModels;
    }

    /**
     * Zero when nothing was ever saved, which makes getStoreColorModel return an empty list.
     */
    private static int getStoreColorModelSize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(COLOR_MODEL, 0);
    }

    /**
     * When opening the asset fails, the exception is only printed and null is returned. The stream
     * is closed after decoding.
     */
    public static Bitmap getBitmapFromAsset(Activity activity, String strName) {
        AssetManager assetManager = activity.getAssets();

        try (InputStream istr = assetManager.open(strName)) {
            return BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Preview dialog with coloring and cancel buttons; each button tells the optional listener and
     * then dismisses. Back presses and outside touches are ignored, so only these two buttons
     * close it. Glide loads name, which may be a URL or a path.
     */
    public static void showImageDialog(int type, Activity mContext, final String name, final ImageDialogInterface mListener) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_dialog);

        // set width of dialog window
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the window's current attributes first means only width, height and gravity
        // change and the other attributes stay as they were; getWindow is required to be non-null.
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setAttributes(lp);
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The animation style is set on the attributes object already applied to the window,
        // before show, so it takes effect when the dialog appears.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        final ImageView imgFav = dialog.findViewById(R.id.img_fav);
        final ImageView image = dialog.findViewById(R.id.imageView);
        final ImageView btnColoring = dialog.findViewById(R.id.btn_coloring);

        final ImageView btnCancel = dialog.findViewById(R.id.btn_cancel);

        // BounceView adds its press animation to these views; it is separate from the click
        // handling set below.
        BounceView.addAnimTo(btnCancel);
        BounceView.addAnimTo(btnColoring);
        BounceView.addAnimTo(imgFav);

        Glide.with(mContext).load(name).into(image);

        btnColoring.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onDialogColoring();

            dialog.dismiss();
        });

        btnCancel.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onDialogDismiss();

            dialog.dismiss();
        });
        // Sets the background to transparent once more, just before showing.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Shows an image full width with only a close button; name is its URL, loaded by Glide.
     */
    public static void displayImageDialog(Activity mContext, final String name) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.display_dialog);

        // set width of dialog window
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Objects.requireNonNull(dialog.getWindow()).setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        final ImageView image = dialog.findViewById(R.id.imageView);
        final ImageView btnClose = dialog.findViewById(R.id.btn_close);

        Glide.with(mContext).load(name).into(image);
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }

    /**
     * Stretches bitmap to exactly wantedWidth × wantedHeight without keeping the aspect ratio.
     * Example: a 100×50 source scaled to 200×200 gets scaleX 2.0 and scaleY 4.0. The output is a
     * new ARGB_8888 bitmap, and the source is left as it was.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        float scaleX = wantedWidth / (float) bitmap.getWidth();
        float scaleY = wantedHeight / (float) bitmap.getHeight();
        m.setScale(scaleX, scaleY, 0, 0);
        canvas.setMatrix(m);
        // FILTER_BITMAP_FLAG gives bilinear filtering, which smooths the result when it is
        // enlarged or shrunk.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Shows the saved image at imagePath, decoded in full with BitmapFactory, with share and
     * cancel buttons; the listener decides what sharing does, and this dialog only reports the
     * choice and closes.
     */
    public static void showShareDialog(Activity mContext, final ShareDialogInterface mListener, String imagePath) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_dialog);

        // set width of dialog window
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Objects.requireNonNull(dialog.getWindow()).setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        final ImageView image = dialog.findViewById(R.id.imageView);
        final ImageView btnShare = dialog.findViewById(R.id.btn_share);
        final ImageView btnCancel = dialog.findViewById(R.id.btn_cancel);
        BounceView.addAnimTo(btnShare);
        BounceView.addAnimTo(btnCancel);
        // decodeFile returns null if the file cannot be decoded, and the ImageView is then left
        // empty.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        image.setImageBitmap(bmp);

        btnShare.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onDialogShare();
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onDialogDismiss();
            dialog.dismiss();
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Sends fileName to other apps through a chooser, as a content URI. The authority, package
     * name plus ".provider", must match a FileProvider declared in the manifest, and the file must
     * lie under one of its configured paths, or getUriForFile throws IllegalArgumentException.
     */
    public static void shareImage(String fileName, Activity mContext) {
        //Share Extra
        File file = new File(fileName);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type is always image/png, whatever the file really holds.
        shareIntent.setType("image/png");
        Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
        shareIntent.putExtra(
                Intent.EXTRA_STREAM, photoURI);
        mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.photo_editor_share_image)));
    }

    /**
     * Rating flow. Three stars or more open the store listing; zero stars shows an error toast and
     * keeps the dialog open; anything between, such as 2.5, closes it and opens the feedback
     * dialog.
     */
    public static void showRatingDialog(final Activity context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null);
        alertDialogBuilder.setView(dialogView);
        final RatingBar ratingBar = dialogView.findViewById(R.id.rating_bar);
        final ImageView mBtnSubmit = dialogView.findViewById(R.id.btn_submit);
        final TextView mTvNo = dialogView.findViewById(R.id.tv_no);
        BounceView.addAnimTo(mBtnSubmit);
        BounceView.addAnimTo(mTvNo);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        // Listeners are attached after show; this is fine because clicks are handled on the main
        // thread after this method returns.
        alertDialog.show();
        mBtnSubmit.setOnClickListener(view -> {
            if (ratingBar.getRating() >= 3.0f) {
                String appPackageName = context.getPackageName();
                try {
                    // The market: URI is handled by an installed store app; if none is there,
                    // ActivityNotFoundException leads to the https store page in a browser.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                alertDialog.dismiss();
            } else if (ratingBar.getRating() <= 0) {
                Toast.makeText(context, R.string.rating_error, Toast.LENGTH_SHORT).show();
            } else {
                alertDialog.dismiss();
                showFeedbackDialog(context);
            }
        });
        mTvNo.setOnClickListener(view -> alertDialog.dismiss());
    }

    /**
     * Collects free-text feedback; submitting empty text closes the dialog without sending
     * anything.
     */
    private static void showFeedbackDialog(final Activity context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);

        alertDialogBuilder.setView(dialogView);

        final EditText feedback = dialogView.findViewById(R.id.edt_feedback);
        final ImageView btnSubmit = dialogView.findViewById(R.id.btn_submit);
        final TextView tvCancel = dialogView.findViewById(R.id.btn_cancel);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        BounceView.addAnimTo(btnSubmit);
        BounceView.addAnimTo(tvCancel);

        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        alertDialog.show();
        tvCancel.setOnClickListener(v -> alertDialog.dismiss());

        btnSubmit.setOnClickListener(v -> {
            alertDialog.dismiss();
            // The text is read after dismiss, which works because the EditText keeps its content
            // once the dialog is hidden.
            if (!TextUtils.isEmpty(feedback.getText().toString())) {
                sendFeedback(feedback.getText().toString(), context);
            }
        });
    }

    /**
     * Builds a mail intent that puts the user's message after a block of device and app-version
     * details. The message/rfc822 type limits the chooser to mail apps, and the recipient comes
     * from the feedback_mail string resource.
     */
    private static void sendFeedback(String message, Activity context) {
        try {
            PackageManager manager = context.getPackageManager();
            // Looking up this app's own package should always succeed; if NameNotFoundException
            // occurs anyway, the stack trace is printed and no mail is sent.
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            String versionName = info.versionName;

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.feedback_mail)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for battery Charger");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n----------------------------------\n Device OS: Android \n Device OS version: " + Build.VERSION.RELEASE + "\n App Version: " + versionName + "\n Device Brand: " + Build.BRAND + "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER + "\n" + "feedback" + " : " + message);
            try {
                context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                // Shown when no app can handle the chooser intent.
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen browser over every saved drawing or coloring, starting at path, with previous,
     * next, share, delete and close buttons; edit appears only for colorings. Paging is done by a
     * ViewPager, and the arrow drawables show blue when a step is possible and disabled at either
     * end.
     */
    public static void showDisplayCreationDialog(final Activity context, final boolean isDrawing, final String path, final boolean fromDelete, final CreationDialogInterface mListener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_creation);

        // set width of dialog window
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Objects.requireNonNull(dialog.getWindow()).setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        final ViewPager viewPager = dialog.findViewById(R.id.viewPager);
        final ImageView btnNext = dialog.findViewById(R.id.btn_next);
        final ImageView btnPrevious = dialog.findViewById(R.id.btn_previous);
        final ImageView btnDelete = dialog.findViewById(R.id.btn_delete);
        final ImageView btnShare = dialog.findViewById(R.id.btn_share);
        final ImageView btnEdit = dialog.findViewById(R.id.btn_edit_image);
        final ImageView btnCancel = dialog.findViewById(R.id.btn_close);

        // Held in a one-element array so the touch lambdas can update it; the handlers below
        // reload it from the ViewPager before each step.
        final int[] position = {0};

        BounceView.addAnimTo(btnNext);
        BounceView.addAnimTo(btnPrevious);
        BounceView.addAnimTo(btnEdit);
        BounceView.addAnimTo(btnShare);
        BounceView.addAnimTo(btnDelete);
        BounceView.addAnimTo(btnCancel);

        List<String> listPath;
        List<StoreColorModel> model = null;
        if (isDrawing) {
            listPath = getDrawingCreationList(context);
            for (int i = 0; i < listPath.size(); i++) {
                // The last matching index wins; if path is not in the list, browsing starts at
                // page 0.
                if (listPath.get(i).equals(path))
                    position[0] = i;
            }
            btnEdit.setVisibility(View.GONE);
        } else {
            listPath = getColoringCreationList(context);
            btnEdit.setVisibility(View.VISIBLE);
            // Models are loaded only for colorings, since only they can be edited; in drawing mode
            // finalModel stays null and the edit button is hidden.
            model = getStoreColorModel(context);
            for (int i = 0; i < listPath.size(); i++) {
                if (listPath.get(i).equals(path))
                    position[0] = i;
            }
        }

        // An empty list leaves the ViewPager without an adapter; both arrows then end up disabled
        // through the checks below.
        if (!listPath.isEmpty()) {
            FullScreenAdapter adapter = new FullScreenAdapter(context, listPath);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position[0]);
        }
        // Sets the starting arrow images. Example with 3 pages: at position 0, next stays blue and
        // previous is then disabled; at position 2, next is disabled and previous blue; at
        // position 1, both are blue.
        if (position[0] < listPath.size() - 1) {
            btnNext.setImageResource(R.drawable.forward_blue);
            btnPrevious.setImageResource(R.drawable.previous_blue);
        } else {
            btnNext.setImageResource(R.drawable.forward_disable);
        }
        if (position[0] > 0) {
            btnNext.setImageResource(position[0] < listPath.size() - 1 ? R.drawable.forward_blue : R.drawable.forward_disable);
            btnPrevious.setImageResource(R.drawable.previous_blue);
        } else {
            btnPrevious.setImageResource(R.drawable.previous_disable);
        }

        final List<String> pathList = listPath;
        // A touch listener rather than a click listener, so the arrow can turn red while pressed.
        // Returning true consumes each event, so no click fires; only ACTION_DOWN and ACTION_UP
        // change anything.
        btnPrevious.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btnPrevious.setImageResource(R.drawable.previous_red);
                    break;
                case MotionEvent.ACTION_UP:
                    // Steps from the page on screen, which a swipe may have changed.
                    position[0] = viewPager.getCurrentItem();
                    if (position[0] > 0) {
                        btnNext.setImageResource(R.drawable.forward_blue);
                        btnPrevious.setImageResource(R.drawable.previous_blue);

                        // Decrements and pages back; reaching page 0 disables the previous arrow,
                        // and since a step back always leaves a page ahead, next turns blue.
                        position[0]--;
                        viewPager.setCurrentItem(position[0]);
                        if (position[0] <= 0) {
                            btnPrevious.setImageResource(R.drawable.previous_disable);
                        }
                    } else {
                        btnPrevious.setImageResource(R.drawable.previous_disable);
                    }
                    break;
            }
            return true;
        });
        final List<StoreColorModel> finalModel = model;
        btnEdit.setOnClickListener(v -> {
            Intent i = new Intent(context, ColoringActivity.class);
            // Uses the page on screen, not position[0], since a swipe changes the page without
            // going through the arrow handlers.
            String shown = pathList.get(viewPager.getCurrentItem());
            i.putExtra(imgPath, shown);
            i.putExtra(IsEdit, true);
            // The stored model of the image on screen gives its ref_id; the files on disk and the
            // stored models need not list in the same order.
            i.putExtra(REF_ID, getRefId(finalModel, shown));
            context.startActivity(i);
        });
        btnNext.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btnNext.setImageResource(R.drawable.forward_red);
                    break;
                case MotionEvent.ACTION_UP:
                    // Mirrors the previous-arrow handler: it reloads the page on screen, steps
                    // forward if not on the last page, and disables next on arriving at the last
                    // one.
                    position[0] = viewPager.getCurrentItem();
                    if (position[0] < pathList.size() - 1) {
                        btnNext.setImageResource(R.drawable.forward_blue);
                        btnPrevious.setImageResource(R.drawable.previous_blue);

                        position[0]++;
                        viewPager.setCurrentItem(position[0]);
                        if (position[0] >= pathList.size() - 1) {
                            btnNext.setImageResource(R.drawable.forward_disable);
                        }
                    } else {
                        btnNext.setImageResource(R.drawable.forward_disable);
                    }
                    break;
            }
            return true;
        });
        btnDelete.setOnClickListener(v -> {
            // The browser is dismissed as soon as the delete dialog opens; the delete dialog's
            // confirm button decides what is shown next, and its close button leaves neither
            // dialog open.
            showDeleteDialog(pathList.get(viewPager.getCurrentItem()), context, isDrawing, path, fromDelete, mListener);
            dialog.dismiss();
        });
        btnShare.setOnClickListener(v -> {
            // Shares the page on screen; the browser stays open.
            shareImage(pathList.get(viewPager.getCurrentItem()), context);
        });
        btnCancel.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onCreationDialogDismiss();
            dialog.dismiss();
        });

        dialog.show();

    }

    /**
     * Asks to confirm deleting path. On confirm, it deletes the file and, for colorings, its
     * stored model. currentPath is the image the browser was opened with and decides where control
     * goes next.
     */
    public static void showDeleteDialog(String path, final Activity mContext, final boolean isDrawing, final String currentPath, final boolean fromDelete, CreationDialogInterface mListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        final View alertlayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_photo, null);
        alertDialogBuilder.setView(alertlayout);
        final ImageView btnClose = alertlayout.findViewById(R.id.btn_close);
        final ImageView btnRight = alertlayout.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btnClose);
        BounceView.addAnimTo(btnRight);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        alertDialog.show();
        btnClose.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        btnRight.setOnClickListener(v -> {
            File file = new File(path);
            // The result of delete is not checked, so the model is removed and the flow goes on
            // even if the file remains.
            file.delete();
            if (!isDrawing)
                removePath(mContext, path);
            Log.e("path==", path + "===" + currentPath);

            // Deleting the image the dialog was opened with ends browsing: the listener is told
            // when coming from a delete flow, otherwise the home screen below is brought back;
            // any other deletion reopens the creation dialog so the list is read again.
            if (path.equals(currentPath)) {
                // fromDelete hands control back to the listener; otherwise HomePage is brought
                // forward, and CLEAR_TOP with SINGLE_TOP reuses an existing HomePage instance and
                // closes the activities above it.
                if (fromDelete) {
                    if (mListener != null)
                        mListener.onCreationDialogDismiss();
                } else {
                    mContext.startActivity(new Intent(mContext, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            } else {
                // Reopening at currentPath rebuilds the list from disk, so the deleted page is
                // gone; the starting page is the one found for currentPath.
                showDisplayCreationDialog(mContext, isDrawing, currentPath, fromDelete, mListener);
            }
            // Dismissed last, after the next screen or dialog has been started.
            alertDialog.dismiss();
        });
    }

    /**
     * Loads the stored models, removes the one whose image is path and saves the rest back again.
     */
    public static void removePath(Activity mContext, String path) {
        List<StoreColorModel> model = getStoreColorModel(mContext);
        // Removes every model whose image_path equals path, not only the first.
        model.removeIf(m -> m.image_path.equals(path));
        // Rewrites the entries from index 0 and a smaller count. Example: 3 stored, one removed,
        // gives entries 0 and 1 and a count of 2; the old third key is left in place but never
        // read.
        saveModel(mContext, model);
    }

    /**
     * The ref_id stored for the image at path, or 0 when no model holds that path.
     */
    public static int getRefId(List<StoreColorModel> models, String path) {
        // The first model with an exactly matching image_path decides the result; an empty list
        // also gives 0.
        return models.stream().filter(m -> m.image_path.equals(path)).mapToInt(m -> m.ref_id).findFirst().orElse(0);
    }

    /**
     * Returns value unchanged, null included.
     */
    public static String getTextString(String value) {
        return value;
    }
    /**
     * Each ToolsModel gets two drawable ids in the order its constructor takes them, and callers
     * receive the entries in the order they are added here; getBottomModel, getHeaderColorModel
     * and getBottomColorModel follow the same pattern.
     */
    public static List<ToolsModel> getHeaderModel() {
        List<ToolsModel> models = new ArrayList<>();
        models.add(new ToolsModel(R.drawable.back_selected, R.drawable.back));
        models.add(new ToolsModel(R.drawable.eraser_selected, R.drawable.eraser));
        models.add(new ToolsModel(R.drawable.refresh_selected, R.drawable.refresh));
        models.add(new ToolsModel(R.drawable.fav_red_select, R.drawable.fav_red_unselect));
        models.add(new ToolsModel(R.drawable.save_selected, R.drawable.save));
        return models;
    }

    public static List<ToolsModel> getBottomModel() {
        List<ToolsModel> models = new ArrayList<>();
        models.add(new ToolsModel(R.drawable.zoom_select, R.drawable.zoom_unselect));
        models.add(new ToolsModel(R.drawable.select_hide_view, R.drawable.un_select_hide_view));
        models.add(new ToolsModel(R.drawable.point_select, R.drawable.point_unselect));
        models.add(new ToolsModel(R.drawable.picker_select, R.drawable.picker_un_select));
        models.add(new ToolsModel(R.drawable.paint_selected, R.drawable.paint));
        return models;
    }


    public static List<ToolsModel> getHeaderColorModel() {
        List<ToolsModel> models = new ArrayList<>();
        models.add(new ToolsModel(R.drawable.back_selected, R.drawable.back));
        models.add(new ToolsModel(R.drawable.refresh_selected, R.drawable.refresh));
        models.add(new ToolsModel(R.drawable.redo_selected, R.drawable.redo));
        models.add(new ToolsModel(R.drawable.undo_selected, R.drawable.undo));
        models.add(new ToolsModel(R.drawable.save_selected, R.drawable.save));
        return models;
    }

    public static List<ToolsModel> getBottomColorModel() {
        List<ToolsModel> models = new ArrayList<>();
        // This list has four entries while the other three lists have five.
        models.add(new ToolsModel(R.drawable.fav_red_select, R.drawable.fav_red_unselect));
        models.add(new ToolsModel(R.drawable.fill, R.drawable.fill_1));
        models.add(new ToolsModel(R.drawable.drop, R.drawable.drop_1));
        models.add(new ToolsModel(R.drawable.paint_selected, R.drawable.paint));
        return models;
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "hELLO" becomes "Hello". The
     * string needs at least one character, since substring(0, 1) throws
     * StringIndexOutOfBoundsException on an empty string, and a null string throws
     * NullPointerException.
     */
    public static String getCapitalizeString(String string) {
        return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
    }
}
