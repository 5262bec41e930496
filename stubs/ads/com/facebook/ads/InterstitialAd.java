// Stand-in for Meta Audience Network's interstitial: no ad ever fills, a load reports NO_FILL to
// its listener, and isAdLoaded answers false.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {}

    public LoadConfigBuilder buildLoadAdConfig() { return new LoadConfigBuilder(); }

    public void loadAd() { loadAd(null); }

    public void loadAd(LoadConfig config) {
        // NO_FILL reaches the listener before loadAd returns, whereas the real SDK calls back
        // asynchronously; a load without a listener reports nothing.
        if (config != null && config.listener != null) config.listener.onError(this, AdError.NO_FILL);
    }

    public boolean isAdLoaded() { return false; }

    public boolean isAdInvalidated() { return false; }

    public boolean show() { return false; }

    public void destroy() {}

    public static class LoadConfig {
        final InterstitialAdListener listener;

        LoadConfig(InterstitialAdListener listener) { this.listener = listener; }
    }

    public static class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() { return new LoadConfig(listener); }
    }
}
