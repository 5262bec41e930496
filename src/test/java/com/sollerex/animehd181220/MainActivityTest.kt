/*
 * Drives MainActivity under Robolectric with the configs that Fixture caches: DEMO reads bundled
 * pages, and ONLINE reads the host started by Fixture. The tests check the tab labels and icons,
 * the titles in each grid, paging on scroll and the loading bar. Grids fill from background loads,
 * so each check waits with Fixture.waitFor, which idles the main looper for up to ten seconds.
 */
package com.sollerex.animehd181220

import android.view.View
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(AppRunner::class)
class MainActivityTest {
    @After
    fun tearDown() = Fixture.stop()

    @Test
    fun homeShowsBothTabRowsAndEachGridFromBundledPagesInDemoMode() {
        Fixture.start("DEMO")
        val activity = Fixture.launch(MainActivity::class.java)
        val tabs = activity.findViewById<TabLayout>(R.id.main_tab_layout)
        assertEquals(listOf("Home", "Popular", "New season", "Movie"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        (0 until tabs.tabCount).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
        val top = activity.homeTabPagers.requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Favourite", "Recent sub", "Recent dub", "Recent China"), (0 until top.tabCount).map { top.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        // Selecting the Popular tab brings its page up; the wait covers both the Popular grid and
        // the Recent sub grid laying out children.
        Fixture.waitFor { activity.popularFragment.gridView.childCount > 0 && activity.recentSubFragment.gridView.childCount > 0 }
        assertEquals(listOf("Moon Garden", "Iron Sparrow", "Paper Tide", "Lantern Road"), activity.popularFragment.gridView.titles())
        assertEquals(listOf("Moon Garden Episode 3", "Paper Tide Episode 2"), activity.recentSubFragment.gridView.titles())
    }

    @Test
    fun gridsReadTheSitePageByPageAndScrollingToTheEndAppendsTheNextPage() {
        Fixture.start("ONLINE")
        val activity = Fixture.launch(MainActivity::class.java)
        activity.findViewById<TabLayout>(R.id.main_tab_layout).getTabAt(1)!!.select()
        val grid = activity.popularFragment.gridView
        // The first page gives 8 popular items. Waiting for recentDubFragment.items as well makes
        // sure the sibling fragments have loaded before their lists are compared.
        Fixture.waitFor { grid.adapter!!.itemCount == 8 && activity.recentDubFragment.items.size == 3 }
        assertEquals(listOf("Iron Sparrow Episode 8", "Silver Kettle Episode 6", "Amber Signal Episode 7"), activity.recentDubFragment.items.map { it.getTitle() })
        assertEquals(listOf("Iron Sparrow", "Lantern Road", "Cloud Forge", "Velvet Harbor"), activity.newSeasonFragment.items.map { it.getTitle() })
        assertEquals(listOf("Copper Fox", "Winter Clockwork"), activity.movieFragment.items.map { it.getTitle() })
        // Scrolling far past the end is expected to ask for the next page. It adds 2 items, so 8 +
        // 2 = 10, and the first new title sits at index 8.
        grid.scrollBy(0, 10_000)
        Fixture.waitFor { grid.adapter!!.itemCount == 10 }
        assertEquals("Amber Signal", activity.popularFragment.items[8].getTitle())
        // waitFor also returns on timeout, so the count is asserted on its own.
        assertEquals(10, grid.adapter!!.itemCount)
    }

    @Test
    fun loadingBarShowsWhileALoadRuns() {
        Fixture.start("DEMO")
        val held = mutableListOf<Runnable>()
        // Holds each AsyncTask body instead of running it, so the activity stays mid-load and the
        // bar can be seen VISIBLE.
        ShadowPausedAsyncTask.overrideExecutor { held.add(it) }
        val activity = Fixture.launch(MainActivity::class.java)
        val bar = activity.findViewById<View>(R.id.loading_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        // Iterates a copy, because running a held task may add more tasks to held.
        held.toList().forEach { it.run() }
        Fixture.waitFor { bar.visibility == View.INVISIBLE }
        assertEquals(View.INVISIBLE, bar.visibility)
    }
}
