/*
 * Checks how saved data is rewritten when the site moves. With Prefs.reDomainKey at "0", launching
 * MainActivity in ONLINE mode must point the saved favourite and its episode at the host from the
 * config, keep their paths and set the key to "1".
 */
package com.sollerex.animehd181220

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.CartoonItem
import kotlin.Prefs
import kotlin.StorageConfig

@RunWith(AppRunner::class)
class DomainMoveTest {
    @After
    fun tearDown() = Fixture.stop()

    @Test
    fun changedHashRewritesSavedFavouritesAndEpisodesOnce() {
        Fixture.start("ONLINE")
        val site = Fixture.host!!.base.trimEnd('/')
        Prefs.putString(Fixture.app, Prefs.reDomainKey, "0")
        StorageConfig.saveCartoon(CartoonItem().apply { setTitle("Moon Garden"); setImg("x.png"); setUrl("http://old-domain.invalid/category/moon-garden") })
        StorageConfig.saveEpisode("http://old-domain.invalid/category/moon-garden", "http://old-domain.invalid/moon-garden-episode-1")
        Fixture.launch(MainActivity::class.java)
        assertEquals(listOf("$site/category/moon-garden"), StorageConfig.loadCartoons().map { it.getUrl() })
        assertEquals(listOf("$site/moon-garden-episode-1"), StorageConfig.loadEpisodes("$site/category/moon-garden").map { it.getUrl() })
        assertEquals("1", Prefs.getString(Fixture.app, Prefs.reDomainKey))
        // An episode saved under the old host after the rewrite keeps its old URL on the next
        // launch, which shows that the rewrite does not run again while the key reads "1".
        StorageConfig.saveEpisode("http://old-domain.invalid/category/moon-garden", "http://old-domain.invalid/moon-garden-episode-2")
        Fixture.launch(MainActivity::class.java)
        assertEquals(1, StorageConfig.loadEpisodes("http://old-domain.invalid/category/moon-garden").size)
    }
}
