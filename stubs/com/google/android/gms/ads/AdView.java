// Stand-in for the Google Mobile Ads (AdMob) SDK: a banner view that never gets an ad, so it shows
// nothing and takes no space unless given an exact size.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Only stored here. The SDK banner measures to this size, but in this stub it never affects
     * the view's size.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** The network cannot be reached: nothing is ever filled. */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
