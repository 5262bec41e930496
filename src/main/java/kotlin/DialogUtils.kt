/*
 * Builds and shows alert dialogs: a web page with one button, a confirm prompt, an image promo,
 * and a rating prompt gated by stored preferences. Each one except the rating prompt is set
 * non-cancelable, so it closes only through its buttons. The privacy and rating methods cast the
 * given Context to Activity to reach its layout inflater. The rating prompt reads the app-open
 * count and a rated flag from Prefs and may set that flag or open the store page.
 */
package kotlin

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.sollerex.animehd181220.R

class DialogUtils {

    companion object Dialogs {

        fun showPrivacyDialog(
            context: Context,
            title: String,
            url: String,
            positiveButtonText: String,
            positiveListener: DialogInterface.OnClickListener?
        ) {
            // The cast throws ClassCastException when the context is not an Activity.
            val view = (context as Activity).layoutInflater.inflate(R.layout.layout_privacy, null)
            view.findViewById<WebView>(R.id.webView).loadUrl(url)
            // A null positive listener still leaves a button that closes the dialog when pressed.
            AlertDialog.Builder(context)
                .setTitle(title).setCancelable(false).setView(view)
                .setPositiveButton(positiveButtonText, positiveListener).show()
        }

        fun showConfirmDialog(
            context: Context,
            title: String,
            message: String,
            positiveButtonText: String,
            positiveListener: DialogInterface.OnClickListener?,
            negativeListener: DialogInterface.OnClickListener? = null
        ) {
            // The cancel button runs the negative listener when one is given, else only dismisses the
            // dialog; the positive listener runs only for the positive button.
            AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveButtonText, positiveListener)
                .setNegativeButton(
                    context.resources.getString(R.string.cancel),
                    negativeListener ?: DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                    }
                ).show()
        }

        fun showPromoDialog(
            activity: Activity, img: String,
            positiveListener: DialogInterface.OnClickListener?,
            negativeListener: DialogInterface.OnClickListener?
        ) {
            val view = activity.layoutInflater.inflate(R.layout.layout_dialog_promo, null)
            val imgPromo = view.findViewById<ImageView>(R.id.imgPromo)
            imgPromo.showImageURL(img)
            val builder = AlertDialog.Builder(activity)
            // The block inside also changes the same builder, so the later show call sees all of
            // these settings.
            builder.setView(view).also {
                builder.setCancelable(false)
                // Labels here are fixed text, while showConfirmDialog reads its cancel label from
                // resources.
                builder.setPositiveButton("OK", positiveListener)
                builder.setNegativeButton("Cancel", negativeListener)
            }
            builder.show()
        }

        /**
         * Reads the open count on each check; for example, counts 4, 12 and 24 show the dialog,
         * while 0, 8 and 13 do not, since 8 is neither 4 nor a multiple of 12.
         */
        fun showRatingDialogIfNeeded(context: Context) {
            // Asked at count 4 and at every multiple of 12, until the app has been rated
            if ((Prefs.getInt(context, Prefs.openAppCount) >= 12 &&
                        Prefs.getInt(
                            context,
                            Prefs.openAppCount
                        ) % 12 == 0) || Prefs.getInt(
                    context,
                    Prefs.openAppCount
                ) == 4
            ) {
                // Only a rating above 3 sets rateKey, so after a lower rating the prompt comes
                // back at the next count that qualifies.
                if (!Prefs.getBoolean(context, Prefs.rateKey)) {
                    val view = (context as Activity).layoutInflater.inflate(R.layout.layout_rating, null)
                    val tvLater = view.findViewById<TextView>(R.id.tvLater)
                    val tvRate = view.findViewById<TextView>(R.id.tvRate)
                    val ratingBar = view.findViewById<RatingBar>(R.id.ratingbar)
                    // This builder is never made non-cancelable, so unlike the others this dialog
                    // can be dismissed without pressing either text.
                    val dialog = AlertDialog.Builder(context).setView(view).show()
                    tvLater.setOnClickListener { dialog.dismiss() }
                    tvRate.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // A rating of 4 or 5 marks the app as rated, and 3 does not.
                            if (ratingBar.rating > 3f) {
                                Prefs.putBoolean(context, Prefs.rateKey, true)
                            }
                            // Zero stars also opens the store page but leaves the app unrated; a
                            // rating above 0 and up to 3 only closes the dialog.
                            if (ratingBar.rating > 3f || ratingBar.rating == 0f) {
                                val url = "https://play.google.com/store/apps/details?id=" +
                                        context.packageName
                                context.openInBrowser(url)
                                dialog.dismiss()
                            } else {
                                dialog.dismiss()
                            }
                        }
                    })
                }
            }
        }

    }
}
