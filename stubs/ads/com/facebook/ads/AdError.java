// Stand-in for Meta Audience Network's AdError (the ad service is not rebuilt here).
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
