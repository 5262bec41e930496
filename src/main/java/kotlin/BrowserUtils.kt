/*
 * Helpers for activities and contexts that open a URL in another app and check whether a network
 * is connected. ensureOnline calls isOnline and, when that returns false, shows a confirm dialog
 * whose button opens Wi-Fi settings. Callers should stop their work when ensureOnline returns
 * false.
 */
package kotlin

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings

fun Activity.openInBrowser(url: String?) {
    // Any failure, for example when no app can view the URL, only prints the stack trace, so the
    // caller gets no signal.
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    } catch (ex: java.lang.Exception) {
        ex.printStackTrace()
    }
}

fun Activity.ensureOnline(): Boolean {
    if (!isOnline()) {
        DialogUtils.Dialogs.showConfirmDialog(this, "Network is not available!", "No Internet Connection", "Setting", DialogInterface.OnClickListener { dialogInterface, i ->
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        })
        return false
    }
    return true
}

fun Context.isOnline(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // On API 23 and later the active network counts only if it has Wi-Fi, cellular or Ethernet
    // transport. Null capabilities or any other transport returns false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        return when {
            networkCapabilities != null && (
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    ) -> true

            else -> false
        }
    } else {
        // Older releases check the network-info type against the same three kinds.
        val activeNetworkInfo = connectivityManager.activeNetworkInfo ?: return false
        val type = activeNetworkInfo.type
        return type == ConnectivityManager.TYPE_WIFI ||
                type == ConnectivityManager.TYPE_MOBILE ||
                type == ConnectivityManager.TYPE_ETHERNET
    }
}
