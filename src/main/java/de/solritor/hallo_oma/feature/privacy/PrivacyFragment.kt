/*
 * Shows the privacy page: WebsiteFragment loads the link_privacy string's URL into the WebView
 * that FragmentPrivacyBinding supplies.
 */
package de.solritor.hallo_oma.feature.privacy

import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.databinding.FragmentPrivacyBinding
import de.solritor.hallo_oma.feature.WebsiteFragment

class PrivacyFragment : WebsiteFragment(R.string.link_privacy, { inflater, container ->
    FragmentPrivacyBinding.inflate(inflater, container, false).let { it.root to it.webview }
})
