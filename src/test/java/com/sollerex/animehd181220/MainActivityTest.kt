package com.sollerex.animehd181220

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

fun RecyclerView.titles() = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.tvName)?.text?.toString() }

@RunWith(AppRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = Fixture.start("DEMO")

    @Test
    fun homeShowsBottomTabsAndPopularGridFromBundledPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.main_tab_layout)
        assertEquals(listOf("Home", "Popular", "New season", "Movie"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        (0 until tabs.tabCount).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
        tabs.getTabAt(1)!!.select()
        Fixture.waitFor { activity.popularFragment.gridView.childCount > 0 }
        assertEquals(listOf("Moon Garden", "Iron Sparrow", "Paper Tide", "Lantern Road"), activity.popularFragment.gridView.titles())
    }
}
