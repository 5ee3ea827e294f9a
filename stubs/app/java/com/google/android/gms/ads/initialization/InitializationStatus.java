package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's start status, which the app does not read.
 */
public interface InitializationStatus {
}
