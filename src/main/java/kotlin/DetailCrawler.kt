/*
 * Fills the holder's current cartoon with category text and an episode list, scraped with CSS
 * selectors from the site config. It starts from a bundled HTML page and replaces it with the
 * fetched detail page outside demo mode. It then reads the last episode position and movie id and
 * builds the episode list URL. Episodes come from that page, and the ones already stored are
 * marked as checked.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.AnimeApp
import com.sollerex.animehd181220.network.data.ConfigApp
import org.jsoup.Jsoup

class DetailCrawler(private val context: Context) : ItemLoader {
    override fun load(): CartoonItem {
        val holder = MainViewModelHolder.getInstance()
        val data = holder.getCurrentItem()
        val config = AnimeApp.getConfig(context)
        val crawlDetail = config.configSite?.gogo?.crawlDetail
        // The bundled page is parsed first so that demo mode has a document to read without
        // network access.
        var doc = Jsoup.parse(context.assets.open("crawl_detail.html").bufferedReader().use { it.readText() })

        if (!AnimeApp.isDemoMode(context)) {
            doc = DocumentFetcher.fetchDocument(data?.getUrl())
        }
        data?.setCategory(doc.select(crawlDetail?.eSummary).text())

        val eEpend = doc.select(crawlDetail?.mElementLastPos)
        var end = eEpend.last()?.attr(crawlDetail?.attrLastPos)
        val eId = doc.getElementById(crawlDetail?.mElementMovieId)
        var id = eId?.attr(crawlDetail?.attrMovieIdValue)

        // In demo status placeholder values are used so the bundled page is read
        if (config.configApp.appStatus == ConfigApp.AppStatus.DEMO) {
            end = "a"
            id = "a"
        }
        if (end != null && id != null) {
            val host = config.configSite?.gogo?.listEpisode
            // Each placeholder is replaced by text, so id 12 and end 50 put 12 where {id} was and
            // 50 where {epend} was. A null template leaves url null, and no episodes are read.
            val url = host?.replace("{id}", id)?.replace("{epend}", end)

            if (!url.isNullOrEmpty()) {
                if (config.configApp.appStatus != ConfigApp.AppStatus.DEMO) {
                    doc = Jsoup.connect(url).timeout(30000).get()
                }
                val eItems = doc.select(crawlDetail?.mElementEpisodes)
                // Existing children are cleared before adding, so repeated loads do not duplicate
                // episodes.
                data?.getChildren()?.clear()
                for (e in eItems) {
                    val epItem = CartoonItem()
                    epItem.setSelected(true)
                    epItem.setTitle(e.text())
                    epItem.setUrl(crawlDetail?.headerEpisode + e.attr(crawlDetail?.attrEpisode).trim())

                    data?.getChildren()?.add(epItem)
                }
                // Episodes whose URL equals a stored episode URL for this series are marked
                // checked.
                for (item in StorageConfig.loadEpisodes(data?.getUrl())) {
                    for (e in data!!.getChildren()) {
                        if (item.getUrl() == e.getUrl()) {
                            e.setChecked(true)
                        }
                    }
                }
            }
        }

        // Without a current item, a new empty CartoonItem is returned.
        return data ?: CartoonItem()
    }
}
