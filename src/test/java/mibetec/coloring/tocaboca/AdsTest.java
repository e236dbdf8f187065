/*
 * Checks AdmobServices and ApplovinServices against the app setting in StubBackend's data. Each
 * service places a banner, and both advance one static interstitial counter held in AdmobServices.
 * Before calling them, each test loads the setting and hands both services one plain activity.
 */
package mibetec.coloring.tocaboca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import mibetec.coloring.tocaboca.dto.ApplicationSetting;
import mibetec.coloring.tocaboca.services.AdmobServices;
import mibetec.coloring.tocaboca.services.ApplovinServices;
import mibetec.coloring.tocaboca.util.Const;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class AdsTest extends AppTest {

    Activity activity;
    AdmobServices admob = new AdmobServices();
    ApplovinServices applovin = new ApplovinServices();

    /** The stand-in's app setting: Admob, ads on, interval 3. */
    static ApplicationSetting setting() throws IOException {
        // Reads the same JSON file the server returns for this package. The path is relative to
        // the working directory, and a missing file throws IOException.
        return new Gson().fromJson(Files.readString(Path.of("stubs/backend/data/application/" + PACKAGE + ".json")),
                ApplicationSetting.class);
    }

    @Before
    public void open() throws IOException {
        // AppTest's @Before runs first and resets the setting to null, so it is loaded again here
        // before either service is used.
        Const.applicationSetting = setting();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        admob.activity = applovin.activity = activity;
    }

    @Test
    public void bannerThroughEachService() {
        LinearLayout container = new LinearLayout(activity);
        admob.loadAds(container, activity);
        admob.showBanner();
        // Admob is expected to put its AdView as the container's first child.
        assertTrue(container.getChildAt(0) instanceof AdView);

        applovin.loadApplovinBannerAd(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // AppLovin's banner is expected as the last child appended to the activity's content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView);
    }

    /** Interval 3: calls alternating between the services advance one count up to 3; there a failed
     * Admob load keeps it at 3, and AppLovin restarts it once its SDK has initialised. */
    @Test
    public void interstitialPacingIsSharedAcrossServices() throws Exception {
        admob.showInterstitialAd(activity);
        applovin.showInterstitialAd(activity);
        admob.showInterstitialAd(activity);
        assertEquals(3, (int) AdmobServices.countShowingInterstitial);
        admob.showInterstitialAd(activity);
        assertEquals(3, (int) AdmobServices.countShowingInterstitial);
        applovin.showInterstitialAd(activity);
        // The reset comes after AppLovin's asynchronous initialisation, so the test polls for up
        // to 30 seconds instead of asserting at once.
        waitFor(() -> AdmobServices.countShowingInterstitial == 0);
        assertEquals(0, (int) AdmobServices.countShowingInterstitial);
        admob.showInterstitialAd(activity);
        assertEquals(1, (int) AdmobServices.countShowingInterstitial);
    }
}
