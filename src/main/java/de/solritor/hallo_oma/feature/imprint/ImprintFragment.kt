/*
 * Shows the imprint page: WebsiteFragment loads the link_imprint string's URL into the WebView
 * that FragmentImprintBinding supplies.
 */
package de.solritor.hallo_oma.feature.imprint

import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.databinding.FragmentImprintBinding
import de.solritor.hallo_oma.feature.WebsiteFragment

class ImprintFragment : WebsiteFragment(R.string.link_imprint, { inflater, container ->
    FragmentImprintBinding.inflate(inflater, container, false).let { it.root to it.webview }
})
