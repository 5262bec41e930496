/*
 * Shows one item's detail screen: an info page and an episode list in a bottom-tabbed pager, with
 * a cover image and a favorite button, all fed by the shared view model holder. refresh builds the
 * pages, and after the first layout observeData subscribes to the holder's live data and starts a
 * background DetailCrawler load whose result becomes the current item. The needsRefresh flag lets
 * the pages take new content only after such a load, while the cover and the favorite icon update
 * on every emission. Clicking an episode saves progress, opens the player and then tries an
 * interstitial, switching to Unity Ads when no Audience Network ad is usable.
 */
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
import androidx.core.content.ContextCompat
import kotlin.BackgroundLoader
import kotlin.BaseActivity
import kotlin.CartoonItem
import kotlin.DetailCrawler
import kotlin.InfoFragment
import kotlin.ItemCallback
import kotlin.ItemClickListener
import kotlin.MainViewModelHolder
import kotlin.MenuPopulator
import kotlin.RecentAdapter
import kotlin.StorageConfig
import kotlin.TabPagerFragment
import kotlin.showImageURL

class DetailActivity:BaseActivity(), ItemClickListener{
    lateinit var infoFragment: InfoFragment
    lateinit var episodeFragment: RecentAdapter
    /**
     * Set to true when the crawler delivers an item and cleared by showDetail once both pages are
     * filled, so later emissions refresh only the cover and the favorite icon.
     */
    private var needsRefresh:Boolean=false
    private var interstitialAd: InterstitialAd? = null
    /**
     * With maxAdShows at 2, the third and later Unity Ads attempts in this activity instance show
     * nothing.
     */
    private var adShowCount= 0
    private val maxAdShows = 2
    lateinit var mainTabPagers:TabPagerFragment

    /**
     * Fills the shared config cache, if it is still empty, as soon as the activity object is
     * created.
     */
    init {
        AnimeApp.getConfig(this)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_detail
    }
    /**
     * Starts the ad load first, then builds the pages in tab order (info, then episodes) and
     * replaces whatever is in the main container with the pager.
     */
    override fun refresh() {
        loadInterstitialAd()
        episodeFragment = RecentAdapter(false, R.layout.item_episode, null, this)
        infoFragment = InfoFragment()
        val fragments= listOf<Fragment>(infoFragment, episodeFragment)
        mainTabPagers= TabPagerFragment(fragments, TabPagerFragment.TabPosition.BOTTOM, MenuPopulator(this), findViewById<TabLayout>(R.id.tab_layout))
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.main_container_fl, mainTabPagers)
            commit()
        }
        // The result needs both pages' views: load once the screen has had its first layout.
        window.decorView.post { observeData() }
        setupClickListeners()
    }
    override fun onDestroy() {
        interstitialAd?.destroy()
        super.onDestroy()
    }
    private fun observeData() {
       MainViewModelHolder.getInstance().getDataLive().observe(this) { showDetail(it) }
        // hideLoading runs on every change, so false just hides the indicator and true hides it
        // and then shows it again.
        MainViewModelHolder.getInstance().getLoadingLive().observe(this) {
            hideLoading()
            if (it) showLoading()
        }
        BackgroundLoader.loadData(DetailCrawler(this@DetailActivity),object :ItemCallback{
            override fun onItemLoaded(item: CartoonItem?) {
                // The flag is set before the item is published, so showDetail refills both pages
                // when the new data arrives.
                setNeedsRefresh(true)
                MainViewModelHolder.getInstance().setCurrentItem(item!!)
            }
            override fun onError(message: String?) {

            }
        })
    }
   private fun setupClickListeners() {
        findViewById<FrameLayout>(R.id.btn_back).setOnClickListener {
            finish()
        }
       findViewById<FrameLayout>(R.id.btn_favorite).setOnClickListener {
            toggleFavorite()
        }
    }
    private fun updateFavoriteIcon(item: CartoonItem?) {
        // Needs a non-null item and favourite flag; the flag picks one of the two drawables.
        if (item?.isFavourite()!!) findViewById<ImageView>(R.id.img_favorite).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_favorite))
        else findViewById<ImageView>(R.id.img_favorite).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_not_favorite))
    }
    private fun showDetail(item: CartoonItem?) {
         if(needsRefresh) {
             infoFragment.showItem(item)
             episodeFragment.setData(item?.getChildren()!!)
             needsRefresh=false
         }
        findViewById<ImageView>(R.id.img_cover).showImageURL(item?.getImg())
        updateFavoriteIcon(item)
    }
    private fun toggleFavorite() {
        MainViewModelHolder.getInstance().toggleFavorite()

    }
    override fun onItemClick(item: CartoonItem) {
        // Only a selected episode is saved against the current item's URL, marked checked and
        // opened in PlayerActivity under the extra key url. The ad attempt below follows every
        // click, selected or not.
        if (item.isSelected()) {
            StorageConfig.saveEpisode(MainViewModelHolder.getInstance().getCurrentItem()?.getUrl()!!, item.getUrl()!!)
            item.setChecked(true)
            episodeFragment.notifyDataChanged()
            val i = Intent(this, PlayerActivity::class.java).putExtra("url", item.getUrl())
            startActivity(i)
        }
        showInterstitialAd()
    }
    fun setNeedsRefresh(value: Boolean) {
        needsRefresh=value
    }
    /**
     * With no Audience Network ad, or one that is invalidated or not loaded, Unity Ads is tried
     * instead and shows only when its placement is ready and fewer than two shows have happened;
     * otherwise the loaded interstitial is shown.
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

        // The placement ID is the config's testid followed directly by its inter value.
        interstitialAd = InterstitialAd(this, AnimeApp.getConfig(this).configFAN.testid+AnimeApp.getConfig(this).configFAN.inter)
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onError(ad: Ad, adError: AdError) {
                // A failed load initializes Unity Ads with the configured game ID in non-test
                // mode.
                UnityAds.initialize(
                    this@DetailActivity,
                    AnimeApp.getConfig(this@DetailActivity).configUnityads.gameId,
                    false
                )
            }

            // The remaining callbacks are empty, so a successful load is seen only through
            // isAdLoaded when showInterstitialAd checks it.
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
