/*
 * Drives ColoringActivity under Robolectric against the server's circle picture. It covers opening
 * from a URL or a saved file, tap fills with undo, redo and reload, palette and picker colour
 * choice, pinch and pan, saving and leaving. open() runs AsyncTasks inline and waits for the
 * picture and layout. The helpers reach toolbar cells by adapter position and read picture pixels
 * straight from the drawable's bitmap.
 */
package mibetec.coloring.tocaboca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mibetec.coloring.tocaboca.model.ModelColor;
import mibetec.coloring.tocaboca.model.StoreColorModel;
import mibetec.coloring.tocaboca.services.AdmobServices;
import mibetec.coloring.tocaboca.util.Const;
import mibetec.coloring.tocaboca.util.Constant;
import mibetec.coloring.tocaboca.util.TouchImageView;

import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class ColoringActivityTest extends AppTest {
    /**
     * The colour the tests expect a fill to use when none has been picked; it is the first swatch
     * of the first set in ModelGetColors.
     */
    static final int RED = Color.parseColor("#F02640");

    ColoringActivity open(Intent intent) throws InterruptedException {
        // Fills and saves run to their end on the main thread, so each step is seen whole.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class, intent).setup().get();
        // Touches are mapped through the view's size, so the wait covers layout as well as the
        // picture. waitFor gives up after 30 seconds and returns the activity anyway.
        waitFor(() -> activity.imageView.getDrawable() != null && activity.imageView.getHeight() > 0);
        return activity;
    }

    ColoringActivity open() throws InterruptedException {
        // Picture 1, named circle, comes from the server's images folder for this package;
        // Const.fontPath already points at the test server's port.
        return open(new Intent().putExtra("ref_id", 1).putExtra("imagePath", "circle").putExtra("idCategory", 1)
                .putExtra("imgUrl", Const.fontPath + "images/" + PACKAGE + "/circle.png"));
    }

    static int pixel(ImageView view, int x, int y) {
        // Coordinates are bitmap pixels, not view pixels; a drawable that is not a BitmapDrawable
        // throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    /** Taps the picture at (x, y) and waits for the fill to reach that pixel. */
    static void fill(ColoringActivity activity, int x, int y, int bitmapX, int bitmapY) throws InterruptedException {
        tap(activity.imageView, x, y);
        // (x, y) are view coordinates and (bitmapX, bitmapY) is the picture pixel expected to
        // change. The wait ends when that pixel equals the activity's current fill_color.
        waitFor(() -> pixel(activity.imageView, bitmapX, bitmapY) == activity.fill_color);
    }

    static View cell(RecyclerView toolbar, int position) throws InterruptedException {
        waitFor(() -> toolbar.findViewHolderForAdapterPosition(position) != null);
        return toolbar.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView);
    }

    static void header(ColoringActivity activity, int position) throws InterruptedException {
        // Header positions used by the tests: 0 exit, 1 reload, 2 redo, 3 undo, 4 save.
        tap(cell(activity.header_rec, position), 1, 1);
    }

    static int icon(ColoringActivity activity, int position) throws InterruptedException {
        idle();
        // getCreatedFromResId gives the drawable resource the icon was loaded from, which tells
        // the active undo and redo icons from their unselected ones.
        return shadowOf(((ImageButton) cell(activity.header_rec, position)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensPictureFromUrlOrSavedFileWithInterstitialPacing() throws Exception {
        Const.applicationSetting = AdsTest.setting();
        ColoringActivity activity = open();
        // A width of 320 shows the picture came from the server; the white and black pixels below
        // mark the regions the fill tests rely on.
        assertEquals(320, activity.imageView.getDrawable().getIntrinsicWidth());
        assertEquals(Color.WHITE, pixel(activity.imageView, 100, 100));
        assertEquals(Color.BLACK, pixel(activity.imageView, 160, 100));
        // Opening the activity advances the shared interstitial counter from 0, set by AppTest, to
        // 1.
        assertEquals(1, (int) AdmobServices.countShowingInterstitial);
        ImageView thumbnail = (ImageView) cell(activity.bottom_rec, 0);
        waitFor(() -> thumbnail.getDrawable() != null);
        thumbnail.performClick();
        ImageView large = ShadowDialog.getLatestDialog().findViewById(R.id.imageView);
        waitFor(() -> large.getDrawable() != null);
        assertNotNull(large.getDrawable());

        // ColoringActivity is given this path below. The .jpg name holds PNG data, which
        // BitmapFactory decodes by content, not by name.
        File saved = new File(activity.getExternalFilesDir(null), "PrincessPaint/Coloring/1.jpg");
        saved.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // IsEdit with an absolute imagePath opens that file instead of a URL, as the 40-pixel
        // width shows.
        activity = open(new Intent().putExtra("imagePath", saved.getAbsolutePath()).putExtra("IsEdit", true));
        assertEquals(40, activity.imageView.getDrawable().getIntrinsicWidth());
        assertEquals(Color.BLUE, pixel(activity.imageView, 20, 15));
        // The counter is not reset between the two opens, so it reaches 2.
        assertEquals(2, (int) AdmobServices.countShowingInterstitial);
    }

    @Test
    public void tapFillsRegionUnderFingerAtZoomOneAndZoomed() throws Exception {
        ColoringActivity activity = open();
        // At zoom 1 the test expects view and picture coordinates to coincide.
        fill(activity, 100, 100, 100, 100);
        assertEquals(Color.WHITE, pixel(activity.imageView, 220, 100));
        assertEquals(Color.WHITE, pixel(activity.imageView, 160, 220));
        assertEquals(Color.BLACK, pixel(activity.imageView, 160, 100));

        // With view and picture coordinates equal at zoom 1, the zoom-2 picture is 640 pixels wide
        // centred in 320. So left is -160, and view x 200 maps to (200 + 160) / 2 = 180.
        activity.imageView.setZoom(2);
        // At zoom 2 about the centre, view point (200, 200) is picture point (180, 180).
        fill(activity, 200, 200, 180, 180);
        // The second tap fills another region, reaching (160, 220), in the same red.
        assertEquals(RED, pixel(activity.imageView, 160, 220));
        assertEquals(Color.WHITE, pixel(activity.imageView, 220, 100));
    }

    @Test
    public void undoReversesLastFillAndRedoReappliesIt() throws Exception {
        ColoringActivity activity = open();
        // Before any fill, both redo (position 2) and undo (position 3) show unselected icons.
        assertEquals(R.drawable.redo_unselected, icon(activity, 2));
        assertEquals(R.drawable.undo_unselected, icon(activity, 3));
        fill(activity, 100, 100, 100, 100);
        assertEquals(R.drawable.undo, icon(activity, 3));

        // Undo restores the white and moves the step to redo, so the two icons swap states.
        header(activity, 3);
        waitFor(() -> pixel(activity.imageView, 100, 100) == Color.WHITE);
        assertEquals(Color.WHITE, pixel(activity.imageView, 100, 100));
        assertEquals(R.drawable.redo, icon(activity, 2));
        assertEquals(R.drawable.undo_unselected, icon(activity, 3));

        // Redo reapplies the red fill, and the icons return to their state after the fill.
        header(activity, 2);
        waitFor(() -> pixel(activity.imageView, 100, 100) == RED);
        assertEquals(RED, pixel(activity.imageView, 100, 100));
        assertEquals(R.drawable.redo_unselected, icon(activity, 2));
        assertEquals(R.drawable.undo, icon(activity, 3));
    }

    @Test
    public void reloadShowsOriginalPictureAndLaterFillsStartFromIt() throws Exception {
        ColoringActivity activity = open();
        fill(activity, 100, 100, 100, 100);
        header(activity, 1);
        waitFor(() -> pixel(activity.imageView, 100, 100) == Color.WHITE);
        assertEquals(Color.WHITE, pixel(activity.imageView, 100, 100));
        fill(activity, 220, 100, 220, 100);
        // The new fill starts from the reloaded picture, so the earlier red does not come back.
        assertEquals(Color.WHITE, pixel(activity.imageView, 100, 100));
    }

    static Rect inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * A fixed 360 by 640 dp screen pins the pager and swatch positions checked below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void paletteChoosesSetAndSwatch() throws Exception {
        Const.applicationSetting = AdsTest.setting();
        ColoringActivity activity = open();
        // Bottom position 2 opens the set list in layout_dialog; its rows follow colors_list.
        tap(cell(activity.bottom_rec, 2), 1, 1);
        assertEquals(View.VISIBLE, activity.layout_dialog.getVisibility());
        RecyclerView sets = activity.rec_dialog;
        waitFor(() -> sets.findViewHolderForAdapterPosition(2) != null);
        assertEquals(activity.colors_list.get(2).name,
                ((TextView) sets.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.dialog_tv_name)).getText().toString());
        // Picking row 2 moves the pager to page 2 and hides the list.
        sets.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(2, activity.pager_color.getCurrentItem());
        assertEquals(View.GONE, activity.layout_dialog.getVisibility());

        // The pager's smooth scroll to the set moves only as frames are drawn.
        View window = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Each poll draws a frame, letting the scroll advance until scrollX equals two page
        // widths, the offset of page 2.
        waitFor(() -> {
            window.draw(new Canvas(frame));
            return activity.pager_color.getScrollX() == 2 * activity.pager_color.getWidth();
        });
        ModelColor set = activity.colors_list.get(2);
        View page = null;
        // The page is found by its set name, not by child index; no match leaves page null, and
        // the lookup after the loop throws.
        for (int i = 0; i < activity.pager_color.getChildCount(); i++) {
            View child = activity.pager_color.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tv_color_name)).getText().equals(set.name)) {
                page = child;
            }
        }
        RecyclerView swatches = page.findViewById(R.id.rec_2);
        waitFor(() -> swatches.findViewHolderForAdapterPosition(4) != null);
        // The swatch must lie inside both the pager and the window, so that a tap dispatched to
        // the whole window reaches it as a real touch would.
        Rect swatch = inWindow(swatches.findViewHolderForAdapterPosition(4).itemView);
        assertTrue(inWindow(activity.pager_color).contains(swatch));
        assertTrue(new Rect(0, 0, window.getWidth(), window.getHeight()).contains(swatch));
        tap(window, swatch.exactCenterX(), swatch.exactCenterY());
        assertEquals(Color.parseColor(set.getSetColors().get(4).color), activity.fill_color);
        assertEquals(2, activity.pager_color.getCurrentItem());

        tap(cell(activity.bottom_rec, 2), 1, 1);
        activity.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, activity.layout_dialog.getVisibility());
    }

    @Test
    public void colourPickerSelectSetsColourAndCloseLeavesIt() throws Exception {
        ColoringActivity activity = open();
        tap(cell(activity.bottom_rec, 3), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ColorPickerView picker = dialog.findViewById(R.id.colorPickerView);
        assertNotNull(dialog.findViewById(R.id.brightnessSlide));
        // The picker needs a measured size before a colour can be selected on it.
        waitFor(() -> picker.getWidth() > 0);
        picker.selectByHsvColor(Color.GREEN);
        idle();
        dialog.findViewById(R.id.btn_select_color).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Color.GREEN, activity.fill_color);

        tap(cell(activity.bottom_rec, 3), 1, 1);
        dialog = ShadowDialog.getLatestDialog();
        ((ColorPickerView) dialog.findViewById(R.id.colorPickerView)).selectByHsvColor(Color.BLUE);
        // Closing discards the blue selection, so fill_color keeps the green chosen before.
        dialog.findViewById(R.id.btn_close_picker).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Color.GREEN, activity.fill_color);
    }

    static void touch(View view, int action, float... xy) {
        // Values come in x, y pairs, and pointer i takes id i. Four values give two pointers, and
        // an odd last value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchZoomsAndOneFingerPans() throws Exception {
        TouchImageView view = open().imageView;
        touch(view, MotionEvent.ACTION_DOWN, 70, 160);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 160, 250, 160);
        for (int step = 1; step <= 4; step++) {
            // The fingers move apart about the focus (160, 160). The span grows from 180 to 300
            // over four steps, so zoom approaches 300 / 180 ≈ 1.67.
            touch(view, MotionEvent.ACTION_MOVE, 70 - 15 * step, 160, 250 + 15 * step, 160);
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 160, 310, 160);
        touch(view, MotionEvent.ACTION_UP, 10, 160);
        PointF corner = view.transformCoordTouchToBitmap(0, 0, false);
        // Zooming in about (160, 160) puts the view's top-left corner on a picture point away from
        // (0, 0).
        assertTrue(corner.x > 20 && corner.y > 20);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The drag moves the picture right by 20 view pixels, about 12 picture pixels at zoom
        // 1.67, so the corner maps to a smaller x.
        touch(view, MotionEvent.ACTION_MOVE, 120, 100);
        touch(view, MotionEvent.ACTION_UP, 120, 100);
        assertTrue(view.transformCoordTouchToBitmap(0, 0, false).x < corner.x - 5);
    }

    @Test
    public void saveAsksPermissionWritesRecordsAndOpensShareScreen() throws Exception {
        ColoringActivity activity = open();
        fill(activity, 100, 100, 100, 100);
        // Without storage permissions, save (header position 4) only asks for them.
        header(activity, 4);
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        header(activity, 4);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("imagePath");
        assertTrue(path.startsWith(activity.getExternalFilesDir(null) + "/PrincessPaint/Coloring/"));
        assertEquals(RED, BitmapFactory.decodeFile(path).getPixel(100, 100));
        // The new file is recorded first in the list Constant stores.
        assertEquals(path, Constant.getStoreColorModel(activity).get(0).image_path);
        assertEquals(activity.getString(R.string.save_toast), ShadowToast.getTextOfLatestToast());

        ColoringActivity edit = open(new Intent().putExtra("imagePath", path).putExtra("IsEdit", true));
        fill(edit, 220, 100, 220, 100);
        header(edit, 4);
        // Saving an edit finishes the activity instead of opening the share screen.
        waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());
        assertEquals(RED, BitmapFactory.decodeFile(path).getPixel(220, 100));
        assertEquals(1, new File(path).getParentFile().list().length);
    }

    @Test
    public void failedWriteKeepsNoRecordAndOpensNoShareScreen() throws Exception {
        ColoringActivity activity = open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(activity.getExternalFilesDir(null), "PrincessPaint").createNewFile(); // a file where the folder goes
        // With a file where the folder goes, the write fails: no share screen, no record, and the
        // save_failed toast.
        header(activity, 4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(Constant.getStoreColorModel(activity).isEmpty());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAsksBeforeLeaving() throws Exception {
        ColoringActivity activity = open();
        // Header position 0 asks before leaving; btn_close keeps the activity open, and btn_right
        // after Back confirms it.
        header(activity, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }
}
