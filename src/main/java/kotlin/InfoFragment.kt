package kotlin

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sollerex.animehd181220.AnimeApp
import com.sollerex.animehd181220.R
import com.sollerex.animehd181220.widget.customview.ImageViewCustom
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

/**
 * Shows an item's details together with a promo image and a Facebook banner ad.
 */
class InfoFragment : Fragment() {
    lateinit var adViewFan: AdView

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so nothing is attached here; the fragment adds the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_info, null)
    }

    /**
     * The container is cleared before the new ad view is added, so repeated calls keep only one
     * banner. It needs the fragment's view, so call it only after onViewCreated.
     */
    fun loadAd() {
        // The placement ID is the two parts joined as text, e.g. "12" and "34" give "1234".
        val placementId = AnimeApp.getConfig(context!!).configFAN.testid + AnimeApp.getConfig(context!!).configFAN.bannerRec
        // Instantiate an AdView object, releasing the one that an earlier view of this fragment held.
        if (::adViewFan.isInitialized) adViewFan.destroy()
        adViewFan = AdView(context, placementId, AdSize.RECTANGLE_HEIGHT_250)

        // Find the Ad Container
        val adContainer = requireView().findViewById<FrameLayout>(R.id.adContainer)
        adContainer.removeAllViews()
        // Add the ad view to the container
        adContainer.addView(adViewFan)
        // Request an ad
        adViewFan.loadAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val promoNative = AnimeApp.getConfig(context!!).configPromoads.promoNative
        requireView().findViewById<ImageView>(R.id.imgNative).showImageURL(promoNative?.icon)
        requireView().findViewById<ImageView>(R.id.imgNative).setOnClickListener {
            // Opening the promo link can throw, e.g. when no app handles the URL. The error is
            // logged and the click does nothing.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(promoNative?.url)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs here because loadAd needs requireView, which is valid only once the view is
        // created.
        loadAd()
    }

    /**
     * The fragment's view must exist. A null item passes null to the image and both text fields.
     */
    fun showItem(item: CartoonItem?) {
        requireView().findViewById<ImageViewCustom>(R.id.imgItem).showImageURL(item?.getImg())
        requireView().findViewById<TextView>(R.id.tvItem).text = item?.getTitle()?.showAsHtml()
        requireView().findViewById<TextView>(R.id.tvSum).text = item?.getCategory()?.showAsHtml()
    }

    override fun onDestroy() {
        // The ad is released with the fragment rather than its view. adViewFan is assigned in
        // loadAd, which a fragment destroyed before its view was made never ran.
        if (::adViewFan.isInitialized) adViewFan.destroy()
        super.onDestroy()
    }
}
