package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request: a request with no targeting, which the
 * stand-in AdView only records.
 */
public class AdRequest {

    public static class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
