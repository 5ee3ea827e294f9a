package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view: no ad is ever served. It keeps the last
 * request so a host can see that a banner was asked for; its listener is never told an ad loaded.
 * With no ad it has no children, so it takes no room, as a banner with nothing served.
 */
public class AdView extends FrameLayout {
    public AdListener listener;
    public AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the request; the SDK's view fetches an ad.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
