/*
 * Runs the app's main screen. refresh builds one RecentAdapter per list, nests four of them in a
 * top-tabbed pager, places that pager and three more lists in a bottom-tabbed pager inside
 * main_container_fl, and then wires the listeners. Before that, refresh rewrites stored history
 * when the configured reDomain hash changes, and it may show promo and rating dialogs. Text typed
 * in the search bar goes through searchKeyword to BackgroundLoader, and the results fill
 * searchFragment, which is added under the tag fragment_searching; a back-stack listener switches
 * the tab layout and the back button by whether that tag exists. Item taps open PlayerActivity or
 * DetailActivity.
 */
package com.sollerex.animehd181220

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.sollerex.animehd181220.network.data.ConfigPromoads
import com.sollerex.animehd181220.widget.SearchBar
import com.google.android.material.tabs.TabLayout
import java.net.URLEncoder
import kotlin.AssetSearchSource
import kotlin.BackgroundLoader
import kotlin.BaseActivity
import kotlin.CartoonItem
import kotlin.CrawlListPageSource
import kotlin.CrawlListProvider
import kotlin.DialogUtils
import kotlin.FavoritesLoader
import kotlin.ItemClickListener
import kotlin.KeyboardUtil
import kotlin.ListCrawler
import kotlin.MainTabs
import kotlin.MainViewModelHolder
import kotlin.Prefs
import kotlin.RecentAdapter
import kotlin.RecentAssetLoader
import kotlin.RecentLoader
import kotlin.RecentPageSource
import kotlin.RecentTabs
import kotlin.ResultListener
import kotlin.StorageConfig
import kotlin.TabPagerFragment
import kotlin.addFragmentBottomToTop
import kotlin.checkFragmentExisted
import kotlin.openInBrowser
import kotlin.showImageURL

/**
 * Receives list taps as the ItemClickListener and delayed search text from the search bar.
 * setupListeners and searchKeyword use lateinit fields that only refresh assigns, so refresh must
 * run before either of them.
 */
class MainActivity : BaseActivity(), ItemClickListener, SearchBar.OnTextChangeWithDelayedListener {

    /**
     * Called last in refresh, once searchBar and every fragment exist. Both observers are bound to
     * this activity's lifecycle.
     */
    private fun setupListeners() {
        findViewById<View>(R.id.main_search_bar_back).setOnClickListener {
            searchBar.clear()
            onBackPressed()
        }
        MainViewModelHolder.getInstance().getLoadingLive().observe(this, object : Observer<Boolean> {
            override fun onChanged(loading: Boolean) {
                // Every change hides the loading indicator first and shows it again only for true,
                // so false just leaves it hidden.
                hideLoading()
                if (loading) showLoading()
            }
        })
        MainViewModelHolder.getInstance().timestampLive.observe(this, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                // Any new timestamp value, null included, reloads the favourites list.
                favouriteFragment.reload()
            }
        })
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // While the search fragment is on the back stack, the tabs are hidden and the back
                // button shows; otherwise it is the reverse. Leaving search also clears the query.
                if (supportFragmentManager.checkFragmentExisted("fragment_searching")) {
                    findViewById<View>(R.id.main_tab_layout).setVisibility(View.GONE)
                    findViewById<View>(R.id.main_search_bar_back).setVisibility(View.VISIBLE)
                } else {
                    searchBar.clear()
                    findViewById<View>(R.id.main_search_bar_back).setVisibility(View.GONE)
                    findViewById<View>(R.id.main_tab_layout).setVisibility(View.VISIBLE)
                }
            }
        })
        searchBar.setClickToOpenListener {
            // Returns true only when it adds the search fragment, so a second tap while searching
            // adds no duplicate.
            if (!supportFragmentManager.checkFragmentExisted("fragment_searching")) {
                supportFragmentManager.beginTransaction().addFragmentBottomToTop(
                        R.id.main_container_fl, searchFragment, "fragment_searching")
                true
            } else false
        }
    }

    fun migrateDomains() {
        // Works only when the stored hash differs from the configured reDomain hash. If the config
        // chain yields null and the stored value is also null, they compare equal and nothing is
        // rewritten.
        try {
            // saved history still points at the old domain,
            // so rewrite it with the new one when the domain changes
            val savedDomain = Prefs.getString(this, Prefs.reDomainKey)
            if (savedDomain != AnimeApp.getConfig(this).configSite
                            ?.gogo?.reDomain?.hash
            ) {
                // The new hash is saved before either file is rewritten. If a later step throws,
                // for example a null old or new value reaching !!, the catch prints the error and
                // the next call skips the rewrite because the hashes now match.
                Prefs.putString(this, Prefs.reDomainKey, AnimeApp.getConfig(this).configSite
                        ?.gogo?.reDomain?.hash)
                // The whole JSON array is turned into one string, so a single replace changes
                // every occurrence of the old domain in all entries at once.
                var data: String = StorageConfig.readJsonArray(StorageConfig.getCartoonFileName()).toString()
                data = data.replace(AnimeApp.getConfig(this).configSite
                        ?.gogo
                        ?.reDomain
                        ?.old!!,
                        AnimeApp.getConfig(this).configSite
                                ?.gogo
                                ?.reDomain
                                ?.new!!)
                StorageConfig.writeFile(data, StorageConfig.getCartoonFileName())
                // The watched episodes get the same old-to-new domain replacement.
                data = StorageConfig.readJsonArray(StorageConfig.getEpisodeFileName()).toString().replace(AnimeApp.getConfig(this).configSite
                        ?.gogo
                        ?.reDomain
                        ?.old!!,
                        AnimeApp.getConfig(this).configSite
                                ?.gogo
                                ?.reDomain
                                ?.new!!)
                StorageConfig.writeFile(data, StorageConfig.getEpisodeFileName())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    lateinit var searchBar: SearchBar

    /**
     * Top-tabbed pager holding the favourites and the three recent lists. It is itself the first
     * page of mainTabPagers.
     */
    lateinit var homeTabPagers: TabPagerFragment

    lateinit var mainTabPagers: TabPagerFragment

    /**
     * Built without a loader and filled only by setData in searchKeyword.
     */
    lateinit var searchFragment: RecentAdapter

    lateinit var favouriteFragment: RecentAdapter

    lateinit var popularFragment: RecentAdapter

    lateinit var newSeasonFragment: RecentAdapter

    lateinit var movieFragment: RecentAdapter

    lateinit var recentSubFragment: RecentAdapter

    lateinit var recentDubFragment: RecentAdapter

    lateinit var recentChinaFragment: RecentAdapter

    override fun onDestroy() {
        AnimeApp.setConfig(null)
        super.onDestroy()
    }

    override fun onItemClick(item: CartoonItem) {
        // isSelected marks a playable episode, which goes straight to PlayerActivity with only its
        // url extra.
        if (item.isSelected()) {
            // episode play
            startActivity(Intent(
                    this,
                    PlayerActivity::class.java
            ).putExtra("url", item.getUrl()))
            return
        }
        // cartoon with episodes
        MainViewModelHolder.getInstance().setCurrentItem(item)
        startActivity(Intent(this, DetailActivity::class.java))
    }

    override fun searchKeyword(text: String) {
        // Example: " one piece " is trimmed, URL-encoded to one+piece, put in place of {keyword},
        // and the digit 1 is appended to the end of the resulting string.
        BackgroundLoader.loadList(
                AnimeApp.getConfig(this).configSite
                        ?.gogo
                        ?.search?.replace("{keyword}", URLEncoder.encode(text.trim(), "UTF-8")) + 1,
                AssetSearchSource(this),
                object : ResultListener {
                    override fun onSuccess(items: MutableList<CartoonItem>) {
                        searchFragment.setData(ArrayList(items))
                    }

                    // Errors are ignored, so a failed search leaves the previous results on
                    // screen.
                    override fun onError(e: String) {}
                })
    }

    /**
     * Each call creates new fragment instances, replaces the pager and registers the observers and
     * the back-stack listener again.
     */
    override fun refresh() {
        // migrate domains
        migrateDomains()
        showPromoDialog()
        // rating dialog
        DialogUtils.showRatingDialogIfNeeded(this)
        // promo banner
        val promo: ConfigPromoads.Promo? = AnimeApp.getConfig(this).configPromoads.promoBanner
        // The banner is wired only when it has a non-empty url. Its image comes from promo.icon,
        // and if the ACTION_VIEW activity fails to start, the error is printed instead of
        // crashing.
        if (promo?.url != null && promo.url.isNotEmpty()) {
            val promoBannerView: ImageView = findViewById(R.id.imgBanner)
            promoBannerView.showImageURL(promo.icon)
            promoBannerView.setOnClickListener(View.OnClickListener {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(promo.url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
        searchBar = findViewById(R.id.main_search_bar)
        searchBar.setOnTextChangeWithDelayedListener(this)
        searchFragment = RecentAdapter(
                false, null, null, this,
                R.layout.fragment_grid_background
        )
        popularFragment = RecentAdapter(true, null, CrawlListPageSource(this), this)
        newSeasonFragment = RecentAdapter(true, null, CrawlListProvider(this), this)
        movieFragment = RecentAdapter(true, null, ListCrawler(this), this)
        recentSubFragment = RecentAdapter(false, null, RecentAssetLoader(this), this)
        recentDubFragment = RecentAdapter(false, null, RecentLoader(this), this)
        recentChinaFragment = RecentAdapter(false, null, RecentPageSource(this), this)
        favouriteFragment = RecentAdapter(false, null, FavoritesLoader(this), this)
        // List order sets tab order: the home pager shows favourites, sub, dub and china; the
        // bottom tabs show home, popular, new season and movie.
        val items = listOf(favouriteFragment, recentSubFragment,
                recentDubFragment, recentChinaFragment)
        homeTabPagers = TabPagerFragment(
                items, TabPagerFragment.TabPosition.TOP,
                RecentTabs(this)
        )
        // Only this outer pager receives main_tab_layout, the view the back-stack listener hides
        // during search.
        mainTabPagers = TabPagerFragment(
                listOf<Fragment>(homeTabPagers, popularFragment,
                        newSeasonFragment, movieFragment), TabPagerFragment.TabPosition.BOTTOM,
                MainTabs(this), findViewById<TabLayout>(R.id.main_tab_layout)
        )
        // replace, not add, so a later refresh swaps out the previous pager instead of stacking on
        // top of it.
        supportFragmentManager.beginTransaction()
                .replace(R.id.main_container_fl, mainTabPagers).commit()
        setupListeners()
    }

    fun showPromoDialog() {
        // Example: with an icon set, the package not enabled and an episode count of 6, the dialog
        // shows; a count of 5 returns early.
        val promoDialog: ConfigPromoads.Promo? = AnimeApp.getConfig(this).configPromoads.promoDialog
        // shown only when the promoted app is not installed and enough episodes were watched
        if (promoDialog?.icon.isNullOrEmpty() ||
                KeyboardUtil.isAppEnabled(promoDialog?.packageName, packageManager) ||
                StorageConfig.getEpisodeCount() <= 5
        ) return
        DialogUtils.showPromoDialog(
                this,
                AnimeApp.getConfig(this).configPromoads.promoDialog?.icon!!,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    openInBrowser(
                            AnimeApp.getConfig(this).configPromoads
                                    .promoDialog?.url
                    )
                },
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> }
        )
    }

    /**
     * Supplies the layout that contains main_search_bar, main_tab_layout, main_container_fl and
     * imgBanner, which refresh and setupListeners look up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }
}
