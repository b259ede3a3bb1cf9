package de.solritor.hallo_oma.feature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * Shows the page behind the string resource [link] in the WebView of the layout that [inflate]
 * returns as root view and WebView.
 */
open class WebsiteFragment(
    private val link: Int,
    private val inflate: (LayoutInflater, ViewGroup?) -> Pair<View, WebView>
) : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root must contain the WebView, since only root is handed back to the fragment.
        val (root, webView) = inflate(inflater, container)
        // Runs on every view creation, so a recreated view loads the page again from the start.
        webView.loadUrl(getString(link))
        return root
    }
}
