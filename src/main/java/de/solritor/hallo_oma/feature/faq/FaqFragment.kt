/*
 * Shows the FAQ page: WebsiteFragment loads the link_faq string's URL into the WebView of
 * FragmentFaqBinding.
 */
package de.solritor.hallo_oma.feature.faq

import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.databinding.FragmentFaqBinding
import de.solritor.hallo_oma.feature.WebsiteFragment

class FaqFragment : WebsiteFragment(R.string.link_faq, { inflater, container ->
    FragmentFaqBinding.inflate(inflater, container, false).let { it.root to it.webview }
})
