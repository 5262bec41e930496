/*
 * Covers the detail and player screens reached from MainActivity: episode lists with watched
 * marks, the favourite heart and the Favourite tab, server switching and full screen in the
 * player, a failed episode page, and the demo hand-off to YouTube. tapInPopular opens the Popular
 * tab, taps a title and returns the DetailActivity intent it started, and openDetail launches that
 * intent. Some tests hold or run AsyncTask bodies through ShadowPausedAsyncTask to choose when
 * loads answer compared with layout.
 */
package com.sollerex.animehd181220

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import kotlin.Prefs
import kotlin.StorageConfig

@RunWith(AppRunner::class)
class TitleTest {
    @After
    fun tearDown() = Fixture.stop()

    /** Taps the title in the Popular grid; answers the intent of the detail screen it opens. */
    private fun tapInPopular(main: MainActivity, title: String): Intent {
        main.findViewById<TabLayout>(R.id.main_tab_layout).getTabAt(1)!!.select()
        Fixture.waitFor { main.popularFragment.gridView.childCount > 0 }
        main.popularFragment.gridView.tap(title)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        return intent
    }

    private fun openDetail(main: MainActivity, title: String): DetailActivity = Fixture.launch(DetailActivity::class.java, tapInPopular(main, title))

    @Test
    fun detailShowsTheTitleAndItsEpisodesWithWatchedOnesMarked() {
        Fixture.start("ONLINE")
        val site = Fixture.host!!.base.trimEnd('/')
        // Episode 2 is saved as watched beforehand, so the detail screen has one row to mark.
        StorageConfig.saveEpisode("$site/category/moon-garden", "$site/moon-garden-episode-2")
        val detail = openDetail(Fixture.launch(MainActivity::class.java), "Moon Garden")
        val episodes = detail.episodeFragment.gridView
        Fixture.waitFor { episodes.childCount > 0 }
        val info = detail.infoFragment.requireView()
        assertEquals("Moon Garden", info.findViewById<TextView>(R.id.tvItem).text.toString())
        assertEquals("A gardener tends flowers that bloom only under the full moon.", info.findViewById<TextView>(R.id.tvSum).text.toString())
        // The 12 episodes are listed newest first, so "EP 12" leads. Only the saved URL is
        // checked, and only its row uses colorAccent.
        assertEquals(12, detail.episodeFragment.items.size)
        assertEquals("EP 12", episodes.titles().first())
        assertEquals(listOf("$site/moon-garden-episode-2"), detail.episodeFragment.items.filter { it.isChecked() }.map { it.getUrl() })
        val accent = ContextCompat.getColor(detail, R.color.colorAccent)
        assertEquals(listOf("EP 2"), (0 until episodes.childCount).map { episodes.getChildAt(it) as TextView }.filter { it.currentTextColor == accent }.map { it.text.toString() })
        // The Info page is expected to hold exactly one AdView in its ad container.
        assertEquals(1, info.findViewById<FrameLayout>(R.id.adContainer).childCount)
        assertTrue(info.findViewById<FrameLayout>(R.id.adContainer).getChildAt(0) is AdView)
    }

    @Test
    fun demoDetailShowsTheTappedTitleWithTheBundledPageThatAnswersBeforeTheFirstLayout() {
        Fixture.start("DEMO")
        val intent = tapInPopular(Fixture.launch(MainActivity::class.java), "Iron Sparrow")
        val loads = mutableListOf<Runnable>()
        // From here on, tasks are held, so the bundled page's load can be run before visible()
        // gives the screen its first layout.
        ShadowPausedAsyncTask.overrideExecutor { loads.add(it) }
        val screen = Robolectric.buildActivity(DetailActivity::class.java, intent).create().start().postCreate(null).resume()
        // The bundled page answers before the screen has had its first layout.
        loads.forEach { it.run() }
        Fixture.waitFor { true }
        screen.visible()
        // Iterates a copy, because running a task may add new ones to loads.
        loads.toList().forEach { it.run() }
        val episodes = screen.get().episodeFragment.gridView
        Fixture.waitFor { episodes.childCount > 0 }
        val info = screen.get().infoFragment.requireView()
        assertEquals("Iron Sparrow", info.findViewById<TextView>(R.id.tvItem).text.toString())
        // The heading follows the tapped title while the summary is the bundled page's text, which
        // matches Moon Garden's.
        assertEquals("A gardener tends flowers that bloom only under the full moon.", info.findViewById<TextView>(R.id.tvSum).text.toString())
        // The bundled page gives three episodes, listed newest first.
        assertEquals(listOf("EP 3", "EP 2", "EP 1"), episodes.titles())
    }

    @Test
    fun heartSavesAndRemovesTheTitleFlipsItsIconAndTheFavouriteTabFollows() {
        Fixture.start("ONLINE")
        val main = Fixture.launch(MainActivity::class.java)
        val detail = openDetail(main, "Iron Sparrow")
        Fixture.waitFor { detail.episodeFragment.items.isNotEmpty() }
        val icon = detail.findViewById<ImageView>(R.id.img_favorite)
        // The first click saves the title and sets the filled heart; the second removes it and
        // brings back ic_not_favorite. The main screen, still alive, has its Favourite tab follow
        // both changes.
        detail.findViewById<View>(R.id.btn_favorite).performClick()
        assertEquals(listOf("Iron Sparrow"), StorageConfig.loadCartoons().map { it.getTitle() })
        // createdFromResId gives the drawable resource the icon was set from.
        assertEquals(R.drawable.ic_favorite, shadowOf(icon.drawable).createdFromResId)
        Fixture.waitFor { main.favouriteFragment.items.size == 1 }
        assertEquals(listOf("Iron Sparrow"), main.favouriteFragment.items.map { it.getTitle() })
        detail.findViewById<View>(R.id.btn_favorite).performClick()
        assertEquals(0, StorageConfig.loadCartoons().size)
        assertEquals(R.drawable.ic_not_favorite, shadowOf(icon.drawable).createdFromResId)
        Fixture.waitFor { main.favouriteFragment.items.isEmpty() }
        assertEquals(0, main.favouriteFragment.items.size)
    }

    @Test
    fun aNewMainScreenAfterAHeartListsTheTitleOnceInItsFavouriteTab() {
        Fixture.start("ONLINE")
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val detail = openDetail(first.get(), "Moon Garden")
        Fixture.waitFor { detail.episodeFragment.items.isNotEmpty() }
        // The first main screen is stopped before the heart is clicked, then destroyed, so only a
        // new main screen can show the saved title.
        first.pause().stop()
        detail.findViewById<View>(R.id.btn_favorite).performClick()
        first.destroy()
        // Loads answer at once, before the new screen's pagers have made the Favourite grid's view.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val main = Fixture.launch(MainActivity::class.java)
        Fixture.waitFor { main.favouriteFragment.gridView.childCount > 0 }
        assertEquals(listOf("Moon Garden"), main.favouriteFragment.gridView.titles())
    }

    @Test
    fun episodeTapRecordsItAndThePlayerListsServersPlaysTheFirstAndSwitches() {
        Fixture.start("ONLINE")
        val site = Fixture.host!!.base.trimEnd('/')
        val detail = openDetail(Fixture.launch(MainActivity::class.java), "Paper Tide")
        val episodes = detail.episodeFragment.gridView
        Fixture.waitFor { episodes.childCount > 0 }
        // Tapping "EP 24", the newest row, saves it under the title's category URL, marks the item
        // checked and starts the player with its URL.
        episodes.tap("EP 24")
        assertEquals(listOf("$site/paper-tide-episode-24"), StorageConfig.loadEpisodes("$site/category/paper-tide").map { it.getUrl() })
        assertTrue(detail.episodeFragment.items.first().isChecked())
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals("$site/paper-tide-episode-24", intent.getStringExtra("url"))
        val player = Fixture.launch(PlayerActivity::class.java, intent)
        val servers = player.findViewById<RecyclerView>(R.id.rcvServer)
        // Two servers are expected, and their labels end with a space as the test expects them.
        Fixture.waitFor { servers.childCount == 2 }
        assertEquals("Paper Tide Episode 24", player.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(listOf("main server ", "mirror "), servers.titles())
        val web = shadowOf(player.findViewById<android.webkit.WebView>(R.id.webView))
        assertEquals("https:${site.removePrefix("http:")}/embed/paper-tide-24", web.lastLoadedUrl)
        servers.tap("mirror ")
        assertEquals("$site/mirror/paper-tide-24", web.lastLoadedUrl)
        // After the switch, only the tapped server is checked.
        assertEquals(listOf(false, true), player.servers.map { it.isChecked() })
        val chrome = web.webChromeClient
        // Calls the chrome client directly with a plain View to act as the page going full screen.
        // The window must gain both FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON, and lose both on
        // hide.
        chrome.onShowCustomView(View(player), WebChromeClient.CustomViewCallback { })
        val fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        assertEquals(fullscreen, player.window.attributes.flags and fullscreen)
        chrome.onHideCustomView()
        assertEquals(0, player.window.attributes.flags and fullscreen)
    }

    @Test
    fun aPlayerOpenedInAFreshProcessReadsTheSavedConfigAndSaysWhenTheEpisodePageFails() {
        Fixture.start("ONLINE")
        // Clearing the preferences holder and the config acts as a process started straight into
        // the player, which must read the config that Fixture.start saved.
        Prefs.preferences = null
        AnimeApp.setConfig(null)
        // The server load is expected to fail for episode 99; a toast reports it and the progress
        // view ends GONE.
        val player = Fixture.launch(PlayerActivity::class.java, Intent().putExtra("url", Fixture.host!!.base + "paper-tide-episode-99"))
        Fixture.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("Could not load the video servers", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, player.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun recentEpisodeOpensThePlayerAtOnce() {
        Fixture.start("ONLINE")
        val main = Fixture.launch(MainActivity::class.java)
        Fixture.waitFor { main.recentSubFragment.gridView.childCount > 0 }
        // A recent episode opens PlayerActivity directly, without passing through the detail
        // screen.
        main.recentSubFragment.gridView.tap("Paper Tide Episode 24")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(Fixture.host!!.base + "paper-tide-episode-24", intent.getStringExtra("url"))
    }

    @Test
    fun demoModeOffersTheVideoOnYoutube() {
        Fixture.start("DEMO")
        // Demo mode shows youtubeFrame and a dialog. Its positive button opens a YouTube search
        // URL and finishes the player.
        val player = Fixture.launch(PlayerActivity::class.java, Intent().putExtra("url", "/moon-garden-episode-3"))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.youtubeFrame).visibility)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Open Video In Youtube App", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Fixture.waitFor { true }
        assertTrue(shadowOf(player).nextStartedActivity.data.toString().startsWith("https://www.youtube.com/results"))
        assertTrue(player.isFinishing)
    }
}
