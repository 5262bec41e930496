/*
 * Plays an episode inside a WebView. On start it may show a promo banner, then fills a two-column
 * grid of servers that are loaded in the background from the "url" extra, and loads the server
 * already marked as checked. Tapping another server moves the selection and loads that server's
 * URL through loadVideoUrl, which sends pages to a second WebView when the app config is in demo
 * status. VideoChromeClient switches the window between fullscreen landscape and normal portrait
 * as the page enters or leaves video fullscreen. setupWebView also advances a stored counter that
 * decides whether an interstitial is prepared, and onDestroy shows that interstitial after both
 * WebViews are torn down.
 */
package com.sollerex.animehd181220

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.sollerex.animehd181220.network.ConfigData
import com.sollerex.animehd181220.network.data.ConfigApp
import com.sollerex.animehd181220.widget.customview.VideoChromeClient
import com.sollerex.animehd181220.widget.customview.VideoEnabledWebView
import com.facebook.ads.InterstitialAd
import com.unity3d.ads.UnityAds

import kotlin.BackgroundLoader
import kotlin.CartoonItem
import kotlin.DialogUtils
import kotlin.ItemClickListener
import kotlin.ItemGridAdapter
import kotlin.ItemListener
import kotlin.Prefs
import kotlin.ServerListLoader
import kotlin.setupGridView
import kotlin.showImageURL


class PlayerActivity : AppCompatActivity() {

    /**
     * Set once in setupWebView, which also attaches the fullscreen listener to it.
     */
    private var videoChromeClient: VideoChromeClient? = null

    /**
     * Becomes true only in loadInterstitialAd, on the same branch that assigns interstitialAd, so
     * showAd checks it before touching the ad.
     */
    private var shouldShowAd = false
    /**
     * Assigned only when shouldShowAd is set; reading it at any other time throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interstitialAd: InterstitialAd
    var serverAdapter: ItemGridAdapter? = null
    /**
     * Backing list of serverAdapter, changed in place so that notifyDataSetChanged sees each
     * change.
     */
    val servers = arrayListOf<CartoonItem>()
    // Read on first use: the preferences behind it need the context that onCreate has.
    private val configData: ConfigData by lazy { AnimeApp.getConfig(this) }

    /**
     * Clears the main WebView's cache on every call, then picks where the page goes. In DEMO
     * status the page goes to webViewDemo, which is made visible, and the main WebView keeps its
     * old page. In any other status the main WebView loads it.
     */
    private fun loadVideoUrl(url: String) {
        val webView = findViewById<VideoEnabledWebView>(R.id.webView)
        webView.clearCache(true)
        if (configData.configApp.appStatus == ConfigApp.AppStatus.DEMO) {
            val webViewDemo = findViewById<VideoEnabledWebView>(R.id.webViewDemo)
            webViewDemo.loadUrl(url)
            webViewDemo.visibility = View.VISIBLE
        } else {
            webView.loadUrl(url)
        }
    }

    /**
     * Must run before any loadVideoUrl call so pages load with this chrome client and these
     * settings; onCreate calls it before the server list starts loading.
     */
    private fun setupWebView() {
        val webView = findViewById<VideoEnabledWebView>(R.id.webView)
        webView.clearCache(true)

        val loadingView = layoutInflater.inflate(R.layout.view_loading_video, null)
        val nonVideoLayout: RelativeLayout = findViewById(R.id.nonVideoLayout)
        val videoLayout: RelativeLayout = findViewById(R.id.videoLayout)
        videoChromeClient = object : VideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            override fun onProgressChanged(view: WebView, progress: Int) {
                super.onProgressChanged(view, progress)
                // At full progress the main WebView jumps to the bottom of its content through
                // pageDown(true).
                if (progress == 100) {
                    findViewById<VideoEnabledWebView>(R.id.webView).pageDown(true)
                }
            }
        }
        videoChromeClient?.setOnToggledFullscreenListener(object : VideoChromeClient.ToggledFullscreenListener {
            override fun onToggledFullscreen(fullscreen: Boolean) {
                val window = this@PlayerActivity.window
                // Entering fullscreen ORs in FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON so the screen
                // stays awake during playback. The changed attributes take effect only once they
                // are written back through window.attributes.
                if (fullscreen) {
                    val layoutParams = window.attributes
                    layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    window.attributes = layoutParams
                    this@PlayerActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    }
                } else {
                    // Leaving fullscreen forces portrait and masks both flags off with inv(). This
                    // also clears the FLAG_FULLSCREEN that onCreate added.
                    this@PlayerActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    val attrs = window.attributes
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                    window.attributes = attrs
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    }
                }
            }
        })
        webView.webChromeClient = videoChromeClient
        // JavaScript, DOM storage and databases are on, while file access stays off; cache and
        // database files go under the app's files directory.
        webView.settings.javaScriptEnabled = true
        webView.settings.allowContentAccess = true
        webView.settings.setAppCacheEnabled(true)
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.domStorageEnabled = true
        webView.settings.setAppCachePath("${applicationContext.filesDir.absolutePath}/cache")
        webView.settings.databaseEnabled = true
        webView.settings.databasePath = "${applicationContext.filesDir.absolutePath}/databases"
        webView.settings.allowFileAccess = false
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.loadsImagesAutomatically = true
        webView.requestFocus(View.FOCUS_DOWN)
        webView.webViewClient = WebViewClient()

        // Each setupWebView call counts as one player opening toward the interstitial.
        loadInterstitialAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val promo = AnimeApp.getConfig(this).configPromoads.promoBanner
        // The banner is set up only when the promo has a non-empty url, so a null promoBanner
        // leaves it untouched.
        if (!promo?.url.isNullOrEmpty()) {
            val imgBanner: ImageView = findViewById(R.id.imgBanner)
            imgBanner.showImageURL(promo?.icon)
            imgBanner.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Any failure to start the view intent, for example when no app handles the
                    // URI, is caught and only logged.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(promo?.url)))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
        }

        serverAdapter = ItemGridAdapter(servers, object : ItemClickListener {
            override fun onItemClick(item: CartoonItem) {
                // Clearing every entry before marking the tapped one keeps exactly one server
                // selected.
                servers.forEach { it.setChecked(false) }
                item.setChecked(true)
                serverAdapter?.notifyDataSetChanged()
                // The server must carry a URL; a null getUrl() throws here.
                loadVideoUrl(item.getUrl()!!)
            }
        }, R.layout.item_episode)
        val rcvServer: RecyclerView = findViewById(R.id.rcvServer)
        rcvServer.setupGridView(2)
        rcvServer.adapter = serverAdapter
        setupWebView()
        // In demo mode no servers are loaded. The frame is shown, and a dialog offers to open a
        // search in another app; both buttons finish the activity.
        if (AnimeApp.isDemoMode(this)) {
            findViewById<FrameLayout>(R.id.youtubeFrame).visibility = View.VISIBLE
            DialogUtils.showConfirmDialog(this, "AnimeHD", "Open Video In Youtube App", "Open", DialogInterface.OnClickListener { dialog, which ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=18if-episode-13-english-dubbed")))
                finish()
            }, DialogInterface.OnClickListener { dialog, which ->
                finish()
            })
        } else {
            findViewById<FrameLayout>(R.id.youtubeFrame).visibility = View.GONE
            // The caller must pass the "url" extra; if it is missing, the !! throws
            // NullPointerException here.
            val url = intent.getStringExtra("url")!!
            BackgroundLoader.loadItem(url, ServerListLoader(this), object : ItemListener {
                override fun onItemLoaded(item: CartoonItem) {
                    // Children are appended rather than replacing the list, which relies on one
                    // load per activity.
                    servers.addAll(item.getChildren())
                    serverAdapter!!.notifyDataSetChanged()
                    // Only the first entry whose isChecked() is true starts playing. If none qualifies,
                    // nothing loads, although the list is still filled.
                    for (media in item.getChildren()) {
                        if (media.isChecked()) {
                            loadVideoUrl(media.getUrl()!!)
                            break
                        }
                    }
                    findViewById<TextView>(R.id.tvTitle).text = item.getTitle()
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                }

                // The episode page could not be read: stop the spinner and say so.
                override fun onError(message: String) {
                    // The error path hides the spinner but leaves the title and the server grid
                    // empty.
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    Toast.makeText(this@PlayerActivity, "Could not load the video servers", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    /**
     * Clears and destroys both WebViews, then gives showAd its one chance to run before
     * super.onDestroy.
     */
    override fun onDestroy() {
        val webView = findViewById<VideoEnabledWebView>(R.id.webView)
        webView.removeAllViews()
        webView.clearCache(true)
        webView.clearHistory()
        webView.destroy()
        findViewById<VideoEnabledWebView>(R.id.webViewDemo).destroy()
        showAd()
        super.onDestroy()
    }

    /**
     * Prefers the interstitial when it is loaded and not invalidated. Otherwise it falls back to
     * the Unity Ads placement from config, but only if that placement is ready; if neither is
     * ready, nothing shows.
     */
    fun showAd() {
        if (!shouldShowAd) return
        if (!interstitialAd.isAdInvalidated && interstitialAd.isAdLoaded) {
            interstitialAd.show()
        } else if (UnityAds.isReady(AnimeApp.getConfig(this).configUnityads.placementId)) {
            UnityAds.show(this, AnimeApp.getConfig(this).configUnityads.placementId)
        }
    }

    fun loadInterstitialAd() {
        // The count is stored already incremented. Starting from 0, successive calls read 0
        // through 5, and only the call that reads 5 passes the check. That call resets the count
        // to 0, so an ad is prepared on every sixth opening.
        val showAdsCount = Prefs.getInt(this, Prefs.showAdsReading)
        Prefs.putInt(this, Prefs.showAdsReading, showAdsCount + 1)

        if (showAdsCount > 4) {
            shouldShowAd = true
            Prefs.putInt(this, Prefs.showAdsReading, 0)
            // Instantiate an InterstitialAd object.
            val fbInterstitialId = AnimeApp.getConfig(this).configFAN.testid + AnimeApp.getConfig(this).configFAN.inter
            interstitialAd = InterstitialAd(this, fbInterstitialId)
            // Load a new interstitial.
            interstitialAd.loadAd()
        }
    }
}
