/*
 * Splash screen that admits the user to MainActivity only after ensureOnline passes, a privacy
 * notice has been accepted once, WRITE_EXTERNAL_STORAGE is held and a remote config has been
 * fetched. onResume restarts this chain on every resume, so returning from the permission dialog
 * or the browser rechecks each step, while onCreate only bumps a stored open counter. Once the
 * permission is held, loadConfig enqueues the Retrofit request, and handleConfig saves the
 * response as JSON in Prefs and picks a path from appStatus. Every path through launchMainActivity
 * finishes this activity, but UPDATE only shows a dialog and leaves the splash open.
 */
package com.sollerex.animehd181220

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.sollerex.animehd181220.network.ConfigData
import com.sollerex.animehd181220.network.NetworkService
import com.sollerex.animehd181220.network.data.ConfigApp
import com.google.gson.Gson
import kotlin.AppConstants
import kotlin.DialogUtils
import kotlin.Prefs
import kotlin.openInBrowser
import kotlin.ensureOnline
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {
    /**
     * Request code sent with both permission requests below and matched in
     * onRequestPermissionsResult, which ignores results carrying any other code.
     */
    val permissionRequestCode = 1

    /**
     * Reads the flag that only the privacy dialog's button writes, as true.
     */
    fun isPrivacyAccepted(): Boolean {
        return Prefs.getBoolean(this, AppConstants.keyShowPrivacy)
    }

    private fun launchMainActivity() {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        startActivity(intent)
        // Finishing takes the splash off the back stack, so Back from MainActivity does not come
        // here again.
        finish()
    }

    /**
     * True while the config request runs.
     */
    private var loadingConfig = false

    /**
     * Runs asynchronously. A network failure still opens MainActivity, so the app starts without a
     * fresh config. A request still running is not sent again: a granted permission's result and
     * the resume that follows it both come here.
     */
    private fun loadConfig() {
        if (loadingConfig) return
        loadingConfig = true
        val call = NetworkService.getService().fetchConfig()
        call.enqueue(object : Callback<ConfigData?> {
            override fun onResponse(call: Call<ConfigData?>, response: Response<ConfigData?>) {
                // Retrofit on Android delivers these callbacks on the main thread, so the flag is
                // cleared on the same thread that set it.
                loadingConfig = false
                // body() is null when the HTTP status is not successful, and handleConfig then
                // just opens MainActivity.
                val configData = response.body()
                handleConfig(configData)
            }

            override fun onFailure(call: Call<ConfigData?>, t: Throwable) {
                loadingConfig = false
                launchMainActivity()
            }
        })
    }

    private fun showPrivacyDialog() {
        DialogUtils.Dialogs.showPrivacyDialog(
            this,
            "Privacy",
            "https://legal.example/statement",
            "Ok"
        ) { dialog: DialogInterface, i: Int ->
            Prefs.putBoolean(
                this,
                AppConstants.keyShowPrivacy,
                true
            )
            // From here on isPrivacyAccepted passes, so later resumes go straight to the
            // permission check.
            checkStoragePermission()
        }
    }

    private fun handleConfig(configData: ConfigData?) {
        if (configData == null) {
            launchMainActivity()
            return
        }
        // The config is saved before its status is read, so UPDATE and MAINTENANCE also leave the
        // latest copy in Prefs.
        Prefs.putString(
            this,
            AppConstants.keyPrefConfig,
            Gson().toJson(configData)
        )
        // A missing or unknown status falls through to the else branch
        when (configData.configApp?.appStatus) {
            ConfigApp.AppStatus.ONLINE -> launchMainActivity()
            // Both callbacks passed here open MainActivity.
            ConfigApp.AppStatus.MAINTENANCE -> DialogUtils.Dialogs.showConfirmDialog(
                this,
                configData.configApp.appInfoTitle,
                configData.configApp.appInfoDesc,
                "Ok",
                { dialog: DialogInterface, which: Int ->
                    launchMainActivity()
                    dialog.dismiss()
                },
                { dialog: DialogInterface?, which: Int -> launchMainActivity() })

            // Only one callback is passed: it opens appInfoUrl and dismisses, and nothing launches
            // MainActivity, so the splash stays and the next onResume runs the whole chain again.
            ConfigApp.AppStatus.UPDATE -> DialogUtils.Dialogs.showConfirmDialog(
                this,
                configData.configApp.appInfoTitle,
                configData.configApp.appInfoDesc,
                "Update",
            { dialog: DialogInterface, which: Int ->
                openInBrowser(
                    configData.configApp.appInfoUrl
                )
                dialog.dismiss()
            })

            ConfigApp.AppStatus.DEMO -> launchMainActivity()
            else -> {}
        }
    }

    private fun checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // On the rationale path the request is made only after the user taps Ok in this
                // dialog.
                DialogUtils.Dialogs.showConfirmDialog(
                    this,
                    "Save Anime",
                    "We need to save your favorite animes to external storage.",
                    "Ok",
                { dialog: DialogInterface, which: Int ->
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        permissionRequestCode
                    )
                    dialog.dismiss()
                })
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    permissionRequestCode
                )
            }
        } else {
            loadConfig()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Counts each onCreate, so a recreation of this activity also adds one.
        val appOpenCount =
            Prefs.getInt(this, Prefs.openAppCount)
        Prefs.putInt(this, Prefs.openAppCount, appOpenCount + 1)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial, or empty grantResults from a cancelled request, does nothing here; the resume
        // that follows the system dialog checks the permission again.
        if (requestCode == permissionRequestCode) {
            // Check if the permission was granted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                loadConfig()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Nothing else runs while ensureOnline returns false; the chain starts again on the next
        // resume.
        if (!ensureOnline()) return
        if (isPrivacyAccepted()) {
            checkStoragePermission()
        } else {
            showPrivacyDialog()
        }
    }
}
