/*
 * Drives the MyWork gallery through Robolectric against real PNG files and stored records.
 * saveWorks writes the files and records; open() builds the activity around them and sets the
 * controller, gallery and grid fields that the row, viewer and click helpers read. Each work is a
 * PNG whose width is 10 plus its index, so comparing shownWidth with width ties a row to its file.
 * Tests check the files on disk, the adapter count and the list returned by
 * Constant.getStoreColorModel after clicks in rows, the viewer dialog and confirm dialogs.
 */
package mibetec.coloring.tocaboca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import mibetec.coloring.tocaboca.model.StoreColorModel;
import mibetec.coloring.tocaboca.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GalleryTest extends AppTest {

    /**
     * Saves n works (PNGs 10+i px wide) with their records; returns the app's list, whose work p has ref_id p+1.
     * The records are stored in the reverse order, as when the folder lists the files otherwise than they were saved.
     */
    static List<String> saveWorks(Activity activity, int n) throws IOException {
        // The folder path is joined by string concatenation, so SAVED_COLORING_PATH is appended to
        // the files dir text as it stands.
        File dir = new File(activity.getExternalFilesDir(null) + Constant.SAVED_COLORING_PATH);
        dir.mkdirs();
        // FileProvider keeps its roots in a static cache, but each test gets a new files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        for (int i = 0; i < n; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "work" + i + ".png"))) {
                // Work i is 10+i pixels wide: work0 is 10, work1 is 11, and so on; that width is
                // the only thing telling the images apart.
                Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Indexes in the returned list follow the app's own listing, and the records below are
        // built from that list rather than from the write order.
        List<String> paths = Constant.getColoringCreationList(activity);
        List<StoreColorModel> records = new ArrayList<>();
        for (int p = 0; p < n; p++) {
            // Inserting at index 0 reverses the list: for n = 3 the records are [paths 2 ref 3,
            // paths 1 ref 2, paths 0 ref 1].
            records.add(0, new StoreColorModel(paths.get(p), p + 1));
        }
        Constant.saveModel(activity, records);
        return paths;
    }

    ActivityController<MyWork> controller;
    MyWork gallery;
    RecyclerView grid;

    List<String> open(int works) throws IOException {
        // The controller is built before setup so that saveWorks writes into this activity's files
        // dir; onCreate then finds the works already there. A second call replaces all three
        // fields.
        controller = Robolectric.buildActivity(MyWork.class);
        List<String> paths = saveWorks(controller.get(), works);
        gallery = controller.setup().get();
        idle();
        grid = gallery.findViewById(R.id.recyclerView);
        return paths;
    }

    View row(int position) {
        // Idling first lets the grid finish layout; findViewByPosition returns null for a position
        // that is not laid out.
        idle();
        return grid.getLayoutManager().findViewByPosition(position);
    }

    int shownWidth(int position) {
        return ((BitmapDrawable) ((ImageView) row(position).findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth();
    }

    static int width(String path) {
        return BitmapFactory.decodeFile(path).getWidth();
    }

    /**
     * Returns the newest dialog after the click: a confirm dialog the click opened, a viewer that
     * was shown again, or the same dialog when nothing new appeared.
     */
    Dialog clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    Dialog viewer(int position) {
        row(position).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static int res(Dialog dialog, int id) {
        // Gives the drawable resource id of an arrow, so the tests can tell the blue and disabled
        // states apart.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsWorksTwoToARowOrNoData() throws Exception {
        // With no works, the empty-state text shows and the adapter holds nothing.
        open(0);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals(0, grid.getAdapter().getItemCount());

        List<String> paths = open(3);
        assertEquals(View.GONE, gallery.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int p = 0; p < 3; p++) {
            assertEquals(width(paths.get(p)), shownWidth(p));
        }

        // This call overwrites work0-2, adds work3 and rewrites the records; the count goes to 4
        // once the activity is paused and resumed.
        saveWorks(gallery, 4); // a work saved in the colouring screen meanwhile
        controller.pause().resume();
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void deleteIconAsksThenRemovesWork() throws Exception {
        List<String> paths = open(2);
        row(0).findViewById(R.id.img_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Closing the confirm dialog dismisses it and keeps the file.
        clickIn(confirm, R.id.btn_close);
        assertFalse(confirm.isShowing());
        assertTrue(new File(paths.get(0)).exists());

        row(0).findViewById(R.id.img_delete).performClick();
        // Confirming deletes the file, the other work moves up to position 0, and its record
        // becomes the first stored one.
        clickIn(ShadowDialog.getLatestDialog(), R.id.btn_right);
        assertFalse(new File(paths.get(0)).exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(width(paths.get(1)), shownWidth(0));
        assertEquals(paths.get(1), Constant.getStoreColorModel(gallery).get(0).image_path);
    }

    @Test
    public void editIconOpensWorkInEditMode() throws Exception {
        List<String> paths = open(2);
        row(1).findViewById(R.id.img_edit).performClick();
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(paths.get(1), edit.getStringExtra("imagePath"));
        assertTrue(edit.getBooleanExtra("IsEdit", false));
        // Row 1 gets ref_id 2 even though its record is stored first, so the id is matched by path
        // and not by record position.
        assertEquals(2, edit.getIntExtra("ref_id", 0));
    }

    @Test
    public void viewerPagesSharesEditsDeletesAndCloses() throws Exception {
        List<String> paths = open(3);
        Dialog dialog = viewer(1);
        ViewPager pager = dialog.findViewById(R.id.viewPager);
        // The viewer opens on the tapped work; in the middle both arrows use their blue icons.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.forward_blue, res(dialog, R.id.btn_next));
        assertEquals(R.drawable.previous_blue, res(dialog, R.id.btn_previous));
        pager.setCurrentItem(0); // as a swipe leaves it
        tap(dialog.findViewById(R.id.btn_next), 1, 1);
        assertEquals(1, pager.getCurrentItem());

        tap(dialog.findViewById(R.id.btn_next), 1, 1);
        assertEquals(2, pager.getCurrentItem());
        // At the last page the forward icon switches to disabled, and a further tap leaves the
        // page at 2.
        assertEquals(R.drawable.forward_disable, res(dialog, R.id.btn_next));
        tap(dialog.findViewById(R.id.btn_next), 1, 1);
        assertEquals(2, pager.getCurrentItem());
        clickIn(dialog, R.id.btn_edit_image);
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(paths.get(2), edit.getStringExtra("imagePath"));
        // Editing from the viewer passes the current page's path and its ref_id, 3 for the third
        // work.
        assertEquals(3, edit.getIntExtra("ref_id", 0));

        tap(dialog.findViewById(R.id.btn_previous), 1, 1);
        tap(dialog.findViewById(R.id.btn_previous), 1, 1);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.previous_disable, res(dialog, R.id.btn_previous));
        tap(dialog.findViewById(R.id.btn_previous), 1, 1);
        assertEquals(0, pager.getCurrentItem());
        clickIn(dialog, R.id.btn_share);
        // The share intent wraps another intent whose stream Uri ends with the work's file name.
        Uri stream = shadowOf(gallery).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(paths.get(0)).getName(), stream.getLastPathSegment());

        Dialog confirm = clickIn(dialog, R.id.btn_delete);
        // Pressing delete dismisses the viewer before it asks; closing the question keeps the
        // file.
        assertFalse(dialog.isShowing());
        clickIn(confirm, R.id.btn_close);
        assertTrue(new File(paths.get(0)).exists());
        clickIn(viewer(0), R.id.btn_delete);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btn_right);
        assertFalse(new File(paths.get(0)).exists());
        // Confirming from a newly opened viewer deletes work 0, leaving two rows.
        assertEquals(2, grid.getAdapter().getItemCount());

        dialog = viewer(0);
        clickIn(dialog, R.id.btn_close);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void viewerCloseKeepsRecordsOfWorksStillSaved() throws Exception {
        List<String> paths = open(3);
        Dialog dialog = viewer(2);
        // Opened on work 2 and moved back to work 1, so the deletion removes the middle work.
        tap(dialog.findViewById(R.id.btn_previous), 1, 1);
        dialog = clickIn(clickIn(dialog, R.id.btn_delete), R.id.btn_right);
        // The viewer comes back on the work it was opened with, and the deleted work's record is gone.
        assertEquals(1, ((ViewPager) dialog.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(2, Constant.getStoreColorModel(gallery).size());
        clickIn(dialog, R.id.btn_close);
        // Opening and closing the viewer twice more must neither drop nor duplicate records.
        for (int i = 0; i < 2; i++) {
            clickIn(viewer(0), R.id.btn_close);
        }
        List<StoreColorModel> records = Constant.getStoreColorModel(gallery);
        assertEquals(2, records.size());
        // The remaining records keep their stored order, with work 2 first and work 0 second.
        assertEquals(paths.get(2), records.get(0).image_path);
        assertEquals(paths.get(0), records.get(1).image_path);
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
