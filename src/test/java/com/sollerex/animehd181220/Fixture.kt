package com.sollerex.animehd181220

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollerex.animehd181220.network.NetworkService
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubHost
import kotlin.AppConstants
import kotlin.Prefs

/** Puts the app in the state a device would have: a cached config, fresh statics, Picasso's provider. */
object Fixture {
    val app: Application get() = RuntimeEnvironment.getApplication()
    var host: StubHost? = null

    /** Fresh statics and a config cached as a device that fetched it once before; ONLINE also starts the stand-in site. */
    fun start(status: String = "DEMO") {
        Prefs.preferences = null
        AnimeApp.setConfig(null)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        host = StubHost(status = status).start()
        System.setProperty("config_url", host!!.base)
        NetworkService.initialize()
        Prefs.putString(app, AppConstants.keyPrefConfig, StubHost.configJson(status, host!!.base))
    }

    fun stop() {
        host?.stop()
        System.clearProperty("config_url")
    }

    fun <T : android.app.Activity> launch(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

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

fun RecyclerView.titles() = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.tvName)?.text?.toString() }

fun RecyclerView.tap(title: String) =
    (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName).text.toString() == title }.performClick()
