// Stand-in for the Unity Ads SDK: it never has an ad ready, so show is never reached.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    private UnityAds() {}

    public static void initialize(Activity activity, String gameId, boolean testMode) {}

    public static boolean isReady(String placementId) { return false; }

    public static void show(Activity activity, String placementId) {}
}
