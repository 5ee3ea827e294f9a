package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad listener: onAdLoaded() is the ad-loaded callback,
 * which the stand-in never calls since no ad is served.
 */
public abstract class AdListener {
    /**
     * Abstract in this stub; the SDK's onAdLoaded has an empty default.
     */
    public abstract void onAdLoaded();
}
