/*
 * Hosts a list of fragments in a ViewPager with a TabLayout, choosing the top-tab layout or the
 * default layout by tabPosition. If a TabLayout is passed in, the inflated layout's own tab bar is
 * hidden and the passed-in one is bound instead. Tab titles and icons come from the optional
 * CardProvider's items, matched to tabs by index.
 */
package kotlin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sollerex.animehd181220.R
import com.google.android.material.tabs.TabLayout

class TabPagerFragment(
    private var fragments: List<Fragment>,
    private var tabPosition: TabPosition? = null,
    private var tabConfig: CardProvider? = null,
    private var tabLayout: TabLayout? = null
) :
    Fragment() {

    private lateinit var viewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId =
            if (tabPosition == TabPosition.TOP) R.layout.wiget_pager_tabs_top else R.layout.wiget_pager_tabs
        // inflate view
        val view = inflater.inflate(layoutId, null)
        viewPager = view.findViewById(R.id.pagers)
        // get tab layout
        if (tabLayout == null) {
            tabLayout = view.findViewById(R.id.tab_layout)
        } else {
            view.findViewById<TabLayout>(R.id.tab_layout)?.visibility = View.GONE
        }
        // setup adapter
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = TabPagerAdapter(childFragmentManager, fragments, tabConfig?.items)
        // Binding creates one tab per adapter page, so tabCount equals fragments.size and the icon
        // loop below reads tabs.items at each of those indexes; items therefore needs at least
        // that many entries.
        tabLayout!!.setupWithViewPager(viewPager)

        tabConfig?.let { tabs ->
            tabLayout!!.let {
                for (i in 0 until it.tabCount) {
                    val icon = tabs.items[i].icon
                    if (icon != null) {
                        it.getTabAt(i)?.setIcon(icon)
                    }
                }
            }
        }
        return view
    }

    enum class TabPosition {
        TOP, BOTTOM
    }

    /**
     * FragmentPagerAdapter keeps every page's fragment, and this behavior flag lets only the
     * visible page reach the resumed state.
     */
    class TabPagerAdapter(
        fm: FragmentManager,
        private var fragments: List<Fragment>,
        private var tabConfig: List<IndexedLabel>?,
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }


        override fun getPageTitle(position: Int): CharSequence? {

            // With no labels the base adapter's title is used; otherwise the label is read at the
            // page's index.
            return if (tabConfig == null || tabConfig!!.isEmpty()) {
                super.getPageTitle(position)
            } else {
                tabConfig!![position].label
            }
        }
    }
}
