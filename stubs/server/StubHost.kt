// Stand-in for the two hosts the app talks to, which can't be had here: the config host
// (AppConstants.firebaseUrl) and the anime site the config names. One small HTTP server on
// 127.0.0.1 computes every answer from the request and titles.txt beside this file: the config, the
// site's pages, and a one-colour picture for every .png address (covers, promo icons).
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

class StubHost(port: Int = 0, private val status: String = "ONLINE") {
    class Title(val id: Int, val name: String, val lists: List<String>, val episodes: Int, val summary: String) {
        val slug = name.lowercase().replace(' ', '-')
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val base get() = "http://127.0.0.1:${server.address.port}/"
    val titles = File(System.getProperty("stub.titles", "stubs/server/titles.txt")).readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .mapIndexed { i, line -> line.split('|').let { Title(i + 1, it[0], it[1].split(','), it[2].toInt(), it[3]) } }

    fun start(): StubHost {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        // With no executor set, the server answers one exchange at a time on its dispatcher
        // thread, whereas a real host serves requests side by side.
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val page = query["page"]?.toIntOrNull() ?: 1
        val episode = Regex("/(.+)-episode-(\\d+)").matchEntire(path)
        // The /embed and /mirror links that playerPage hands out, and the config's /app and /promo
        // pages, match no case here and answer 404, so no video lies behind a chosen server.
        val body: String? = when {
            path == "/com_sollerex_animehd181220.json" -> configJson(status, base)
            path == "/popular" -> listPage("popular", page)
            path == "/new-season" -> listPage("new", page)
            path == "/movies" -> listPage("movie", page)
            path == "/search" -> listPage(null, page, query["keyword"] ?: "")
            path.startsWith("/recent/") -> recentPage(path.removePrefix("/recent/"))
            path.startsWith("/category/") -> titles.find { "/category/${it.slug}" == path }?.let { detailPage(it) }
            path == "/episodes" -> titles.find { it.id.toString() == query["id"] }
                ?.let { episodeList(it, query["ep_end"]?.toIntOrNull() ?: 0) }
            episode != null -> titles.find { it.slug == episode.groupValues[1] }
                ?.takeIf { episode.groupValues[2].toInt() in 1..it.episodes }?.let { playerPage(it, episode.groupValues[2].toInt()) }
            else -> null
        }
        val image = if (path.endsWith(".png")) png(path) else null
        val bytes = image ?: (body ?: "not found").toByteArray()
        exchange.responseHeaders.add("Content-Type", when {
            image != null -> "image/png"
            path.endsWith(".json") -> "application/json"
            else -> "text/html; charset=utf-8"
        })
        exchange.sendResponseHeaders(if (image == null && body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A small picture of one solid colour computed from its address, so that each cover and icon tells itself apart. */
    private fun png(path: String): ByteArray {
        val image = BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB)
        val rgb = Color.HSBtoRGB((path.hashCode() and 0xFFFF) / 65536f, 0.6f, 0.8f)
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun item(href: String, name: String, slug: String) =
        "<li><div class=\"img\"><a href=\"$href\"><img src=\"/img/$slug.png\"></a></div><p class=\"name\"><a href=\"$href\">$name</a></p></li>\n"

    private fun listPage(list: String?, page: Int, keyword: String = ""): String {
        val matches = titles.filter { (list == null || list in it.lists) && it.name.contains(keyword, ignoreCase = true) }
        val items = matches.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).joinToString("") { item("/category/${it.slug}", it.name, it.slug) }
        return "<html><body><div class=\"last_episodes\"><ul class=\"items\">\n$items</ul></div></body></html>"
    }

    private fun recentPage(list: String): String {
        val items = titles.filter { list in it.lists }
            .joinToString("") { item("/${it.slug}-episode-${it.episodes}", "${it.name} Episode ${it.episodes}", it.slug) }
        return "<html><body><ul class=\"items\">\n$items</ul></body></html>"
    }

    private fun detailPage(title: Title) = """<html><body>
        <div class="anime_info_body_bg"><img src="/img/${title.slug}.png"><h1>${title.name}</h1>
        <p class="type">${title.summary}</p></div>
        <ul id="episode_page"><li><a href="#" ep_start="0" ep_end="${title.episodes}">1-${title.episodes}</a></li></ul>
        <input type="hidden" id="movie_id" value="${title.id}">
        </body></html>"""

    private fun episodeList(title: Title, end: Int) = (minOf(end, title.episodes) downTo 1)
        .joinToString("", "<ul id=\"episode_related\">\n", "</ul>") { "<li><a href=\" /${title.slug}-episode-$it\">EP $it</a></li>\n" }

    private fun playerPage(title: Title, episode: Int): String {
        val host = base.removePrefix("http:").trimEnd('/')
        return """<html><body><div class="anime_video_body"><h1>${title.name} Episode $episode</h1></div>
        <div class="anime_muti_link"><ul>
        <li><a href="#" data-video="$host/embed/${title.slug}-$episode">Main server Choose this server</a></li>
        <li><a href="#" data-video="${base}mirror/${title.slug}-$episode">Mirror Choose this server</a></li>
        </ul></div></body></html>"""
    }

    companion object {
        const val PAGE_SIZE = 8

        /** The config the app fetches: status, ad ids, promos, domain move, and the site's addresses and selectors. */
        fun configJson(status: String, base: String, hash: String = "1"): String {
            val site = base.trimEnd('/')
            return """{"config_app":{"app_status":"$status","app_info_title":"Notice","app_info_desc":"Please read","app_info_url":"$site/app"},
             "config_fan":{"testid":"TEST#","banner_rec":"banner","inter":"inter"},"config_unityads":{"appid":"game","inter":"video"},
             "config_promoads":{"promo_native":{"url":"$site/promo","icon":"$site/promo.png","package":"com.example.promo"},
              "promo_banner":{"url":"$site/promo","icon":"$site/promo.png","package":"com.example.promo"},
              "promo_dialog":{"url":"$site/promo","icon":"$site/promo.png","package":"com.example.promo"}},
             "config_site":{"gogo":{"re_domain":{"old":"old-domain.invalid","new":"${site.removePrefix("http://")}","hash":"$hash"},
              "popular":"$site/popular?page=","new_seasson":"$site/new-season?page=","movie":"$site/movies?page=",
              "recent_sub":"$site/recent/sub","recent_dub":"$site/recent/dub","recent_china":"$site/recent/china",
              "search":"$site/search?keyword={keyword}&page=","list_episode":"$site/episodes?id={id}&ep_end={epend}",
              "crawl_list":{"eTitle":"p.name>a","headerUrl":"$site","headerImg":"$site"},"crawl_recent":{"headerUrl":"$site","headerImg":"$site"},
              "crawl_detail":{"headerEpisode":"$site"},"crawl_list_server":{"eTitle":"div.anime_video_body>h1"}}}}"""
        }
    }
}

/** Runs the server on its own: StubHost [port] [app_status]. */
fun main(args: Array<String>) {
    val host = StubHost(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1) ?: "ONLINE").start()
    println("stub host at ${host.base}")
}
