package kotlin

import android.content.Context
import com.sollerex.animehd181220.AnimeApp

/**
 * Loads the recent list and marks each item selected.
 */
class RecentPageSource(private val context: Context) : PagedListSource {
    
    override fun loadPage(page: Int): List<CartoonItem> {
        val html = context.assets.open("recent.html").bufferedReader().use { it.readText() }
        val list = arrayListOf<CartoonItem>()
        val data = AnimeApp.getConfig(context)
        // The !! throws if the config has no crawlRecent.
        val css = data.configSite?.gogo?.crawlRecent!!
        var doc: Document = HtmlParser.parse(html)
        if (!AnimeApp.isDemoMode(context)) {
            // The recent URL takes no page number, so every requested page returns the same list.
            doc = DocumentFetcher.fetchDocument(data.configSite?.gogo?.recentChina)
        }
        val selects = doc.select(css.esAnime)
        for (el in selects) {
            val item = CartoonItem()
            item.title = el.select(css.eTitle)?.element?.text()
            item.img = css.headerImg + el.select(css.eImg)?.element?.attr("src")
            item.url = css.headerUrl + el.select(css.eUrl)?.element?.attr("href")
            // Every item from this source is marked selected.
            item.selected = true
            list.add(item)
        }
        return list
    }
}
