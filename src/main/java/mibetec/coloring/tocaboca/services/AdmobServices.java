/*
 * Places an AdMob banner at the bottom of a given layout and paces interstitial ads with a shared
 * static counter. loadAds adds the banner view and starts the Mobile Ads SDK. showBanner loads
 * into the static mAdView, so it has to come after addAdView. showInterstitialAd counts calls and
 * requests an interstitial only when the counter equals the configured interval, then shows it
 * over the activity field. The counter is public and static, so ApplovinServices advances and
 * resets the same count.
 */
package mibetec.coloring.tocaboca.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import mibetec.coloring.tocaboca.util.Const;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobServices {
    /**
     * Static, so each addAdView call replaces the banner that showBanner will load into.
     */
    public static AdView mAdView;
    public static AdRequest mAdRequest;
    public static InterstitialAd mInterstitialAd;
    /**
     * Number of showInterstitialAd calls since the last interstitial was shown. ApplovinServices
     * reads and updates this same field.
     */
    public static Integer countShowingInterstitial = 0;
    public Activity activity;

    public void loadAds(ViewGroup layoutBanner, Context context){
        addAdView(layoutBanner, context);
        initAd(context);
    }

    public void addAdView(ViewGroup layoutBanner, Context context){
        mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Const.applicationSetting.getAdmob_banner_unit_id());
        mAdView.setId(View.generateViewId());
        // The centring and bottom-alignment rules are RelativeLayout rules, so they take effect
        // when layoutBanner is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAdView.setLayoutParams(layoutParams);
        mAdView.setId(View.generateViewId());
        layoutBanner.addView(mAdView);
    }

    public void initAd(Context context){
        // The completion callback is empty, so nothing waits for initialization to finish.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    public void showBanner(){
        // A fresh request is built on every call and kept in the static field.
        mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    public void showInterstitialAd(Context context){
        // With an interval setting of "3", calls one to three raise the counter from 0 to 3 and
        // the fourth call loads an ad, so an ad is requested on every (interval + 1)th call.
        // parseInt throws NumberFormatException if the setting is not a whole number.
        if(countShowingInterstitial == Integer.parseInt(Const.applicationSetting.getInterstitial_ad_interval()) ){
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, Const.applicationSetting.getAdmob_interstitial_unit_id(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    // The ad is shown over the activity field, so callers set activity before this
                    // runs.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(activity);
                        // The counter is reset only once an ad is actually shown.
                        countShowingInterstitial = 0;
                    } else {
                        Toast.makeText(context, "The interstitial ad wasn't ready yet.", Toast.LENGTH_SHORT).show();
                    }
                }
                // The counter is not reset on failure, so it stays equal to the interval and the
                // next call tries to load again.
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    mInterstitialAd = null;
                }
            });
        }else{
            // The counter only grows while it differs from the interval, so through this method it
            // stops at the interval value.
            countShowingInterstitial++;
        }
    }

}
