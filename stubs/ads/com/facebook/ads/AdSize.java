// Stand-in for Meta Audience Network's AdSize (the ad service is not rebuilt here).
package com.facebook.ads;

public enum AdSize {
    RECTANGLE_HEIGHT_250
}
