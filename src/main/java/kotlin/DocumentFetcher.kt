/*
 * Downloads a page with Jsoup and returns it parsed as a Document; network or HTTP failures
 * surface as IOException.
 */
package kotlin

import java.io.IOException
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class DocumentFetcher {

    companion object {

        @Throws(IOException::class)
        fun fetchDocument(url: String?): Document {
            // The timeout is in milliseconds, so 30000 allows 30 seconds.
            return Jsoup.connect(url).timeout(30000)
                .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36")
                .get()
        }
    }
}
