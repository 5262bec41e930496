/*
 * Builds the list of recent CartoonItems by parsing HTML with Jsoup, using selectors and URL
 * prefixes from the app config. In demo mode the bundled recent.html asset is parsed; otherwise
 * the page at the configured recentSub address is fetched and used instead. Each matched element
 * becomes one item marked selected.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.AnimeApp
import java.io.BufferedReader
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

class RecentAssetLoader(private val context: Context) : PagedListSource {

    override fun loadPage(page: Int): MutableList<CartoonItem> {
        val inputStream = context.assets.open("recent.html")
        val html: String = inputStream.bufferedReader().use(BufferedReader::readText)
        val list: MutableList<CartoonItem> = mutableListOf()
        val config = AnimeApp.getConfig(context)
        // Throws if the config lacks the crawl settings; when called from
        // BackgroundLoader.loadPagedList, that failure reaches the listener as onError.
        val crawlRecent = config.configSite?.gogo?.crawlRecent!!
        var doc: Element = Jsoup.parse(html)
        // Outside demo mode the bundled page is replaced by the live one
        if (!AnimeApp.isDemoMode(context)) {
            doc = DocumentFetcher.fetchDocument(config.configSite?.gogo?.recentSub)
        }
        for (ele in doc.select(crawlRecent.esAnime)) {
            val item = CartoonItem()
            item.setTitle(ele.select(crawlRecent.eTitle)?.first()?.text())
            item.setImg(crawlRecent.headerImg + ele.select(crawlRecent.eImg)?.first()?.attr("src"))
            item.setUrl(crawlRecent.headerUrl + ele.select(crawlRecent.eUrl)?.first()?.attr("href"))
            item.setSelected(true)
            list.add(item)
        }
        return list
    }

}
