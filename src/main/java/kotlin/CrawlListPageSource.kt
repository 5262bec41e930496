/*
 * Loads one page of the popular list as cartoon items. In demo mode it parses the bundled
 * crawl_list.html, otherwise the fetched page. It uses the same crawlList selectors that the
 * search source uses.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.AnimeApp
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class CrawlListPageSource(private val context: Context) : PagedListSource {
    override fun loadPage(page: Int): List<CartoonItem> {
        val list = arrayListOf<CartoonItem>()
        val data = AnimeApp.getConfig(context)
        val css = data.configSite?.gogo?.crawlList
        val html = context.assets.open("crawl_list.html").bufferedReader().use { it.readText() }
        var doc: Document = Jsoup.parse(html)
        if (!AnimeApp.isDemoMode(context)) {
            // The page number is appended to the configured popular prefix as text, so page 3
            // fetches that prefix followed by 3.
            doc = DocumentFetcher.fetchDocument(data.configSite?.gogo?.popular + page)
        }

        for (el in doc.select(css?.esAnime)) {
            val item = CartoonItem()
            item.setTitle(el.select(css?.eTitle)?.first()?.text())
            item.setImg(css?.headerImg + el.select(css?.eImg)?.first()?.attr("src"))
            item.setUrl(css?.headerUrl + el.select(css?.eUrl)?.first()?.attr("href"))
            list.add(item)
        }
        return list
    }
}
