/*
 * Builds a tree with one root item whose children are the video servers listed on a page. The
 * selectors and the URL attribute come from the app's site config. In demo mode the page is a
 * bundled asset instead of a network fetch.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.AnimeApp
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class ServerListLoader(private val context: Context) : ItemSource {

    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    override fun fetchItem(url: String): CartoonItem? {
        val root = CartoonItem()
        val children = ArrayList<CartoonItem>()

        // Site Config
        val siteConfig = AnimeApp.getConfig(context).configSite
        val serverConfig = siteConfig?.gogo?.crawlListServer

        // Fake Data for Demo Mode
        var document: Document =
            Jsoup.parse(context.assets.open("crawl_player.html").bufferedReader().use { it.readText() })
        // The asset is always parsed first, then replaced by the live page unless demo mode is on.
        if (!AnimeApp.isDemoMode(context)) {
            document = DocumentFetcher.fetchDocument(url)
        }

        // Parse Server List
        val servers = document.select(serverConfig?.esAnime)
        var checked = true

        for (element in servers) {
            val child = CartoonItem()
            val title = element.text()
                .lowercase(Locale.getDefault()).replace("Choose this server".lowercase(Locale.getDefault()), "")

            child.setTitle(title)
            child.setUrl(element.attr(serverConfig?.attrUrl))
            if (child.getUrl()!!.startsWith("//")) {
                child.setUrl("https:${child.getUrl()}")
            }
            if (child.getUrl()!!.startsWith("://")) {
                child.setUrl("https${child.getUrl()}")
            }
            // Only the first server is marked checked, because the flag is cleared after each
            // iteration.
            if (checked) {
                child.setChecked(true)
            }
            checked = false
            children.add(child)
        }

        // Add to root
        root.getChildren().addAll(children)

        // Find Title
        val elements = document.select(serverConfig?.eTitle)
        // The root title is the text of the first title match, or null if nothing matches.
        val title = elements?.first()?.text()
        root.setTitle(title)
        return root
    }

}
