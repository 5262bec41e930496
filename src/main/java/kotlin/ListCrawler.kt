/*
 * Scrapes one page of the cartoon listing into items with a title, image and URL, using selectors
 * from the site config. Demo mode reads the bundled list page instead of fetching.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.AnimeApp
import org.jsoup.Jsoup

class ListCrawler(private val context: Context) : PagedListSource {
    override fun loadPage(page: Int): List<CartoonItem> {
        val items = ArrayList<CartoonItem>()
        val config = AnimeApp.getConfig(context)
        val crawlListConfig = config.configSite?.gogo?.crawlList
        var doc = Jsoup.parse(context.assets.open("crawl_list.html").bufferedReader().use { it.readText() })
        if (!AnimeApp.isDemoMode(context)) {
            // The page number is appended to the configured movie URL, so page 2 fetches that URL
            // ending in 2.
            doc = DocumentFetcher.fetchDocument(config.configSite?.gogo?.movie + page)
        }
        for (item in doc.select(crawlListConfig?.esAnime)) {
            val dataItem = CartoonItem()

            dataItem.setTitle(item.select(crawlListConfig?.eTitle)?.first()?.text())
            // A missing element or header is concatenated as the text null in the image or link
            // string.
            dataItem.setImg(crawlListConfig?.headerImg + item.select(crawlListConfig?.eImg)?.first()?.attr("src"))
            dataItem.setUrl(crawlListConfig?.headerUrl + item.select(crawlListConfig?.eUrl)?.first()?.attr("href"))

            items.add(dataItem)
        }

        return items
    }
}
