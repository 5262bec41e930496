package com.sollerex.animehd181220

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.material.tabs.TabLayout
import com.unity3d.ads.UnityAds
import kotlin.u135
import kotlin.u19f
import kotlin.u3ff
import kotlin.u50a
import kotlin.u5de
import kotlin.u68b
import kotlin.u752
import kotlin.uaac
import kotlin.ub06
import kotlin.uc1b
import kotlin.uc95
import kotlin.ud23
import kotlin.uea3
import kotlin.uf51

class DetailActivity:ub06(), uf51{
    lateinit var infoFragment: u19f
    lateinit var episodeFragment: uaac
    private var needsRefresh:Boolean=false
    private var interstitialAd: InterstitialAd? = null
    private var adShowCount= 0
    private var maxAdShows: Int=0
    lateinit var mainTabPagers:u135

    init {
        AnimeApp.getConfig(this)
        // Caps UnityAds fallback shows at two per activity instance; adShowCount is never reset.
        maxAdShows=2
    }
    override fun ķ(): Int {
        return R.layout.activity_detail
    }
    override fun ཋ() {
        loadInterstitialAd()
        episodeFragment = uaac(false, R.layout.item_episode, null, this)
        infoFragment = u19f()
        val configList= listOf<Fragment>(infoFragment, episodeFragment)
        mainTabPagers= u135(configList, u135.u559.BOTTOM, uc1b(this), findViewById<TabLayout>(ViewIds.tab_layout))
        supportFragmentManager.beginTransaction().apply {
            ཋ(R.id.main_container_fl, mainTabPagers)
            ஞ()
        }
        observeData()
        setupClickListeners()
    }
    override fun onDestroy() {
        // Release the ad before the activity is torn down.
        interstitialAd?.destroy()
        super.onDestroy()
    }
    private fun observeData() {
       uea3.ˍ.ӏ().ı().ı(this) { showDetail(it) }
        uea3.ˍ.ӏ().ஞ().ı(this) {
            න()
            if (it) ʩ()
        }
        u752.ӏ.ӏ(ud23(this@DetailActivity),object :u3ff{
            override fun ՙ(item: u68b) {
                // Set before handing the item on, so the next showDetail refills the fragments.
                setNeedsRefresh(true)
                uea3.ˍ.ӏ().ݧ(item)
            }
            override fun ӏ(err: String) {

            }
        })
    }
   private fun setupClickListeners() {
        findViewById<FrameLayout>(ViewIds.btn_back).setOnClickListener {
            finish()
        }
       findViewById<FrameLayout>(ViewIds.btn_favorite).setOnClickListener {
            toggleFavorite()
        }
    }
    private fun updateFavoriteIcon(item: u68b?) {
        // Throws if item or its favorite flag is null.
        if (item?.ݧ()!!) findViewById<ImageView>(ViewIds.img_favorite).setImageDrawable(uc95.ı(this, R.drawable.ic_favorite))
        else findViewById<ImageView>(ViewIds.img_favorite).setImageDrawable(uc95.ı(this, R.drawable.ic_not_favorite))
    }
    private fun showDetail(item: u68b?) {
         // Fragments are refilled only after the item callback sets needsRefresh; other emissions
         // just update the cover and favorite icon.
         if(needsRefresh) {
             infoFragment.ཌ(item)
             // Throws if item or its episode value is null.
             episodeFragment.ଝ(item?.ՙ()!!)
             needsRefresh=false
         }
        u50a.Ӓ(findViewById<ImageView>(ViewIds.img_cover), item?.Ӓ())
        updateFavoriteIcon(item)
    }
    private fun toggleFavorite() {
        uea3.ˍ.ӏ().ཨ()

    }
    override fun ஞ(item: u68b) {
        if (item.ཨ()) {
            u5de.ı.ཋ(uea3.ˍ.ӏ().Ӓ()?.ˍ()!!, item.ˍ()!!)
            item.ධ(true)
            episodeFragment.ຊ()
            // The player receives the item's value under the "url" extra.
            val i = Intent(this, PlayerActivity::class.java).putExtra("url", item.ˍ())
            startActivity(i)
        }
        // Runs on every selection, whether or not the item opened the player.
        showInterstitialAd()
    }
    fun setNeedsRefresh(value: Boolean) {
        needsRefresh=value
    }
    /**
     * The Audience Network ad is used only when it exists, is loaded and is not invalidated;
     * otherwise UnityAds is shown if ready and under the cap.
     */
    fun showInterstitialAd() {
        if (interstitialAd == null) {
            if (UnityAds.isReady(AnimeApp.getConfig(this).configUnityads.placementId)) {
                if (adShowCount < maxAdShows) {
                    ++adShowCount
                    UnityAds.show(
                        this,
                        AnimeApp.getConfig(this).configUnityads.placementId
                    )
                }

            }
        } else if (interstitialAd != null && interstitialAd?.isAdInvalidated!! || !interstitialAd?.isAdLoaded!!) {
            if (UnityAds.isReady(AnimeApp.getConfig(this).configUnityads.placementId)) {
                if (adShowCount < maxAdShows) {
                    ++adShowCount
                    UnityAds.show(
                        this,
                        AnimeApp.getConfig(this).configUnityads.placementId
                    )
                }

            }
        } else interstitialAd?.show()


    }

    fun loadInterstitialAd() {

        // The placement id is the config prefix followed by the suffix.
        interstitialAd = InterstitialAd(this, AnimeApp.getConfig(this).configFAN.idPrefix+AnimeApp.getConfig(this).configFAN.idSuffix)
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            // On load failure UnityAds is initialized so the fallback in showInterstitialAd can
            // become ready.
            override fun onError(ad: Ad, adError: AdError) {
                UnityAds.initialize(
                    this@DetailActivity,
                    AnimeApp.getConfig(this@DetailActivity).configUnityads.gameId,
                    false
                )
            }

            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {}
        }
        val loadAdConfig =
            interstitialAd?.buildLoadAdConfig()?.withAdListener(interstitialAdListener)?.build()
        interstitialAd?.loadAd(loadAdConfig)
    }


}
