/*
 * Checks that, for a logged-in account, the drawer items for privacy, imprint and FAQ each open
 * their own fragment in the main activity's nav host. It also checks that the fragment's web view
 * has loaded the link from the matching string resource. The three items are tapped one after
 * another through the drawer menu, so each step starts from the page the previous one left
 * showing.
 */
package de.solritor.hallo_oma.feature

import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.feature.faq.FaqFragment
import de.solritor.hallo_oma.feature.imprint.ImprintFragment
import de.solritor.hallo_oma.feature.privacy.PrivacyFragment
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebsiteFragmentTest : AppTest() {

    @Test
    fun drawerItemsShowPrivacyImprintAndFaqPages() {
        loggedInAccount()
        val activity = startActivity<MainActivity>()
        // The nav host's child fragment manager holds the shown destination as its primary
        // navigation fragment, so the page on screen is read from there.
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment

        listOf(
            Triple(R.id.nav_privacy, PrivacyFragment::class.java, R.string.link_privacy),
            Triple(R.id.nav_imprint, ImprintFragment::class.java, R.string.link_imprint),
            Triple(R.id.nav_faq, FaqFragment::class.java, R.string.link_faq)
        ).forEach { (item, fragmentClass, link) ->
            activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
            // The navigation may finish after the menu action returns. The wait on the fragment's
            // class therefore comes before the fragment's view is read.
            waitFor { navHost.childFragmentManager.primaryNavigationFragment?.javaClass == fragmentClass }

            val webView = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
                .findViewById<WebView>(R.id.webview)
            assertEquals(string(link), shadowOf(webView).lastLoadedUrl)
        }
    }
}
