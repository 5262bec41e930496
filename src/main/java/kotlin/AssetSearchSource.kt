/*
 * Turns a search keyword into cartoon items by parsing HTML with Jsoup. In demo mode it parses the
 * bundled crawl_list.html, otherwise a fetched document. The CSS selectors come from the crawlList
 * section of the app config.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.AnimeApp
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Searches the cartoon list from the site, or from the bundled crawl_list.html asset when isDemoMode is set.
 */
class AssetSearchSource(private val context: Context) : SearchSource {
    
    override fun search(keyword: String): List<CartoonItem> {
        val list = arrayListOf<CartoonItem>()
        val data = AnimeApp.getConfig(context)
        val css = data.configSite?.gogo?.crawlList
        // The asset is read and parsed on every call, even when the fetched page then replaces it.
        val html = context.assets.open("crawl_list.html").bufferedReader().use { it.readText() }
        var doc: Document = Jsoup.parse(html)
        if (!AnimeApp.isDemoMode(context)) {
            // The keyword is handed straight to the fetcher, with no URL built around it.
            doc = DocumentFetcher.fetchDocument(keyword)
        }
        
        for (el in doc.select(css?.esAnime)) {
            val item = CartoonItem()
            item.setTitle(el.select(css?.eTitle)?.first()?.text())
            // Image and link paths from each element are prefixed with the configured headers.
            item.setImg(css?.headerImg + el.select(css?.eImg)?.first()?.attr("src"))
            item.setUrl(css?.headerUrl + el.select(css?.eUrl)?.first()?.attr("href"))
            list.add(item)
        }
        return list
    }
}
