/*
 * Starts the network layer and the Audience Network ads SDK at application start. The companion
 * object keeps one ConfigData for the whole process: getConfig fills it from Prefs on first use,
 * setConfig can replace it at any time, and isDemoMode combines it with a stored episode count.
 */
package com.sollerex.animehd181220

import android.app.Application
import android.content.Context
import com.sollerex.animehd181220.network.ConfigData
import com.sollerex.animehd181220.network.NetworkService
import com.sollerex.animehd181220.network.data.ConfigApp
import com.facebook.ads.AudienceNetworkAds
import kotlin.AppConstants
import kotlin.Prefs
import kotlin.StorageConfig

class AnimeApp:Application() {
    override fun onCreate() {
        super.onCreate()
        NetworkService.initialize()
        AudienceNetworkAds.initialize(this)
    }
    companion object{
        /**
         * Null until setConfig or a first getConfig stores a value.
         */
        private var configData:ConfigData?=null
        fun setConfig(configData: ConfigData?){
            this.configData = configData
        }
        /**
         * Example: a stored count of 6 returns false without reading the config, while a count of
         * 5 returns true only when appStatus is DEMO.
         */
        fun isDemoMode(context: Context):Boolean{
            // Above this stored count the demo status no longer applies
            if (StorageConfig.getEpisodeCount() > 5) return false
            return getConfig(context).configApp.appStatus == ConfigApp.AppStatus.DEMO
        }
        /**
         * Loads the config once through Prefs and caches it; throws if that load yields null.
         */
        fun getConfig(context: Context): ConfigData {
            if (getCachedConfig() == null) setConfig(Prefs.getObject(context, AppConstants.keyPrefConfig, ConfigData::class.java))
            return getCachedConfig()!!
        }
        fun getCachedConfig(): ConfigData? {
            return configData
        }
    }
}
