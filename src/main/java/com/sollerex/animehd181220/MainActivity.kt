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
import kotlin.u135
import kotlin.u170
import kotlin.u193
import kotlin.u3b5
import kotlin.u3f1
import kotlin.u452
import kotlin.u50a
import kotlin.u5de
import kotlin.u686
import kotlin.u68b
import kotlin.u698
import kotlin.u752
import kotlin.u792
import kotlin.u7d9
import kotlin.u914
import kotlin.u97d
import kotlin.ua32
import kotlin.uaac
import kotlin.ub06
import kotlin.ucbd
import kotlin.ud61
import kotlin.ud89
import kotlin.uea3
import kotlin.uf51

class MainActivity : ub06(), uf51, SearchBar.OnTextChangeWithDelayedListener {

    private fun setupListeners() {
        findViewById<View>(R.id.main_search_bar_back).setOnClickListener {
            searchBar.clear()
            onBackPressed()
        }
        uea3.ӏ().ஞ().observe(this, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                න()
                if (aBoolean) ʩ()
            }
        })
        uea3.ӏ().ম().observe(this, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                // Runs on every emission; the value, even null, is not read.
                favouriteFragment.ੜ()
            }
        })
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // While the search fragment is on the back stack the tabs are hidden; once it is
                // popped the query is cleared and the tabs come back.
                if (u50a.ՙ(supportFragmentManager, "fragment_searching")) {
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
            // Returns true only when the search fragment was added; a second click while it is
            // already on the back stack adds nothing, so the tag is never duplicated.
            if (!u50a.ՙ(supportFragmentManager, "fragment_searching")) {
                u50a.ӏ(supportFragmentManager.beginTransaction(),
                        R.id.main_container_fl, searchFragment, "fragment_searching")
                true
            } else false
        }
    }

    fun migrateDomains() {
        try {
            // saved history still points at the old domain,
            // so rewrite it with the new one when the domain changes
            val savedDomain = u170.ݧ(this, u170.ཨ())
            // The saved hash is overwritten before the stored text is rewritten, so a failure
            // further down, such as a null old or new domain hitting !!, is caught below and the
            // rewrite is not attempted again on later launches.
            if (savedDomain != AnimeApp.getConfig(this).configSite
                            ?.getGogo()?.reDomain?.getHash()
            ) {
                u170.ރ(this, u170.ཨ(), AnimeApp.getConfig(this).configSite
                        ?.getGogo()?.reDomain?.getHash())
                val storage = u5de
                var data: String = storage.ˍ(storage.Ӓ()).toString()
                data = data.replace(AnimeApp.getConfig(this).configSite
                        ?.getGogo()
                        ?.reDomain
                        ?.getOld()!!,
                        AnimeApp.getConfig(this).configSite
                                ?.getGogo()
                                ?.reDomain
                                ?.getNew()!!)
                storage.Т(data, storage.Ӓ())
                val data2: String = storage.ˍ(storage.ı()).toString()
                // The second stored entry gets the same old-to-new domain replacement; the data
                // variable is reused only to hold its result.
                data = data2.replace(AnimeApp.getConfig(this).configSite
                        ?.getGogo()
                        ?.reDomain
                        ?.getOld()!!,
                        AnimeApp.getConfig(this).configSite
                                ?.getGogo()
                                ?.reDomain
                                ?.getNew()!!)
                storage.Т(data, storage.ı())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    lateinit var searchBar: SearchBar

    lateinit var homeTabPagers: u135

    lateinit var mainTabPagers: u135

    lateinit var searchFragment: uaac

    lateinit var favouriteFragment: uaac

    lateinit var popularFragment: uaac

    lateinit var newSeasonFragment: uaac

    lateinit var movieFragment: uaac

    lateinit var recentSubFragment: uaac

    lateinit var recentDubFragment: uaac

    lateinit var recentChinaFragment: uaac

    override fun onDestroy() {
        AnimeApp.setConfig(null)
        super.onDestroy()
    }

    override fun ஞ(item: u68b) {
        // Playable items go straight to the player with only the url extra; the return keeps them
        // from also opening the detail screen.
        if (item.ཨ()) {
            // episode play
            startActivity(Intent(
                    this,
                    PlayerActivity::class.java
            ).putExtra("url", item.ˍ()))
            return
        }
        // cartoon with episodes
        uea3.ӏ().ݧ(item)
        startActivity(Intent(this, DetailActivity::class.java))
    }

    override fun searchKeyword(text: String) {
        u752.Ӓ(
                AnimeApp.getConfig(this).configSite
                        ?.getGogo()
                        ?.search?.replace("{keyword}", text.trim()) + 1,
                u193(this),
                object : u7d9 {
                    override fun ՙ(items: List<u68b>) {
                        searchFragment.ଝ(ArrayList(items))
                    }

                    // Errors are ignored, so the search grid keeps whatever results it last
                    // showed.
                    override fun ӏ(err: String) {}
                })
    }

    override fun ཋ() {
        // migrate domains
        migrateDomains()
        showPromoDialog()
        // rating dialog
        u97d.ஞ(this)
        // promo banner
        val promo: ConfigPromoads.Promo? = AnimeApp.getConfig(this).configPromoads.promoBanner
        // The banner gets an image and a click handler only when the URL is non-empty.
        if (promo?.getUrl() != null && promo.getUrl()!!.isNotEmpty()) {
            val promoBannerView: ImageView = findViewById(R.id.imgBanner)
            u50a.Ӓ(promoBannerView, promo.getIcon())
            promoBannerView.setOnClickListener(View.OnClickListener {
                try {
                    // Caught so a URL that no installed app can open does not crash the activity.
                    startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(promo.getUrl())))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
        searchBar = findViewById(R.id.main_search_bar)
        searchBar.setOnTextChangeWithDelayedListener(this)
        searchFragment = uaac(
                false, null, null, this,
                R.layout.fragment_grid_background
        )
        popularFragment = uaac(true, null, u3b5(this), this)
        newSeasonFragment = uaac(true, null, u452(this), this)
        movieFragment = uaac(true, null, ud61(this), this)
        recentSubFragment = uaac(false, null, u914(this), this)
        recentDubFragment = uaac(false, null, ua32(this), this)
        recentChinaFragment = uaac(false, null, u3f1(this), this)
        favouriteFragment = uaac(false, null, ucbd(this), this)
        // These four fragments sit in the top tabs of the home page, which is itself the first
        // bottom tab.
        val items = listOf(favouriteFragment, recentSubFragment,
                recentDubFragment, recentChinaFragment)
        homeTabPagers = u135(
                items, u135.u559.TOP,
                u686(this)
        )
        mainTabPagers = u135(
                listOf<Fragment>(homeTabPagers, popularFragment,
                        newSeasonFragment, movieFragment), u135.u559.BOTTOM,
                u698(this), findViewById<TabLayout>(R.id.main_tab_layout)
        )
        supportFragmentManager.beginTransaction()
                .ཋ(R.id.main_container_fl, mainTabPagers).ஞ()
        // Listeners read the lateinit searchBar, searchFragment and favouriteFragment, so they
        // must be attached only after those are assigned above.
        setupListeners()
    }

    fun showPromoDialog() {
        val promoDialog: ConfigPromoads.Promo? = AnimeApp.getConfig(this).configPromoads.promoDialog
        // shown only when the promoted app is not installed and enough episodes were watched
        if (promoDialog?.getIcon() == "" ||
                u792.Ӓ(promoDialog?.getPackage(), packageManager) ||
                u5de.ম() <= 5
        ) return
        u97d.Ӓ(
                this,
                AnimeApp.getConfig(this).configPromoads.promoDialog?.getIcon()!!,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    ud89.ӏ(
                            this,
                            AnimeApp.getConfig(this).configPromoads
                                    .promoDialog?.getUrl()
                    )
                },
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> }
        )
    }

    override fun ķ(): Int {
        return R.layout.activity_main
    }
}
