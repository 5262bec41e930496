// Stand-in for Meta Audience Network's SDK entry point (the ad service is not rebuilt here).
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {}

    public static void initialize(Context context) {}
}
