package com.sollerex.animehd181220.network.data

import com.google.gson.annotations.SerializedName

/**
 * Each promo stays null unless its object is present in the JSON.
 */
class ConfigPromoads {
    @SerializedName("promo_native")
    val promoNative: Promo? = null

    @SerializedName("promo_banner")
    val promoBanner: Promo? = null

    @SerializedName("promo_dialog")
    val promoDialog: Promo? = null

    class Promo {
        @SerializedName("url")
        val url = ""

        /**
         * The JSON key "package" is a Kotlin keyword, so the property is named packageName.
         */
        @SerializedName("package")
        val packageName = ""

        @SerializedName("icon")
        val icon = ""
    }
}
