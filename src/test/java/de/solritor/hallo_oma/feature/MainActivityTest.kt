/*
 * Drives the main screen's navigation drawer, back handling and floating action button, reading
 * the NavController's current destination, the toolbar and the button's visibility after each
 * step.
 */
package de.solritor.hallo_oma.feature

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitForAlert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * These extension properties look their view up again on every access, so they always see the
     * activity's current views.
     */
    private val MainActivity.drawer get() = findViewById<DrawerLayout>(R.id.drawer_layout)
    private val MainActivity.toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val MainActivity.fab get() = findViewById<View>(R.id.message_creation_fab)
    /**
     * Null until the navigation graph has a current destination.
     */
    private val MainActivity.destination
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment)
            .navController.currentDestination?.id

    /**
     * The drawer is opened without animation; the item's handler then closes it with an animation,
     * which settleDrawer runs to its end.
     */
    private fun MainActivity.selectDrawerItem(id: Int) {
        drawer.openDrawer(GravityCompat.START, false)
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        settleDrawer()
    }

    /** Robolectric draws no frames, so the drawer's slide animation is stepped here as a frame would. */
    private fun MainActivity.settleDrawer() = repeat(20) {
        // Twenty steps of 50 ms advance the looper clock by one second, and computeScroll moves
        // the drawer on by each step, enough to finish a close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        drawer.computeScroll()
    }

    @Test
    fun drawerShowsEmailAndItsItemsOpenTheirDestinations() {
        // Both names are saved so the account counts as having valid settings, which leaves the
        // messages screen and its button usable.
        val account = loggedInAccount("Oma Erna", "Haus Lindenhof")
        val activity = startActivity<MainActivity>()

        val header = activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals(account.email, header.findViewById<AppCompatTextView>(R.id.email_text_view).text.toString())
        assertEquals(string(R.string.fragment_messages_title), activity.toolbar.title.toString())
        assertEquals(View.VISIBLE, activity.fab.visibility)

        // The list ends on nav_messages, so the loop also checks coming back to the start
        // destination.
        listOf(
            R.id.nav_my_data to R.string.fragment_my_data_title, R.id.nav_privacy to R.string.nav_privacy,
            R.id.nav_imprint to R.string.nav_imprint, R.id.nav_faq to R.string.nav_faq,
            R.id.nav_messages to R.string.fragment_messages_title
        ).forEach { (id, title) ->
            activity.selectDrawerItem(id)
            assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START))
            assertEquals(id, activity.destination)
            assertEquals(string(title), activity.toolbar.title.toString())
            // Top-level destinations: the toolbar offers the drawer, not an up arrow.
            assertEquals(string(androidx.navigation.ui.R.string.nav_app_bar_open_drawer_description),
                activity.toolbar.navigationContentDescription)
            // The button shows only on the messages destination; every other destination hides it.
            assertEquals(if (id == R.id.nav_messages) View.VISIBLE else View.GONE, activity.fab.visibility)
        }
    }

    @Test
    fun backClosesAnOpenDrawerFirst() {
        loggedInAccount("Oma Erna", "Haus Lindenhof")
        val activity = startActivity<MainActivity>()
        // Opened without animation, so the drawer is open at once, before back is pressed.
        activity.drawer.openDrawer(GravityCompat.START, false)

        activity.onBackPressed()

        activity.settleDrawer()
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START))
        // The back press is used up by closing the drawer, so the activity stays open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun fabWithoutSavedDataOffersMyData() {
        // An empty residence makes the saved settings invalid, so the button shows an error
        // instead of starting a message.
        loggedInAccount(recipient = "Oma Erna", residence = "")
        val activity = startActivity<MainActivity>()

        activity.fab.performClick()
        // click() uses the neutral button, which leads to the My data destination.
        waitForAlert(string(R.string.error_alert_missing_infos)).click()

        assertEquals(R.id.nav_my_data, activity.destination)
        assertEquals(View.GONE, activity.fab.visibility)
    }
}
