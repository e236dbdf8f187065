/*
 * Launches HomePage and checks what it does with the application setting it loads, its buttons and
 * its dialogs. start() waits until either the static Const.applicationSetting is set or a toast is
 * shown, then clears the recorded started activities, so each test sees only the intents its own
 * clicks start. The tests change the served response with serveSetting or serve before calling
 * start, which covers the ad-type branches and a failed fetch. The rating and back tests move
 * through dialogs in order, each time taking the newest one from ShadowDialog.
 */
package mibetec.coloring.tocaboca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import mibetec.coloring.tocaboca.util.Const;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HomePageTest extends AppTest {

    HomePage start() throws InterruptedException {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // A successful load sets the static setting and a failed one shows a toast; either ends
        // the wait, so the failure test does not hang.
        waitFor(() -> Const.applicationSetting != null || ShadowToast.getLatestToast() != null);
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void startLoadsSettingShowsBannerAndAsksForStorage() throws Exception {
        HomePage home = start();
        // When the test does not call serveSetting, the loaded setting has ad type "Admob", and
        // its banner goes into the layout's banner container as child 0.
        assertEquals("Admob", Const.applicationSetting.getAd_type());
        ViewGroup banner = home.findViewById(R.id.relativeLayoutId);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Starting the page also requests storage write permission.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void adTypeBranches() throws Exception {
        serveSetting("{\"ad_status\":\"on\",\"ad_type\":\"Applovin\",\"applovin_banner_ad_unit_id\":\"b\"}");
        HomePage home = start();
        ViewGroup content = home.findViewById(android.R.id.content);
        // The AppLovin banner is added as the last child of the content root, not into the banner
        // container, and may arrive later, hence the wait.
        waitFor(() -> content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView);

        serveSetting("{\"ad_status\":\"on\",\"ad_type\":\"Other\"}");
        start();
        // An unknown ad type gives this toast.
        assertEquals("Fail to load Ad Type..", ShadowToast.getTextOfLatestToast());

        // Clearing toasts makes the later null check refer only to the start that follows.
        ShadowToast.reset();
        serveSetting("{\"ad_status\":\"off\",\"ad_type\":\"Admob\"}");
        home = start();
        // With ads switched off, the container stays empty and no toast is shown.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.relativeLayoutId)).getChildCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void failedFetchShowsToast() throws Exception {
        // Pointing the fetch at a missing file makes it fail: the failure toast appears and the
        // setting stays null.
        serve(new java.io.File("no-such-data"));
        start();
        assertEquals("Fail to load App Setting..", ShadowToast.getTextOfLatestToast());
        assertNull(Const.applicationSetting);
    }

    @Test
    public void startButtonOpensPictureGrid() throws Exception {
        assertEquals(SelectImage.class.getName(), click(start(), R.id.btn_start).getComponent().getClassName());
    }

    @Test
    public void shareButtonSharesStoreLink() throws Exception {
        HomePage home = start();
        Intent share = click(home, R.id.btn_share).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the link string followed directly by the package name.
        assertEquals(home.getString(R.string.SHARE_APP_LINK) + PACKAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyButtonOpensLink() throws Exception {
        HomePage home = start();
        Intent view = click(home, R.id.btn_privacy);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(home.getString(R.string.privacy_policy_link), view.getDataString());
    }

    /**
     * Opens the rating dialog, sets the stars, submits and idles, and returns that dialog so
     * callers can check whether it is still showing.
     */
    Dialog rate(HomePage home, float stars) {
        home.findViewById(R.id.btn_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();
        return dialog;
    }

    @Test
    public void rateWithThreeStarsOpensStore() throws Exception {
        HomePage home = start();
        Dialog dialog = rate(home, 3);
        // Three stars opens the store page for this package and dismisses the dialog.
        assertEquals("market://details?id=" + PACKAGE, shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingBranches() throws Exception {
        HomePage home = start();
        Dialog dialog = rate(home, 0);
        // Zero stars shows the error toast and keeps the dialog open until "no" is tapped.
        assertEquals(home.getString(R.string.rating_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());

        rate(home, 2);
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btn_submit).performClick();
        // With two stars a feedback dialog follows; submitting it empty starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        rate(home, 1);
        feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("More animals");
        feedback.findViewById(R.id.btn_submit).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.feedback_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // With text entered, submit starts a chooser around a mail intent to the feedback address,
        // whose body ends with that text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("More animals"));

        rate(home, 2);
        feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btn_cancel).performClick();
        assertFalse(feedback.isShowing());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        HomePage home = start();
        // Back shows an exit question: close keeps the page, and the right-hand button finishes
        // it.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void myWorkButtonOpensGallery() throws Exception {
        Intent intent = click(start(), R.id.btn_mywork);
        assertEquals(MyWork.class.getName(), intent.getComponent().getClassName());
        // The gallery is built from the intent the button started, and its first fragment is a
        // Coloringfragment.
        MyWork gallery = Robolectric.buildActivity(MyWork.class, intent).setup().get();
        assertTrue(gallery.getSupportFragmentManager().getFragments().get(0) instanceof mibetec.coloring.tocaboca.fragment.Coloringfragment);
    }
}
