// Stand-in for Google Mobile Ads, written for this project: the served versions can't be used
// (19.0.1 lacks the interstitial API and LoadAdError, 25.5.0 does not resolve). There is no ad server.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width in dp. */
    public int getWidth() {
        return width;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}
