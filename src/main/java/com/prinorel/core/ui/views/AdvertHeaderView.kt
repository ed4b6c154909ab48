/*
 * Shows an HTML advert for the current station in a WebView, or collapses when that station has no
 * adverts. Construction inflates the layout and runs setup, which reads the station index from
 * StationManager and the advert HTML from AppModelHelper. Link taps inside the advert go through
 * AdWebClient, which opens valid URLs in an external activity.
 */
package com.prinorel.core.ui.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.RadioServersSkinsApp
import com.prinorel.core.databinding.ViewLayoutAdsBinding
import com.prinorel.core.services.StationManager

class AdvertHeaderView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(
    context,
    attrs,
    defStyleAttr
) {

    private val binding: ViewLayoutAdsBinding =
        ViewLayoutAdsBinding.inflate(
            LayoutInflater.from(getContext()), this, true
        )

    init {
        setup()
    }

    private fun setup() {
        // GONE rather than INVISIBLE, so the header takes no layout space; the WebView is then
        // never configured or loaded.
        if (!AppModelHelper.hasAdverts(StationManager.currentStation.stationInd)) {
            visibility = View.GONE
            return
        }

        with(binding.advertWbv) {
            setBackgroundColor(Color.TRANSPARENT)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            webViewClient = AdWebClient()

            with(settings) {
                builtInZoomControls = false
                javaScriptEnabled = true
            }
        }

        // When no content comes back, nothing is loaded, so the view stays configured but empty
        // and transparent.
        AppModelHelper.getAdvertContent(StationManager.currentStation.stationInd)
            ?.let { binding.advertWbv.loadDataWithBaseURL(null, it, "text/html", "utf-8", null) }
    }

    inner class AdWebClient : WebViewClient() {

        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }

        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
            launchAdInBrw(url)

        /**
         * The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
         * start from it. Returning false for an invalid URL lets the WebView load that URL itself.
         */
        private fun launchAdInBrw(url: String): Boolean =
            if (URLUtil.isValidUrl(url)) {
                RadioServersSkinsApp.applicationContext().startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                true
            } else false
    }
}
