package mibetec.coloring.tocaboca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import mibetec.coloring.tocaboca.services.AdmobServices;
import mibetec.coloring.tocaboca.util.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

public class ShareImageTest extends AppTest {
    String path;

    /** The share screen as the colouring screen opens it after saving its only work (ref_id 1). */
    ActivityController<ShareImage> open() throws IOException {
        ActivityController<ShareImage> controller = Robolectric.buildActivity(ShareImage.class);
        path = GalleryTest.saveWorks(controller.get(), 1).get(0);
        controller.get().setIntent(new Intent().putExtra("imagePath", path).putExtra("ref_id", 1));
        return controller.setup();
    }

    @Test
    public void showsSavedPictureAndOpensViewer() throws Exception {
        ShareImage share = open().get();
        ImageView picture = share.findViewById(R.id.saved_image);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(10, shown.getWidth());
        picture.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void shareSendsImageThroughFileProvider() throws Exception {
        Intent chooser = click(open().get(), R.id.lout_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + PACKAGE + ".provider/files/PrincessPaint/Coloring/work0.png", stream.toString());
    }

    @Test
    public void editReopensPictureInColoring() throws Exception {
        Intent edit = click(open().get(), R.id.btn_edit);
        assertEquals(ColoringActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("imagePath"));
        assertEquals(1, edit.getIntExtra("ref_id", 0));
    }

    @Test
    public void homeBackAndMyCreationNavigate() throws Exception {
        ShareImage share = open().get();
        Intent home = click(share, R.id.btn_home);
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        // The home screen below comes back, and the screens above it close.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertEquals(HomePage.class.getName(), click(share, R.id.btn_back).getComponent().getClassName());
        share.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MyWork.class.getName(), click(share, R.id.btn_my_creation).getComponent().getClassName());
    }

    @Test
    public void interstitialPacedOnResume() throws Exception {
        Robolectric.buildActivity(HomePage.class).setup();
        waitFor(() -> Const.applicationSetting != null);
        AdmobServices.countShowingInterstitial = 0;
        ActivityController<ShareImage> share = open();
        assertEquals(1, (int) AdmobServices.countShowingInterstitial);
        share.pause().resume();
        share.pause().resume();
        assertEquals(3, (int) AdmobServices.countShowingInterstitial);
        share.pause().resume();
        assertEquals(3, (int) AdmobServices.countShowingInterstitial);
    }
}
