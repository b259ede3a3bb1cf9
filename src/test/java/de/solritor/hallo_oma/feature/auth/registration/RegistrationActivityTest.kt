/*
 * Tests registration. A screen opened from the login screen's register button creates an account,
 * and the account can then log in through ApiAuthRepository. A second test checks the order of the
 * validation alerts: missing data first, then unequal passwords, then an invalid email, then a
 * weak password. It also checks the alert for an email the server already has. The last test
 * checks the privacy link and that cancel closes the screen.
 */
package de.solritor.hallo_oma.feature.auth.registration

import android.net.Uri
import android.view.View
import android.widget.EditText
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.afterThrottle
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.feature.auth.login.LoginActivity
import de.solritor.hallo_oma.nextStartedIntent
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import de.solritor.hallo_oma.waitForAlert
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationActivityTest : AppTest() {

    private fun RegistrationActivity.type(email: String, password: String, repeat: String) {
        findViewById<EditText>(R.id.email_edit_text).setText(email)
        findViewById<EditText>(R.id.password_edit_text).setText(password)
        findViewById<EditText>(R.id.repeat_password_edit_text).setText(repeat)
    }

    /**
     * Taps any view by its id. It is not the imported click, which the tests call on the alerts
     * they waited for.
     */
    private fun RegistrationActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun registeredAccountCanLogIn() {
        val login = startActivity<LoginActivity>()
        login.findViewById<View>(R.id.register_button).performClick()
        val intent = login.nextStartedIntent()
        assertEquals(RegistrationActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
        val email = "user-${UUID.randomUUID()}@example.org"
        activity.type(email, "geheim123", "geheim123")
        activity.click(R.id.register_button)

        waitFor { activity.isFinishing }
        // Logging in with the typed password proves that the account exists on the server.
        assertEquals(email, ApiAuthRepository().login(email, "geheim123").blockingGet().email)
    }

    @Test
    fun validationErrorsComeInOrderAndFailedRegistrationIsReported() {
        val activity = startActivity<RegistrationActivity>()
        // One empty field, whatever else is wrong.
        activity.type("kein-email", "abc", "")
        activity.click(R.id.register_button)
        waitForAlert(string(R.string.error_alert_registration_missing_data_message)).click()

        // Differing passwords are named before the bad email.
        listOf(
            Triple("kein-email", "abc", "abd") to R.string.error_alert_passwords_not_equal,
            Triple("kein-email", "abc", "abc") to R.string.error_alert_invalid_email,
            Triple("neu@example.org", "abc", "abc") to R.string.error_alert_password_not_good_enough
        ).forEach { (input, message) ->
            afterThrottle()
            activity.type(input.first, input.second, input.third)
            activity.click(R.id.register_button)
            waitForAlert(string(message)).click()
        }

        // The server refuses an email that is taken.
        val email = "user-${UUID.randomUUID()}@example.org"
        // Registering this email first makes the form's identical request a duplicate on the
        // server.
        ApiAuthRepository().register(email, "geheim123").blockingAwait()
        afterThrottle()
        activity.type(email, "geheim123", "geheim123")
        activity.click(R.id.register_button)
        waitForAlert(string(R.string.error_alert_registration_failed)).click()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun privacyOpensLinkAndCancelClosesScreen() {
        val activity = startActivity<RegistrationActivity>()
        activity.click(R.id.privacy_button)
        // The started intent carries the privacy link as its data.
        assertEquals(Uri.parse(string(R.string.link_privacy)), activity.nextStartedIntent().data)

        activity.click(R.id.cancel_button)
        waitFor { activity.isFinishing }
    }
}
