package mibetec.coloring.tocaboca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import mibetec.coloring.tocaboca.backend.StubBackend;
import mibetec.coloring.tocaboca.services.AdmobServices;
import mibetec.coloring.tocaboca.util.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Runs each test against the backend stand-in on a free port, with Const pointed at it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    static final String PACKAGE = "mibetec.coloring.tocaboca";
    StubBackend backend;

    @Before
    public void startBackend() throws IOException {
        serve(new File("stubs/backend/data"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    void serve(File data) throws IOException {
        if (backend != null) {
            backend.stop();
        }
        backend = StubBackend.start(0, data);
        Const.backWsPath = Const.fontPath = "http://127.0.0.1:" + backend.port() + "/";
        // Static state left by an earlier test is cleared, so each test starts like a fresh
        // launch.
        Const.applicationSetting = null;
        AdmobServices.countShowingInterstitial = 0;
    }

    /** Serves a data folder whose app setting is the given JSON. */
    void serveSetting(String json) throws IOException {
        File data = Files.createTempDirectory("data").toFile();
        new File(data, "application").mkdirs();
        // This is the same path AdsTest.setting reads: application/<PACKAGE>.json.
        Files.writeString(new File(data, "application/" + PACKAGE + ".json").toPath(), json);
        serve(data);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // The looper is idled at least once even when done already holds. After 30 s the loop
        // returns silently, so callers assert afterwards.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the activity's view and returns the intent of the activity that the click starts. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // This takes the intent off the queue; it is null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger down and up at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        // The up comes 50 ms after the down, which makes a short tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
