/*
 * Checks rules kept in shared storage and in PlayerActivity: demo mode ending after the sixth
 * watched episode, one favourite per URL with the newest first, the cap on stored episodes, and
 * the counter that arms the interstitial.
 */
package com.sollerex.animehd181220

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import kotlin.CartoonItem
import kotlin.Prefs
import kotlin.StorageConfig

@RunWith(AppRunner::class)
class RulesTest {
    @After
    fun tearDown() = Fixture.stop()

    @Test
    fun demoModeEndsOnceMoreThanFiveEpisodesWereWatched() {
        Fixture.start("DEMO")
        repeat(5) { StorageConfig.saveEpisode("a", "e$it") }
        assertTrue(AnimeApp.isDemoMode(Fixture.app))
        StorageConfig.saveEpisode("a", "e5")
        assertFalse(AnimeApp.isDemoMode(Fixture.app))
    }

    @Test
    fun favouritesKeepOneEntryPerUrlAndEpisodesKeepTheLatestHundred() {
        Fixture.start("DEMO")
        val item = CartoonItem().apply { setTitle("Moon Garden"); setImg("m.png"); setUrl("u1") }
        StorageConfig.saveCartoon(item)
        StorageConfig.saveCartoon(item)
        StorageConfig.saveCartoon(CartoonItem().apply { setTitle("Paper Tide"); setImg("p.png"); setUrl("u2") })
        // Saving u1 twice keeps one entry, and the later save of u2 puts it first.
        assertEquals(listOf("u2", "u1"), StorageConfig.loadCartoons().map { it.getUrl() })
        StorageConfig.removeCartoon(item)
        assertEquals(listOf("u2"), StorageConfig.loadCartoons().map { it.getUrl() })
        // With 101 saves and a cap of 100, the oldest, e0, is dropped, so e1 is the first episode
        // returned for "a".
        repeat(101) { StorageConfig.saveEpisode("a", "e$it") }
        assertEquals(100, StorageConfig.getEpisodeCount())
        assertEquals("e1", StorageConfig.loadEpisodes("a").first().getUrl())
    }

    @Test
    fun everySixthPlayerOpenArmsTheInterstitial() {
        Fixture.start("ONLINE")
        val intent = Intent().putExtra("url", Fixture.host!!.base + "moon-garden-episode-1")
        // Each round creates and destroys one PlayerActivity. Reading interstitialAd throws unless
        // it was set, so runCatching turns the read into armed or not.
        val armed = (1..7).map {
            val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
            val isArmed = runCatching { controller.get().interstitialAd }.isSuccess
            controller.destroy()
            Prefs.getInt(Fixture.app, Prefs.showAdsReading) to isArmed
        }
        // The counter goes 1 to 5; the sixth open resets it to 0 and arms the ad, and the seventh
        // starts again at 1.
        assertEquals(listOf(1 to false, 2 to false, 3 to false, 4 to false, 5 to false, 0 to true, 1 to false), armed)
    }
}
