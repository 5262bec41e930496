/*
 * Exercises the banner, the promo dialog and the rating dialog that MainActivity shows in ONLINE
 * mode. openMainAfter stores an open count before launching, so each test picks which open the
 * activity sees. shownDialogView looks up a view only in the latest AlertDialog, and only while it
 * is still showing.
 */
package com.sollerex.animehd181220

import android.view.View
import android.widget.RatingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.StubHost
import kotlin.AppConstants
import kotlin.Prefs
import kotlin.StorageConfig

@RunWith(AppRunner::class)
class PromotionTest {
    @Before
    fun setUp() = Fixture.start("ONLINE")

    @After
    fun tearDown() = Fixture.stop()

    private fun openMainAfter(opens: Int): MainActivity {
        Prefs.putInt(Fixture.app, Prefs.openAppCount, opens)
        return Fixture.launch(MainActivity::class.java)
    }

    private fun shownDialogView(id: Int): View? =
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.findViewById(id)

    @Test
    fun bannerOpensItsUrl() {
        val main = openMainAfter(1)
        main.findViewById<View>(R.id.imgBanner).performClick()
        // The banner click is expected to start a view of the host's "promo" URL.
        assertEquals(Fixture.host!!.base + "promo", shadowOf(main).nextStartedActivity.data.toString())
    }

    @Test
    fun promoDialogShowsOnlyPastFiveWatchedEpisodesWhileTheAppIsMissing() {
        // Five watched episodes are not enough and a sixth brings the dialog. It stays away once
        // the promoted package is installed, or once the config has no promo_dialog entry.
        repeat(5) { StorageConfig.saveEpisode("a", "e$it") }
        openMainAfter(1)
        assertNull(shownDialogView(R.id.imgPromo))
        StorageConfig.saveEpisode("a", "e5")
        openMainAfter(1)
        assertNotNull(shownDialogView(R.id.imgPromo))
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        shadowOf(Fixture.app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.example.promo"; applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.example.promo"; enabled = true }
        })
        openMainAfter(1)
        assertNull(shownDialogView(R.id.imgPromo))
        // Removes the promo_dialog object, with its leading comma, from the config JSON.
        // AnimeApp's config is reset before the relaunch that reads the edited copy.
        val noPromoDialog = StubHost.configJson("ONLINE", Fixture.host!!.base).replace(Regex(""",\s*"promo_dialog":\{[^}]*\}"""), "")
        Prefs.putString(Fixture.app, AppConstants.keyPrefConfig, noPromoDialog)
        AnimeApp.setConfig(null)
        openMainAfter(1)
        assertNull(shownDialogView(R.id.imgPromo))
    }

    @Test
    fun ratingDialogAtTheFourthOpenAndEveryTwelfthUntilRatedAboveThree() {
        // Over open counts 3, 4, 5, 13, 12 and 24, the dialog is expected only at 4 and at
        // multiples of 12. The previous dialog is dismissed first, so a stale one is not counted.
        assertEquals(listOf(false, true, false, false, true, true), listOf(3, 4, 5, 13, 12, 24).map { opens ->
            ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
            openMainAfter(opens)
            shownDialogView(R.id.ratingbar) != null
        })
        val main = openMainAfter(12)
        // A rating of 3 leaves rateKey false and starts nothing. A rating of 5 at count 24 sets
        // the key and opens the store page, and after that count 36 shows no dialog.
        shownDialogView(R.id.ratingbar)!!.let { (it as RatingBar).rating = 3f }
        shownDialogView(R.id.tvRate)!!.performClick()
        assertFalse(Prefs.getBoolean(main, Prefs.rateKey))
        assertNull(shadowOf(main).nextStartedActivity)
        val again = openMainAfter(24)
        (shownDialogView(R.id.ratingbar) as RatingBar).rating = 5f
        shownDialogView(R.id.tvRate)!!.performClick()
        assertTrue(Prefs.getBoolean(again, Prefs.rateKey))
        assertEquals("https://play.google.com/store/apps/details?id=com.sollerex.animehd181220", shadowOf(again).nextStartedActivity.data.toString())
        openMainAfter(36)
        assertNull(shownDialogView(R.id.ratingbar))
    }
}
