/*
 * Checks the search flow on MainActivity. Tapping the bar hides the tabs and shows the back
 * button, typed text is searched only after the quiet period, and back empties the field and
 * brings the tabs back.
 */
package com.sollerex.animehd181220

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppRunner::class)
class SearchTest {
    @After
    fun tearDown() = Fixture.stop()

    @Test
    fun typingSearchesTheSiteAfterADelayAndBackRestoresTheTabs() {
        Fixture.start("ONLINE")
        val activity = Fixture.launch(MainActivity::class.java)
        activity.findViewById<View>(R.id.main_search_bar).performClick()
        Fixture.waitFor { true }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.main_tab_layout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_search_bar_back).visibility)
        // The EditText is the bar's first child, as SearchBar adds it in its init block.
        val field = activity.findViewById<ViewGroup>(R.id.main_search_bar).getChildAt(0) as EditText
        field.setText("moon")
        // 200 ms is under the 500 ms delay, so "moon" is never searched. The search posted again
        // for "la" runs within the next 600 ms, and only its results are listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        field.setText("la")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val grid = activity.searchFragment.gridView
        Fixture.waitFor { grid.childCount > 0 }
        assertEquals(listOf("Lantern Road", "Glass Comet"), grid.titles())
        activity.findViewById<View>(R.id.main_search_bar_back).performClick()
        Fixture.waitFor { true }
        assertEquals("", field.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_tab_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.main_search_bar_back).visibility)
    }
}
