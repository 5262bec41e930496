/*
 * Builds a list of recent entries by parsing HTML with CSS selectors taken from the site config,
 * one CartoonItem per matched element. In demo mode the bundled recent.html is parsed; otherwise a
 * fetched document is used.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.AnimeApp
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import org.jsoup.Jsoup

class RecentLoader (private val context: Context) : PagedListSource {
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    override fun loadPage(page: Int): List<CartoonItem> {
        val list = ArrayList<CartoonItem>()
        val data = AnimeApp.getConfig(context)
        // The !! throws NullPointerException when any step of this config path is null.
        val crawlRecent = data.configSite?.gogo?.crawlRecent!!
        // The bundled page is always parsed; outside demo mode the live page replaces it
        var doc = Jsoup.parse(context.assets.open("recent.html").bufferedReader()
            .use { it.readText() })
        if (!AnimeApp.isDemoMode(context)) {
            val url = data.configSite?.gogo?.recentDub
            doc = DocumentFetcher.fetchDocument(url)
        }

        doc.select(crawlRecent.esAnime).forEach { element ->
            val item = CartoonItem()
            item.setTitle(element.select(crawlRecent.eTitle)?.first()?.text())
            // The image and link join a prefix from config to an attribute of the first match;
            // when nothing matches, the text "null" follows the prefix.
            item.setImg("${crawlRecent.headerImg}${element.select(
                crawlRecent.eImg
            )?.first()?.attr("src")}")
            item.setUrl("${crawlRecent.headerUrl}${element.select(
                crawlRecent.eUrl
            )?.first()?.attr("href")}")
            item.setSelected(true)
            list.add(item)
        }
        return list
    }

}
