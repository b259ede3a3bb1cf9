/*
 * Tests the screen that a mailed password-reset link opens. openMailedLink registers an account,
 * requests a reset and resolves the link from StubServer through the package manager. It checks
 * that the link is routed to ResetPasswordActivity before starting that activity with the link's
 * intent. One test saves a new password and proves by logging in that the new password works and
 * the old one no longer does. The other walks through the form's alerts and then a token the
 * server has already used up.
 */
package de.solritor.hallo_oma.feature.auth.password.reset

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.afterThrottle
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import de.solritor.hallo_oma.waitForAlert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest : AppTest() {

    private val auth = ApiAuthRepository()

    /** Registers an account, asks for its reset link and opens the link as the system would. */
    private fun openMailedLink(email: String): ResetPasswordActivity {
        auth.register(email, "altes123").blockingAwait()
        auth.requestPasswordReset(email).blockingAwait()
        val application = RuntimeEnvironment.getApplication()
        // CATEGORY_BROWSABLE is the category a link from a mail or a browser carries. With it,
        // resolveActivity only matches activities whose intent filter also declares it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.lastResetLink))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // The !! fails the test outright when no activity accepts the link.
        val target = application.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(ResetPasswordActivity::class.java.name, target.name)
        // Setting the class name turns the implicit intent into an explicit one for the activity
        // that was just resolved.
        intent.setClassName(application, target.name)
        return Robolectric.buildActivity(ResetPasswordActivity::class.java, intent).setup().get()
    }

    private fun ResetPasswordActivity.save(password: String, repeat: String) {
        findViewById<EditText>(R.id.password_edit_text).setText(password)
        findViewById<EditText>(R.id.repeat_password_edit_text).setText(repeat)
        findViewById<View>(R.id.save_button).performClick()
    }

    @Test
    fun newPasswordFromMailedLinkReplacesOldOne() {
        val email = "user-${UUID.randomUUID()}@example.org"
        val activity = openMailedLink(email)
        activity.save("neues123", "neues123")

        waitFor { activity.isFinishing }
        assertEquals(email, auth.login(email, "neues123").blockingGet().email)
        // Any exception from the old password's login counts as the expected refusal.
        assertThrows(Exception::class.java) { auth.login(email, "altes123").blockingGet() }
    }

    @Test
    fun errorsShowTheirAlerts() {
        val activity = openMailedLink("user-${UUID.randomUUID()}@example.org")
        listOf(
            ("neues123" to "") to R.string.error_alert_reset_password_missing_data,
            ("neues123" to "neues124") to R.string.error_alert_passwords_not_equal,
            ("kurz" to "kurz") to R.string.error_alert_password_not_good_enough
        ).forEach { (input, message) ->
            activity.save(input.first, input.second)
            waitForAlert(string(message)).click()
            afterThrottle()
        }

        // Once the link's token is used up, the server refuses it.
        val link = activity.intent.data!!
        auth.updatePassword("anderes123", link.getQueryParameter(KEY_EMAIL)!!, link.getQueryParameter(KEY_RESET_TOKEN)!!)
            .blockingAwait()
        activity.save("neues123", "neues123")
        waitForAlert(string(R.string.error_alert_password_reset_failed)).click()
        assertFalse(activity.isFinishing)
    }
}
