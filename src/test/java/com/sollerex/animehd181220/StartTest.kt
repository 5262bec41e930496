/*
 * Runs SplashActivity through its start paths against the host from Fixture: a first start with
 * the privacy dialog and storage permission, routing for each config status, a failed fetch, no
 * network, and a denied permission. nextActivity waits until an activity has been started or a
 * dialog is showing. It skips started intents whose action is ACTION_REQUEST_PERMISSIONS, and it
 * returns null when a dialog came first.
 */
package com.sollerex.animehd181220

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import android.net.ConnectivityManager
import android.provider.Settings
import kotlin.AppConstants
import kotlin.Prefs

@RunWith(AppRunner::class)
class StartTest {
    @Before
    fun setUp() = Fixture.start("ONLINE")

    @After
    fun tearDown() = Fixture.stop()

    private fun launch(): AppCompatActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun nextActivity(activity: AppCompatActivity): Intent? {
        var next: Intent? = null
        Fixture.waitFor {
            // generateSequence reads nextStartedActivity until it gives null, so every intent
            // passed over here is gone for later reads.
            next = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
            next != null || ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true
        }
        return next
    }

    @Test
    fun firstStartAsksConsentThenPermissionThenOpensMainWithFetchedConfig() {
        // With no cached config, this run behaves as a first install that has to fetch the config.
        Prefs.putString(Fixture.app, AppConstants.keyPrefConfig, null)
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        // The open count is already 1 after setup, before the consent is answered.
        assertEquals(1, Prefs.getInt(Fixture.app, Prefs.openAppCount))
        val consent = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Privacy", shadowOf(consent).title)
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Fixture.waitFor { true }
        assertTrue(Prefs.getBoolean(Fixture.app, AppConstants.keyShowPrivacy))
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0])
        // The grant is set on the shadow application before the result is delivered, so a later
        // permission check also sees it as granted.
        shadowOf(Fixture.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The system's prompt pauses the screen, and its answer comes just before the resume.
        controller.pause()
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        controller.resume()
        assertEquals(MainActivity::class.java.name, nextActivity(splash)!!.component!!.className)
        // The config fetched from the host replaces the cache, and its JSON carries the status
        // "ONLINE".
        assertTrue(Prefs.getString(Fixture.app, AppConstants.keyPrefConfig)!!.contains("\"ONLINE\""))
        // After the sleep and an idle, no second activity may have been started, so the permission
        // result and the resume together start MainActivity only once.
        Thread.sleep(500)
        Fixture.waitFor { true }
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    /**
     * Resets statics and the host with the given status, and answers consent and permission in
     * advance, so a launch goes straight to routing.
     */
    private fun restart(status: String) {
        Fixture.stop()
        Fixture.start(status)
        Prefs.putBoolean(Fixture.app, AppConstants.keyShowPrivacy, true)
        shadowOf(Fixture.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun click(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        Fixture.waitFor { true }
    }

    @Test
    fun eachConfigStatusRoutesAsItSaysAndAFailedFetchKeepsTheCachedConfig() {
        for (status in listOf("ONLINE", "DEMO")) {
            restart(status)
            assertEquals(MainActivity::class.java.name, nextActivity(launch())!!.component!!.className)
        }
        // MAINTENANCE shows a "Notice" dialog first, and both the positive and the negative button
        // still lead to MainActivity.
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            restart("MAINTENANCE")
            val splash = launch()
            assertNull(nextActivity(splash))
            assertEquals("Notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
            click(button)
            assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        }
        // UPDATE's positive button opens the host's "app" URL and starts nothing else.
        restart("UPDATE")
        val splash = launch()
        assertNull(nextActivity(splash))
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Fixture.host!!.base + "app", shadowOf(splash).nextStartedActivity.data.toString())
        assertNull(shadowOf(splash).nextStartedActivity)
        // With the host down, the fetch fails. The cached UPDATE config stays in force, yet the
        // launch still reaches MainActivity.
        Fixture.host!!.stop()
        AnimeApp.setConfig(null)
        assertEquals(MainActivity::class.java.name, nextActivity(launch())!!.component!!.className)
        assertEquals("UPDATE", AnimeApp.getConfig(Fixture.app).configApp.appStatus.name)
        // The count is not cleared between restarts, and six launches get here: ONLINE, DEMO, two
        // MAINTENANCE, UPDATE and the failed fetch.
        assertEquals(6, Prefs.getInt(Fixture.app, Prefs.openAppCount))
    }

    @Test
    fun offlineOffersWifiSettingsAndADeniedPermissionIsAskedAgainWithItsReason() {
        // Keeps the current network info so it can be restored, then removes it to act as having
        // no connection.
        val network = shadowOf(Fixture.app.getSystemService(ConnectivityManager::class.java))
        val online = Fixture.app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        var splash = launch()
        assertEquals("Network is not available!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).nextStartedActivity.action)
        network.setActiveNetworkInfo(online)
        Prefs.putBoolean(Fixture.app, AppConstants.keyShowPrivacy, true)
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash = controller.get()
        val request = shadowOf(splash).lastRequestedPermission
        // A denied result leaves the splash with no next screen. Once the rationale flag is set, a
        // pause and resume shows the "Save Anime" explanation, and its positive button asks for
        // the permission again.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(nextActivity(splash))
        shadowOf(Fixture.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        shadowOf(splash).clearNextStartedActivities()
        controller.pause().resume()
        assertEquals("Save Anime", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).lastRequestedPermission.requestedPermissions[0])
    }
}
