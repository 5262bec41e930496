/*
 * Gson target for config_site: settings for gogo, given as plain strings, a domain record and
 * groups of crawl settings. Most nested strings default to values in CSS selector syntax, or to
 * HTML attribute names such as href or src. Since each class has a no-argument constructor, Gson
 * keeps those defaults for keys the JSON leaves out and replaces the rest. Fields typed as
 * nullable start null, so a missing gogo, string or crawl group reaches callers as null.
 */
package com.sollerex.animehd181220.network.data

import com.google.gson.annotations.SerializedName

class ConfigSite {
    /**
     * Null when config_site has no gogo key; every setting below is reached through it.
     */
    @SerializedName("gogo")
    val gogo: Gogo? = null

    class Gogo {
        /**
         * Null unless re_domain is present; its three strings then stay empty for any key the
         * object lacks.
         */
        @SerializedName("re_domain")
        val reDomain: ReDomain? = null

        @SerializedName("home")
        private val home: String? = null

        /**
         * These string settings have no default and stay null for any key the JSON omits.
         */
        @SerializedName("movie")
        val movie: String? = null

        @SerializedName("popular")
        val popular: String? = null

        @SerializedName("search")
        val search: String? = null

        @SerializedName("recent_china")
        val recentChina: String? = null

        @SerializedName("recent_dub")
        val recentDub: String? = null

        @SerializedName("list_episode")
        val listEpisode: String? = null

        @SerializedName("recent_sub")
        val recentSub: String? = null

        /**
         * The JSON key new_seasson and the property newSeason are spelled differently; only the
         * annotation's spelling is matched against the config.
         */
        @SerializedName("new_seasson")
        val newSeason: String? = null

        /**
         * Unlike the fields inside them, these group references have no default object: a group
         * absent from the JSON is null, and its built-in selector defaults never apply.
         */
        @SerializedName("crawl_list")
        val crawlList: CrawlList? = null

        @SerializedName("crawl_recent")
        val crawlRecent: CrawlRecent? = null

        @SerializedName("crawl_home")
        private val crawl_home: CrawlHome? = null

        @SerializedName("crawl_detail")
        val crawlDetail: CrawlDetail? = null

        @SerializedName("crawl_list_server")
        val crawlListServer: CrawlListServer? = null

        @SerializedName("crawl_genres")
        private val crawl_genres: CrawlGenres? = null

        class ReDomain {
            @SerializedName("old")
            val old: String = ""

            @SerializedName("new")
            val new: String = ""

            @SerializedName("hash")
            val hash: String = ""
        }

        /**
         * CrawlGenres and CrawlHome keep every field private: Gson still fills them by reflection,
         * but no code outside the class can read them.
         */
        class CrawlGenres {
            @SerializedName("esAnime")
            private val esAnime = "nav.genre>ul>li>a"

            @SerializedName("eTitle")
            private val eTitle = ""

            @SerializedName("eUrl")
            private val eUrl = ""

            @SerializedName("eImg")
            private val eImg = ""

            @SerializedName("attrUrl")
            private val attrUrl = "href"

            @SerializedName("attrImg")
            private val attrImg = ""

            @SerializedName("headerUrl")
            private val headerUrl = ""

            @SerializedName("headerImg")
            private val headerImg = ""
        }

        /**
         * Default selectors: esAnime "ul.items>li" picks li children of a ul with class items, and
         * eTitle ".name>a" picks a elements directly under an element with class name.
         */
        class CrawlRecent {
            @SerializedName("esAnime")
            val esAnime = "ul.items>li"

            @SerializedName("eTitle")
            val eTitle = ".name>a"

            @SerializedName("eUrl")
            val eUrl = "a"

            @SerializedName("eImg")
            val eImg = "img"

            @SerializedName("headerUrl")
            val headerUrl = ""

            @SerializedName("headerImg")
            val headerImg = ""
        }

        class CrawlHome {
            @SerializedName("esAnime")
            private val esAnime = "#load_recent_release>.last_episodes>ul>li"

            @SerializedName("eTitle")
            private val eTitle = ".name>a"

            @SerializedName("headerUrl")
            private val headerUrl = ""

            @SerializedName("headerImg")
            private val headerImg = ""

            @SerializedName("eUrl")
            private val eUrl = "a"

            @SerializedName("eImg")
            private val eImg = "div.img>a>img"

            @SerializedName("attrUrl")
            private val attrUrl = "href"

            @SerializedName("attrImg")
            private val attrImg = "src"
        }

        /**
         * Same fields as CrawlRecent plus attrUrl and attrImg, with a longer esAnime default and
         * eTitle ".name" without the trailing a step.
         */
        class CrawlList {
            @SerializedName("esAnime")
            val esAnime = "div.last_episodes>ul.items>li"

            @SerializedName("headerUrl")
            val headerUrl = ""

            @SerializedName("headerImg")
            val headerImg = ""

            @SerializedName("eTitle")
            val eTitle = ".name"

            @SerializedName("eUrl")
            val eUrl = "a"

            @SerializedName("eImg")
            val eImg = "img"

            @SerializedName("attrUrl")
            private val attrUrl = "href"

            @SerializedName("attrImg")
            private val attrImg = "src"
        }

        /**
         * Beside the shared e, header and attr fields, this group adds m-prefixed settings with
         * attribute names next to them; for example, mElementLastPos "ul#episode_page>li>a" picks
         * a elements in list items of the ul with id episode_page.
         */
        class CrawlDetail {
            @SerializedName("esAnime")
            private val esAnime = ""

            @SerializedName("eTitle")
            private val eTitle = "div.anime_info_body_bg>h1"

            @SerializedName("eUrl")
            private val eUrl = ""

            @SerializedName("eImg")
            private val eImg = "div.anime_info_body_bg>img"

            @SerializedName("headerEpisode")
            val headerEpisode = ""

            @SerializedName("headerUrl")
            private val headerUrl = ""

            @SerializedName("headerImg")
            private val headerImg = ""

            @SerializedName("eSummary")
            val eSummary = "div.anime_info_body_bg>p.type"

            @SerializedName("attrUrl")
            private val attrUrl = ""

            @SerializedName("attrImg")
            private val attrImg = "src"

            @SerializedName("mElementEpisodes")
            val mElementEpisodes = "ul#episode_related>li>a"

            @SerializedName("attrEpisode")
            val attrEpisode = "href"

            @SerializedName("mElementMovieId")
            val mElementMovieId = "movie_id"

            @SerializedName("attrMovieIdValue")
            val attrMovieIdValue = "value"

            @SerializedName("mElementLastPos")
            val mElementLastPos = "ul#episode_page>li>a"

            @SerializedName("attrLastPos")
            val attrLastPos = "ep_end"
        }

        /**
         * Here the attrUrl default names the data-video attribute instead of href, and esAnime
         * picks a elements in list items under .anime_muti_link.
         */
        class CrawlListServer {
            @SerializedName("esAnime")
            val esAnime = ".anime_muti_link>ul>li>a"

            @SerializedName("headerUrl")
            private val headerUrl = ""

            @SerializedName("headerImg")
            private val headerImg = ""

            @SerializedName("eTitle")
            val eTitle = ""

            @SerializedName("eUrl")
            private val eUrl = ""

            @SerializedName("eImg")
            private val eImg = ""

            @SerializedName("attrUrl")
            val attrUrl = "data-video"

            @SerializedName("attrImg")
            private val attrImg = ""
        }
    }
}
