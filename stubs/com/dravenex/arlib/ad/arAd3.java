package com.dravenex.arlib.ad;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and only says that it
 * started.
 */
public class arAd3 {

    private boolean show_banner_at_start;

    public arAd3(Activity context, String ad_id, String interstitial_id, int adview_id, String company, String url) {
    }

    public void setShowBannerAtStart(boolean flag) {
        show_banner_at_start = flag;
    }

    public void start() {
        System.out.println("arAd3 stand-in: ads started, banner at start: " + show_banner_at_start);
    }
}
