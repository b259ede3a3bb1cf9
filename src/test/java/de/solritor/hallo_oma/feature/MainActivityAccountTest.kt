/*
 * Covers log out and account deletion from the main screen's drawer: each ends on the login screen
 * with the saved user id, email and names reset, and the stub server then rejects the old session
 * or the deleted login.
 */
package de.solritor.hallo_oma.feature

import android.content.DialogInterface
import android.view.View
import com.google.android.material.navigation.NavigationView
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.core.repository.ApiUserRepository
import de.solritor.hallo_oma.core.util.getEmail
import de.solritor.hallo_oma.core.util.getRecipientName
import de.solritor.hallo_oma.core.util.getResidenceName
import de.solritor.hallo_oma.core.util.getUserId
import de.solritor.hallo_oma.feature.auth.login.LoginActivity
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import de.solritor.hallo_oma.waitForAlert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Log out and account deletion, started from the main screen's drawer. */
@RunWith(RobolectricTestRunner::class)
class MainActivityAccountTest : AppTest() {

    /**
     * Both actions finish MainActivity and start LoginActivity; nextStartedActivity takes that
     * intent off the shadow's queue, so it can be read only once.
     */
    private fun MainActivity.waitForLoginScreen() {
        waitFor { isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(this).nextStartedActivity.component?.className)
    }

    @Test
    fun logoutEndsSessionAndClearsSavedUserData() {
        // Both names are saved so that the empty values checked afterwards can only come from the
        // log out.
        val account = loggedInAccount("Oma Erna", "Haus Lindenhof")
        val activity = startActivity<MainActivity>()
        // performIdentifierAction runs the item's handler directly, without opening the drawer.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_logout, 0)

        activity.waitForLoginScreen()
        assertEquals(0, getUserId(activity))
        assertEquals("", getEmail(activity))
        assertEquals("", activity.getRecipientName())
        assertEquals("", activity.getResidenceName())
        // The server no longer accepts the session's token.
        assertThrows(Exception::class.java) { ApiUserRepository().retrieveUserSettings(account.userId).blockingGet() }
    }

    @Test
    fun deletedAccountCanNoLongerLogInAndItsSavedDataIsCleared() {
        val account = loggedInAccount("Oma Erna", "Haus Lindenhof")
        val activity = startActivity<MainActivity>()
        activity.findViewById<View>(R.id.delete_account_button).performClick()
        // Deletion goes ahead only after the confirmation alert's positive button is tapped.
        waitForAlert(string(R.string.account_deletion_alert_message)).click(DialogInterface.BUTTON_POSITIVE)

        activity.waitForLoginScreen()
        // The same cleared values as after log out: user id 0 and three empty strings.
        assertEquals(listOf<Any>(0, "", "", ""),
            listOf(getUserId(activity), getEmail(activity), activity.getRecipientName(), activity.getResidenceName()))
        assertFalse(StubServer.hasUser(account.email))
        // The login is refused because the stub server no longer has the user.
        assertThrows(Exception::class.java) { ApiAuthRepository().login(account.email, account.password).blockingGet() }
    }
}
