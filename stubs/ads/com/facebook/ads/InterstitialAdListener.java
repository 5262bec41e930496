// Stand-in for Meta Audience Network's interstitial listener (the ad service is not rebuilt here).
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
