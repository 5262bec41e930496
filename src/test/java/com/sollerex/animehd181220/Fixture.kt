package com.sollerex.animehd181220

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import kotlin.AppConstants
import kotlin.Prefs

/** Puts the app in the state a device would have: a cached config, fresh statics, Picasso's provider. */
object Fixture {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun configJson(status: String, site: String = "http://127.0.0.1:9/", hash: String = "1") = """
        {"config_app":{"app_status":"$status","app_info_title":"Notice","app_info_desc":"Desc","app_info_url":"${site}app"},
         "config_fan":{"testid":"T#","banner_rec":"b","inter":"i"},"config_unityads":{"appid":"g","inter":"u"},
         "config_promoads":{"promo_banner":{"url":"${site}promo","icon":"${site}promo.png","package":"com.promo"},
                            "promo_dialog":{"url":"${site}promo","icon":"${site}promo.png","package":"com.promo"}},
         "config_site":{"gogo":{"re_domain":{"old":"http://old.invalid","new":"${site.trimEnd('/')}","hash":"$hash"},
           "popular":"${site}popular?page=","new_seasson":"${site}new-season?page=","movie":"${site}movies?page=",
           "recent_sub":"${site}recent/sub","recent_dub":"${site}recent/dub","recent_china":"${site}recent/china",
           "search":"${site}search?keyword={keyword}&page=","list_episode":"${site}episodes?id={id}&ep_end={epend}",
           "crawl_list":{"eTitle":"p.name>a","headerUrl":"${site.trimEnd('/')}"},
           "crawl_recent":{"headerUrl":"${site.trimEnd('/')}"},
           "crawl_detail":{"headerEpisode":"${site.trimEnd('/')}"},
           "crawl_list_server":{"eTitle":"div.anime_video_body>h1"}}}}"""

    /** Fresh statics and a cached config, as a device that fetched it once before. */
    fun start(status: String = "DEMO", site: String = "http://127.0.0.1:9/") {
        Prefs.preferences = null
        AnimeApp.setConfig(null)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Prefs.putString(app, AppConstants.keyPrefConfig, configJson(status, site))
    }

    /** Runs the main looper until the condition holds, letting background loads finish. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }
}
