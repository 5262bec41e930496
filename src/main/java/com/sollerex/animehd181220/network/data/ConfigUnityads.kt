/*
 * Gson target for config_unityads; gameId and placementId read the JSON keys appid and inter, and
 * both private flags default to true.
 */
package com.sollerex.animehd181220.network.data

import com.google.gson.annotations.SerializedName

class ConfigUnityads {

    @SerializedName("appid")
    val gameId = ""

    @SerializedName("inter")
    val placementId = ""

    @SerializedName("detailactivity_able")
    private val detailactivity_able = true

    @SerializedName("playactivity_able")
    private val playactivity_able = true
}
