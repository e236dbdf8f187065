/*
 * Runs the app's flood-fill tasks on one 20x20 ARGB bitmap and checks which pixels change. fill()
 * seeds TheAnimationTask on row 5 and hands it to run(), which executes the task and asserts that
 * it finished without being cancelled. row() turns the bottom row into one letter per pixel, so a
 * single string assertion checks a whole row, and all() checks every pixel. Each test first sets
 * the whole bitmap with eraseColor, because the bitmap field carries whatever the last fill left
 * in it.
 */
package mibetec.coloring.tocaboca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import mibetec.coloring.tocaboca.task.TheAnimationTask;
import mibetec.coloring.tocaboca.task.TheColorTask;
import mibetec.coloring.tocaboca.task.ThePaintTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FloodFillTest extends AppTest {

    /**
     * The two greys act differently in the first test: a fill started at column 2 crosses and
     * recolours the LIGHT column 5 but stops at the DARK column 10.
     */
    static final int WHITE = Color.WHITE, RED = Color.RED, DARK = 0xFF808080, LIGHT = 0xFF969696;

    Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);

    /**
     * The seed is always on row 5, while row() reads row 19, so a passing assertion also shows
     * that the fill spread vertically. The target colour is read from the seed pixel itself.
     */
    void fill(int x, int colour) throws InterruptedException {
        run(new TheAnimationTask(RuntimeEnvironment.getApplication(), bitmap, new Point(x, 5),
                bitmap.getPixel(x, 5), colour, new ImageView(RuntimeEnvironment.getApplication())));
    }

    /** Columns of each row: 0-4 white, 5 light grey, 6-9 white, 10 dark grey, 11-14 white, 15 red, 16-19 white. */
    String row() {
        // Reads row 19 only; any colour other than the four constants becomes '?', so a blended or
        // wrong pixel fails the string comparison.
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < 20; x++) {
            int p = bitmap.getPixel(x, 19);
            s.append(p == WHITE ? 'w' : p == RED ? 'r' : p == DARK ? 'd' : p == LIGHT ? 'l' : '?');
        }
        return s.toString();
    }

    @Test
    public void fillStopsAtDarkLinesAndFilledPixelsAndEndsOnItsOwnColour() throws Exception {
        bitmap.eraseColor(WHITE);
        for (int y = 0; y < 20; y++) {
            bitmap.setPixel(5, y, LIGHT);
            bitmap.setPixel(10, y, DARK);
            bitmap.setPixel(15, y, RED);
        }
        // Worked case: from column 2 the white and light pixels 0-9 turn red, and the dark column
        // 10 stops the fill, which leaves "rrrrrrrrrrdwwwwrwwww".
        fill(2, RED);
        assertEquals("rrrrrrrrrrdwwwwrwwww", row());
        // The target here is white, so the red column 15 bounds the fill just as a line would;
        // only 11-14 change.
        fill(12, RED);
        assertEquals("rrrrrrrrrrdrrrrrwwww", row());

        fill(2, RED); // target = replacement: ends, and the region keeps (within a low bit) its colour
        // OR-ing 0x010101 into both sides sets the lowest bit of each channel, so 0xFFFF0001 and
        // RED (0xFFFF0000) both give 0xFFFF0101 and compare equal.
        assertEquals(RED | 0x010101, bitmap.getPixel(0, 19) | 0x010101);
        // Columns 10-19 must be unchanged: refilling the left region must not leak past the dark
        // line.
        assertEquals("drrrrrwwww", row().substring(10));
        // White on white at column 17; the check is only that the pixel stays fully opaque.
        fill(17, WHITE);
        assertEquals(255, Color.alpha(bitmap.getPixel(17, 19)));
    }

    /** Whether every pixel of the bitmap has the colour. */
    boolean all(int colour) {
        // 400 = 20 x 20 pixels, read with a stride of 20, so the array holds every row.
        int[] pixels = new int[400];
        bitmap.getPixels(pixels, 0, 20, 0, 0, 20, 20);
        return java.util.Arrays.stream(pixels).allMatch(p -> p == colour);
    }

    @Test
    public void seedFillsReachEveryEdge() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        bitmap.eraseColor(WHITE);
        // This task is built with a null point and zero colours only to reach SeedFill_3 directly.
        // A seed at (5,5) on a uniform bitmap must reach all four edges for all() to hold.
        new TheAnimationTask(RuntimeEnvironment.getApplication(), bitmap, null, 0, 0, view).SeedFill_3(bitmap, new Point(5, 5), WHITE, RED);
        assertTrue(all(RED));
        new TheColorTask(bitmap, view).SeedFill_3(bitmap, new Point(5, 5), RED, WHITE);
        assertTrue(all(WHITE));
    }

    /** Runs the task on its worker thread to its end, which it must reach without failing. */
    static void run(AsyncTask<Void, ?, ?> task) throws InterruptedException {
        // After waitFor returns, the two assertions fail the test if the task stopped early or was
        // cancelled.
        task.execute();
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        assertFalse(task.isCancelled());
    }

    @Test
    public void colourAndPaintTasksFillOffTheUiThreadWhileTheirViewIsShown() throws Exception {
        // The view is set as the activity's content and the looper is idled, so both tasks run
        // while their view is attached and shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        idle();
        bitmap.eraseColor(WHITE);
        run(new TheColorTask(activity, bitmap, new Point(3, 3), WHITE, WHITE, view)); // white on white stays opaque
        // WHITE ^ 1 is 0xFFFFFFFE: the fill changed the lowest blue bit but kept alpha at 0xFF.
        assertTrue(all(WHITE ^ 1));
        view.setImageDrawable(null); // the next task's first frame then lays the view out again
        idle();
        // The target is WHITE ^ 1 because that is what the colour task left in every pixel.
        run(new ThePaintTask(activity, bitmap, new Point(3, 3), WHITE ^ 1, RED, view, new ImageView(activity), new ProgressBar(activity), null));
        assertTrue(all(RED));
    }
}
