/*
 * Shows a menu entry's web page in a WebView. onCreateView inflates the binding. onViewCreated
 * then sets up the client that shows and hides the progress bar, wires the navigation buttons and
 * loads the URL that pageUrl reads from the entry model. The model is read only there, so it has
 * to be set before the view is created.
 */
package com.prinorel.core.ui.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norlazo.models.menuItems.ExternalWebMenuItemModel
import com.norlazo.models.menuItems.FeaturedWebMenuItemModel
import com.prinorel.core.databinding.FragmentScreenWebBinding

/**
 * Shows the page of a WEB_PAGE or FEATURED_WEB_PAGE entry, with back, forward and reload buttons.
 * Links stay inside the WebView.
 */
class WebViewFragment : BaseMenuFragment() {

    companion object {
        fun newInstance() = WebViewFragment()
    }

    /**
     * Set in onCreateView; every later use comes after it.
     */
    private lateinit var binding: FragmentScreenWebBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentScreenWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            contentWbv.settings.javaScriptEnabled = true
            // With a client set, links load in this WebView instead of another app.
            contentWbv.webViewClient = object : WebViewClient() {
                // Runs for every navigation, including back, forward and reload, so the bar shows
                // on each new load.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    prgLoading.visibility = View.VISIBLE
                }

                // Hides the bar again when the load ends.
                override fun onPageFinished(view: WebView?, url: String?) {
                    prgLoading.visibility = View.GONE
                }
            }

            // At either end of the history these buttons do nothing.
            btnPre.setOnClickListener {
                if (contentWbv.canGoBack()) contentWbv.goBack()
            }
            btnNext.setOnClickListener {
                if (contentWbv.canGoForward()) contentWbv.goForward()
            }
            btnReload.setOnClickListener {
                contentWbv.reload()
            }

            // An entry without a URL leaves the page blank.
            pageUrl()?.let {
                contentWbv.loadUrl(it)
            }
        }
    }

    /**
     * A featured entry keeps its URL under moreInfo; any other model type gives null.
     */
    private fun pageUrl(): String? {
        return when (val menuItem = getMenuItemModel()) {
            is FeaturedWebMenuItemModel -> menuItem.moreInfo?.url
            is ExternalWebMenuItemModel -> menuItem.url
            else -> null
        }
    }
}
