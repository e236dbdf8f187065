/*
 * Opens the SelectImage picture grid and checks its layout, its item dialog and the intents it
 * starts. open() builds the activity and waits until the adapter holds the expected count or a
 * deadline passes, then measures and lays out the list at 480x1600, so its children exist and have
 * positions. The same helper checks failure cases, where the adapter stays null, and the last test
 * serves a malformed list from a local HTTP server.
 */
package mibetec.coloring.tocaboca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mibetec.coloring.tocaboca.util.Const;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;

public class SelectImageTest extends AppTest {

    SelectImage grid;

    RecyclerView open(int items) throws InterruptedException {
        grid = Robolectric.buildActivity(SelectImage.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // When no items are expected, the adapter condition may never hold, so the wait ends on
        // the short 1.5-second deadline instead of 30 seconds.
        long end = System.currentTimeMillis() + (items == 0 ? 1500 : 30000);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == items
                || System.currentTimeMillis() > end);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void gridShowsItemsTwoToARowWithBanner() throws Exception {
        // Uses the AdsTest setting so the page shows a banner, which is checked below as an
        // AdView.
        Const.applicationSetting = AdsTest.setting();
        RecyclerView list = open(3);
        assertEquals(3, list.getChildCount());
        View circle = list.getChildAt(0), fish = list.getChildAt(1), house = list.getChildAt(2);
        assertEquals("Circle", ((TextView) circle.findViewById(R.id.tv_main_cat_name)).getText().toString());
        assertEquals("House", ((TextView) house.findViewById(R.id.tv_main_cat_name)).getText().toString());
        // Circle and fish share a top and fish lies further right, so the row holds two; house
        // starts the next row.
        assertEquals(circle.getTop(), fish.getTop());
        assertTrue(fish.getLeft() > circle.getLeft() && house.getTop() > circle.getTop());
        ImageView image = house.findViewById(R.id.img_cat_main);
        // The image loads after layout, so the test waits for its drawable.
        waitFor(() -> image.getDrawable() != null);
        assertTrue(image.getDrawable() != null);
        assertTrue(((ViewGroup) grid.findViewById(R.id.linearLayoutSelectImageId)).getChildAt(0) instanceof AdView);

        serve(new File("no-such-data"));
        // When the fetch fails, no adapter is set at all.
        assertNull(open(0).getAdapter());
    }

    @Test
    public void tapOpensDialogAndColourButtonOpensColoring() throws Exception {
        RecyclerView list = open(3);
        list.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.img_fav) != null);
        dialog.findViewById(R.id.btn_coloring).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), intent.getComponent().getClassName());
        // Item 1 (fish) passes 2 as both ref_id and idCategory, the bare name as imagePath, and a
        // URL built from Const.fontPath, "images/", the package name and the file name.
        assertEquals(2, intent.getIntExtra("ref_id", 0));
        assertEquals(2, intent.getIntExtra("idCategory", 0));
        assertEquals("fish", intent.getStringExtra("imagePath"));
        assertEquals(Const.fontPath + "images/" + PACKAGE + "/fish.png", intent.getStringExtra("imgUrl"));

        // An empty fill image makes the colour button show a toast and start nothing.
        grid.categories.get(0).fill_image = "";
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_coloring).performClick();
        assertEquals(grid.getString(R.string.img_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());

        list.getChildAt(2).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without starting anything.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void backButtonAndKeyReturnHome() throws Exception {
        open(3);
        grid.findViewById(R.id.btn_back).performClick();
        assertEquals(HomePage.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        grid.onBackPressed();
        Intent home = shadowOf(grid).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        // The back key goes home with exactly CLEAR_TOP and SINGLE_TOP set; the back button's
        // intent is checked only for its target.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }

    /** One item without itemImageUrl: the JSONException drops the whole list, so the grid stays empty. */
    @Test
    public void itemLackingAKeyDropsTheList() throws Exception {
        // Port 0 binds any free loopback port; the base path then uses the port the server
        // actually got.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "[{\"id\":1,\"itemName\":\"circle\",\"itemImageUrl\":\"c.png\"},{\"id\":2,\"itemName\":\"fish\"}]".getBytes();
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Const.backWsPath points the grid's fetch at this server, so the malformed body is what
        // the page loads.
        Const.backWsPath = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The finally block stops the server even when the assertion fails.
        try {
            assertNull(open(0).getAdapter());
        } finally {
            server.stop(0);
        }
    }
}
