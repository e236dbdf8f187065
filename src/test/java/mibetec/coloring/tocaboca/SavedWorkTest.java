/*
 * Tests Constant's storage of work records and its check for saved work files, using a plain
 * Activity. saveAndRead stores a list, reads it back and writes each record as path and ref_id,
 * joined by commas, so one string shows order, duplicates and replacement.
 */
package mibetec.coloring.tocaboca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import mibetec.coloring.tocaboca.model.StoreColorModel;
import mibetec.coloring.tocaboca.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SavedWorkTest extends AppTest {

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    String saveAndRead(StoreColorModel... models) {
        Constant.saveModel(activity, Arrays.asList(models));
        List<StoreColorModel> read = Constant.getStoreColorModel(activity);
        return read.stream().map(m -> m.image_path + m.ref_id).collect(Collectors.joining(","));
    }

    @Test
    public void recordsRoundTripInOrderWithoutDuplicates() {
        StoreColorModel a = new StoreColorModel("a", 1), b = new StoreColorModel("b", 2);
        // Records come back in the order given (b, a, c), not sorted by ref_id.
        assertEquals("b2,a1,c3", saveAndRead(b, a, new StoreColorModel("c", 3)));
        // The repeated a is dropped and its first place is kept.
        assertEquals("a1,b2", saveAndRead(a, b, a));
        // Each save replaces the whole earlier list.
        assertEquals("d4", saveAndRead(new StoreColorModel("d", 4)));
    }

    @Test
    public void workIsSavedOnlyWhenDirectlyInTheFolder() throws Exception {
        File dir = new File(activity.getExternalFilesDir(null), Constant.SAVED_COLORING_PATH);
        File work = new File(dir, "w.png"), elsewhere = new File(dir, "sub/w.png");
        elsewhere.getParentFile().mkdirs();
        work.createNewFile();
        elsewhere.createNewFile();
        // True only for a file directly in the named folder: a file in a subfolder, a check
        // against the drawing folder, and a null path all give false.
        assertTrue(Constant.workImgSavedOrNot(activity, work.getAbsolutePath(), Constant.SAVED_COLORING_PATH));
        assertFalse(Constant.workImgSavedOrNot(activity, elsewhere.getAbsolutePath(), Constant.SAVED_COLORING_PATH));
        assertFalse(Constant.workImgSavedOrNot(activity, work.getAbsolutePath(), Constant.SAVED_DRAWING_PATH));
        assertFalse(Constant.workImgSavedOrNot(activity, null, Constant.SAVED_COLORING_PATH));
    }
}
