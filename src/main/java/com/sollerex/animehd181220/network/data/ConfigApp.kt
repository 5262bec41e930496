/*
 * Gson target for config_app, which decides which path SplashActivity takes.
 */
package com.sollerex.animehd181220.network.data

import com.google.gson.annotations.SerializedName

class ConfigApp {

    enum class AppStatus {
        ONLINE,
        DEMO,
        UPDATE,
        MAINTENANCE
    }

    /**
     * Gson matches the JSON string to a constant name; without the key the value stays ONLINE.
     */
    @SerializedName("app_status")
    val appStatus: AppStatus = AppStatus.ONLINE

    @SerializedName("app_info_title")
    val appInfoTitle = ""

    @SerializedName("app_info_desc")
    val appInfoDesc = ""

    @SerializedName("app_info_url")
    val appInfoUrl = ""

    @SerializedName("app_img")
    private val app_img = ""
}
