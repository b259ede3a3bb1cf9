/*
 * Checks that MainActivity's network callback is registered and removed in step with its
 * lifecycle, with strict unregistration making any unmatched removal throw.
 */
package de.solritor.hallo_oma.core.util.network

import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.feature.MainActivity
import de.solritor.hallo_oma.loggedInAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectivityManagerTest : AppTest() {

    @Test
    fun mainActivityUnregistersOnlyWhatItRegistered() {
        loggedInAccount()
        val application = RuntimeEnvironment.getApplication()
        val system = shadowOf(application.getSystemService(android.net.ConnectivityManager::class.java))
        // As on a device: unregistering a callback that was never registered throws.
        system.setStrictUnregistration(true)

        // An activity that is created and destroyed without ever starting must not try to remove a
        // callback it never registered.
        Robolectric.buildActivity(MainActivity::class.java).create().destroy()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(1, system.networkCallbacks.size)
        // The callback is gone once the activity stops, and destroy afterwards must not remove it
        // a second time.
        activity.pause().stop()
        assertEquals(0, system.networkCallbacks.size)
        activity.destroy()
        assertEquals(0, system.networkCallbacks.size)
    }
}
