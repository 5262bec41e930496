/*
 * Turns one page of a listing into items by parsing the bundled HTML asset, or outside demo mode a
 * fetched page, and reading each entry's title, image and link with selectors taken from the app
 * config.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.AnimeApp
import org.jsoup.Jsoup

class CrawlListProvider(private val context: Context) : PagedListSource {

  override fun loadPage(page: Int): List<CartoonItem> {
    val result = arrayListOf<CartoonItem>()
    val data = AnimeApp.getConfig(context)
    val crawlList = data.configSite?.gogo?.crawlList
    // The bundled page is always parsed; outside demo mode it is replaced by the fetched page.
    val html = context.assets.open("crawl_list.html").bufferedReader(Charsets.UTF_8).use {
      it.readText()
    }
    var document = Jsoup.parse(html)
    if (!AnimeApp.isDemoMode(context)) {
      val newSeason = data.configSite?.gogo?.newSeason
      // The page number is appended as text to the configured base, so page 3 requests that base
      // followed by "3".
      document = DocumentFetcher.fetchDocument("$newSeason$page")
    }
    for (ele in document.select(crawlList?.esAnime)) {
      val item = CartoonItem()
      item.setTitle(ele.select(crawlList?.eTitle)?.first()?.text())
      // Configured prefixes are joined to the raw attribute values to form the stored image and
      // link addresses.
      item.setImg(crawlList?.headerImg + ele.select(crawlList?.eImg)?.first()?.attr("src"))
      item.setUrl(crawlList?.headerUrl + ele.select(crawlList?.eUrl)?.first()?.attr("href"))
      result.add(item)
    }
    return result
  }
}
