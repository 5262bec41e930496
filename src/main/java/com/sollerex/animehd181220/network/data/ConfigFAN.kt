/*
 * Holds three strings from config_fan, each empty when its key is absent.
 */
package com.sollerex.animehd181220.network.data

import com.google.gson.annotations.SerializedName

class ConfigFAN {

    @SerializedName("testid")
    val testid = ""

    @SerializedName("banner_rec")
    val bannerRec = ""

    @SerializedName("inter")
    val inter = ""
}
