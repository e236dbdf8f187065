// Stand-in for Google Mobile Ads, written for this project: the served versions can't be used
// (19.0.1 lacks the interstitial API and LoadAdError, 25.5.0 does not resolve). There is no ad server.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
