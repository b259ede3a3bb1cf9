/*
 * Tests the lost-password screen: for a registered email, the reset link sent out carries that
 * address as its email query parameter, and the screen closes. It also checks the alerts for an
 * empty, a malformed and an unknown email. The privacy button must open the privacy link as a view
 * intent, and cancel must close the screen. Recreating the screen must repeat neither the link nor
 * an alert that was already dismissed. The send helper types an email and taps send in one call.
 */
package de.solritor.hallo_oma.feature.auth.password.lost

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.afterThrottle
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.feature.auth.login.LoginActivity
import de.solritor.hallo_oma.nextStartedIntent
import de.solritor.hallo_oma.shownDialog
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import de.solritor.hallo_oma.waitForAlert
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LostPasswordActivityTest : AppTest() {

    private fun LostPasswordActivity.send(email: String) {
        findViewById<EditText>(R.id.email_edit_text).setText(email)
        findViewById<View>(R.id.send_button).performClick()
    }

    @Test
    fun resetLinkIsSentForTheTypedEmail() {
        val email = "user-${UUID.randomUUID()}@example.org"
        ApiAuthRepository().register(email, "geheim123").blockingAwait()
        val login = startActivity<LoginActivity>()
        // The screen is reached through the login screen's forgot-password button, so the test
        // also covers that this button starts LostPasswordActivity.
        login.findViewById<View>(R.id.forgot_password_button).performClick()
        val intent = login.nextStartedIntent()
        assertEquals(LostPasswordActivity::class.java.name, intent.component?.className)

        // The activity is built from the very intent the login screen started.
        val activity = Robolectric.buildActivity(LostPasswordActivity::class.java, intent).setup().get()
        activity.send(email)

        waitFor { activity.isFinishing }
        // StubServer.lastResetLink is the link from the latest reset request, and its email
        // parameter must be the address that was typed.
        assertEquals(email, Uri.parse(StubServer.lastResetLink).getQueryParameter("email"))
    }

    @Test
    fun errorsShowTheirAlerts() {
        val activity = startActivity<LostPasswordActivity>()
        // The three cases in turn: an empty field, text that is no email address, and a
        // well-formed address that has no account.
        activity.send("")
        waitForAlert(string(R.string.error_alert_lost_password_missing_data_message)).click()
        afterThrottle()
        activity.send("kein-email")
        waitForAlert(string(R.string.error_alert_invalid_email)).click()
        afterThrottle()
        activity.send("nobody-${UUID.randomUUID()}@example.org")
        waitForAlert(string(R.string.error_alert_request_password_reset_email_failed)).click()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun privacyOpensLinkAndCancelClosesScreen() {
        val activity = startActivity<LostPasswordActivity>()
        activity.findViewById<View>(R.id.privacy_button).performClick()
        val intent = activity.nextStartedIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(string(R.string.link_privacy)), intent.data)

        activity.findViewById<View>(R.id.cancel_button).performClick()
        waitFor { activity.isFinishing }
    }

    @Test
    fun recreatedScreenRepeatsNeitherPrivacyLinkNorErrorAlert() {
        val controller = Robolectric.buildActivity(LostPasswordActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.privacy_button).performClick()
        // The privacy start is read here, before the recreate, so the null check below concerns
        // only the recreated instance.
        controller.get().nextStartedIntent()
        controller.get().send("")
        waitForAlert(string(R.string.error_alert_lost_password_missing_data_message)).click()

        // A rotation recreates the screen; neither the link nor the closed alert comes back.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // A restarted link would show as a started activity here. A re-shown alert would show in
        // the dialog check. The looper was idled first so that the new instance could post either
        // one.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        assertNull(shownDialog())
    }
}
