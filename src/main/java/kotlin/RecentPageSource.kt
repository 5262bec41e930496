/*
 * Builds the recent list as cartoon items. In demo mode it reads the bundled recent.html,
 * otherwise the configured recentChina page, and it flags each item selected.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.AnimeApp
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Loads the recent list and marks each item selected.
 */
class RecentPageSource(private val context: Context) : PagedListSource {
    
    override fun loadPage(page: Int): List<CartoonItem> {
        val html = context.assets.open("recent.html").bufferedReader().use { it.readText() }
        val list = arrayListOf<CartoonItem>()
        val data = AnimeApp.getConfig(context)
        // The crawlRecent selectors are required: if the config lacks them, this throws before any
        // page is fetched.
        val css = data.configSite?.gogo?.crawlRecent!!
        var doc: Document = Jsoup.parse(html)
        if (!AnimeApp.isDemoMode(context)) {
            doc = DocumentFetcher.fetchDocument(data.configSite?.gogo?.recentChina)
        }
        for (el in doc.select(css.esAnime)) {
            val item = CartoonItem()
            item.setTitle(el.select(css.eTitle)?.first()?.text())
            item.setImg(css.headerImg + el.select(css.eImg)?.first()?.attr("src"))
            item.setUrl(css.headerUrl + el.select(css.eUrl)?.first()?.attr("href"))
            // Every item from this source comes back selected, unlike the other list sources.
            item.setSelected(true)
            list.add(item)
        }
        return list
    }
}
