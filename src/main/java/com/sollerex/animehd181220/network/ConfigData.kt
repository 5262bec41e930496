/*
 * Gson target for the whole fetchConfig response, also written back to Prefs as JSON by
 * SplashActivity. Four sections start as fresh default objects, so a missing key keeps their
 * defaults, while configSite stays null unless config_site is present.
 */
package com.sollerex.animehd181220.network

import com.sollerex.animehd181220.network.data.ConfigApp
import com.sollerex.animehd181220.network.data.ConfigFAN
import com.sollerex.animehd181220.network.data.ConfigPromoads
import com.sollerex.animehd181220.network.data.ConfigSite
import com.sollerex.animehd181220.network.data.ConfigUnityads
import com.google.gson.annotations.SerializedName

class ConfigData {

    @SerializedName("config_app")
    val configApp = ConfigApp()

    @SerializedName("config_unityads")
    val configUnityads = ConfigUnityads()

    @SerializedName("config_fan")
    val configFAN = ConfigFAN()

    @SerializedName("config_promoads")
    val configPromoads = ConfigPromoads()

    @SerializedName("config_site")
    val configSite: ConfigSite? = null

    override fun toString(): String {
        return "ConfigData(config_app=$configApp, configUnityads=$configUnityads," +
                " config_promoads=$configPromoads" +
                ", config_site=$configSite)"
    }
}
