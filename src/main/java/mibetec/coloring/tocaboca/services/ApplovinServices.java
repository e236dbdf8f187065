/*
 * Shows AppLovin MAX banner and interstitial ads, initializing the AppLovin SDK with the "max"
 * mediation provider before each one. Interstitial pacing uses
 * AdmobServices.countShowingInterstitial. Calls below the configured interval increment it, and
 * the call that finds it equal initializes the SDK, loads an interstitial that shows itself as
 * soon as it is ready, and resets the counter. The banner attaches to the activity's content view
 * and the interstitial is built on the activity, so the public activity field must be set before
 * either runs.
 */
package mibetec.coloring.tocaboca.services;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mibetec.coloring.tocaboca.util.Const;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class ApplovinServices {
    private MaxInterstitialAd interstitialAd;
    private int retryAttempt;
    private MaxAdView adView;
    public Activity activity;

    public void showInterstitialAd(Context context){
        // Uses the same equality test as AdmobServices, so an interval of 3 triggers an ad on
        // every fourth call.
        if(AdmobServices.countShowingInterstitial == Integer.parseInt(Const.applicationSetting.getInterstitial_ad_interval()) ){
            AppLovinSdk.getInstance(context).setMediationProvider("max");
            AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                    loadInterstitialAd();
                    // The reset happens right after the load starts and before its result arrives,
                    // so a failed load still restarts the count.
                    AdmobServices.countShowingInterstitial = 0;
                }
            });
        }else{
            AdmobServices.countShowingInterstitial++;
        }
    }

    public void showApplovinBannerAd(Context context){
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // The banner is only built after the SDK reports that initialization is done.
                loadApplovinBannerAd(context);
            }
        });

    }


    public void loadApplovinBannerAd(Context context){
        adView = new MaxAdView( Const.applicationSetting.getApplovin_banner_ad_unit_id(), context );

        // Stretch to the width of the screen
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // The layout height is given in pixels, so the banner's physical height changes with
        // screen density.
        int heightPx = 60;

        // Full width with bottom gravity pins the banner to the bottom edge of the content view.
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx, Gravity.BOTTOM));
        // Needs the activity field, because the banner goes into that activity's root content
        // view.
        ViewGroup rootView = activity.findViewById( android.R.id.content );

        rootView.addView(adView);

        // Load the ad
        adView.loadAd();

    }

    public void loadInterstitialAd() {
        // Each call creates a new interstitial and replaces the previous reference.
        interstitialAd = new MaxInterstitialAd(Const.applicationSetting.getApplovin_interstitial_ad_unit_id(), activity );
        MaxAdListener maxAdListener = new MaxAdListener() {
            // Loading and showing are one step: the ad is shown as soon as it finishes loading.
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Interstitial ad is ready to be shown
                if (interstitialAd.isReady())
                {
                    interstitialAd.showAd();
                }
            }

            // Load and display failures are ignored, and nothing retries them.
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {}

            @Override
            public void onAdClicked(final MaxAd ad) {}

            @Override
            public void onAdHidden(final MaxAd ad) {
            }
        };
        // The listener is set before loadAd so the load result is not missed.
        interstitialAd.setListener(maxAdListener);

        // Load the ad
        interstitialAd.loadAd();
    }

}
