// Stand-in for Google Mobile Ads, written for this project: the served versions can't be used
// (19.0.1 lacks the interstitial API and LoadAdError, 25.5.0 does not resolve). There is no ad server.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
