/*
 * Converts an HTML string into styled text, using compact mode on Android N and later.
 */
package kotlin

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String.showAsHtml(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}
