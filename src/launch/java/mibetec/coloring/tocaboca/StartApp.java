/*
 * Launches the home screen locally for a look. It starts StubBackend on port 8080 with the
 * stubs/backend/data folder and builds HomePage under Robolectric with native graphics. It then
 * runs the main looper until the app setting arrives, a toast appears or 10 seconds pass. Last, it
 * renders the decor view to target/home.png and prints the setting, the latest toast and a tree of
 * the visible views.
 */
package mibetec.coloring.tocaboca;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mibetec.coloring.tocaboca.backend.StubBackend;
import mibetec.coloring.tocaboca.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on this machine: the backend stand-in on port 8080 (Const's default) and
 * HomePage, the launcher, under Robolectric. It waits for the setting request, writes the screen
 * to target/home.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 8080 matches the default in Const.backWsPath and Const.fontPath, so HomePage's
        // requests reach this server without changing Const. The data path is relative to the
        // working directory.
        StubBackend backend = StubBackend.start(8080, new File("stubs/backend/data"));
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // A toast ends the wait as well as a loaded setting, so the run does not sit out the full
        // 10 seconds when the app shows a message instead.
        while (Const.applicationSetting == null && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            // Running queued main-thread tasks delivers callbacks posted from other threads, and
            // the sleep gives those threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View root = home.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        System.out.println("App setting: " + (Const.applicationSetting == null ? "not loaded"
                : "ad_status " + Const.applicationSetting.getAd_status() + ", ad_type " + Const.applicationSetting.getAd_type()));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        print(home.findViewById(android.R.id.content), "");
        backend.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Resource ids carry a package byte above 0xffffff, while NO_ID (-1) and generated ids do
        // not, so only resource ids are looked up by entry name.
        String id = view.getId() > 0xffffff ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " " + view.getWidth() + "x" + view.getHeight() + " at " + view.getLeft() + "," + view.getTop());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
