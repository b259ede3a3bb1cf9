/*
 * Drives the login screen end to end. A real account is registered and logged in through
 * ApiAuthRepository, and its settings are saved on the server. The test then fills and submits the
 * form, and checks the stored user data and the next screen. Other tests cover the alerts for
 * missing data and wrong credentials, and a recreated screen that must not start registration
 * again. The last test covers how LoginViewModel maps a failing login call to an error type, with
 * FailingLogin standing in for the auth repository so that the login fails with a chosen
 * throwable.
 */
package de.solritor.hallo_oma.feature.auth.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.afterThrottle
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.model.User
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.core.repository.ApiUserRepository
import de.solritor.hallo_oma.core.repository.AuthRepository
import de.solritor.hallo_oma.core.util.ErrorType
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.getEmail
import de.solritor.hallo_oma.core.util.getRecipientName
import de.solritor.hallo_oma.core.util.getResidenceName
import de.solritor.hallo_oma.core.util.getUserId
import de.solritor.hallo_oma.feature.MainActivity
import de.solritor.hallo_oma.feature.auth.registration.RegistrationActivity
import de.solritor.hallo_oma.nextStartedIntent
import de.solritor.hallo_oma.saveSettingsOnServer
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import de.solritor.hallo_oma.waitForAlert
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.net.UnknownHostException
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {

    /**
     * Only fills the two fields. Submitting is the separate clickLogin step, so a test can check
     * the form in between.
     */
    private fun LoginActivity.type(email: String, password: String) {
        findViewById<EditText>(R.id.email_edit_text).setText(email)
        findViewById<EditText>(R.id.password_edit_text).setText(password)
    }

    /**
     * Reads both fields back as an email to password pair, so a whole form state compares in one
     * assertEquals. For example, an empty form gives "" to "".
     */
    private fun LoginActivity.fields() = listOf(R.id.email_edit_text, R.id.password_edit_text)
        .map { findViewById<EditText>(it).text.toString() }.let { it[0] to it[1] }

    private fun LoginActivity.clickLogin() = findViewById<View>(R.id.login_button).performClick()

    @Test
    fun loginSavesUserDataAndOpensMainScreen() {
        // An account whose settings on the server name a recipient and a residence.
        val email = "user-${UUID.randomUUID()}@example.org"
        val auth = ApiAuthRepository()
        auth.register(email, "geheim123").blockingAwait()
        // The server's user id comes from this direct login. The same id is later expected from
        // getUserId after the screen's own login.
        val userId = auth.login(email, "geheim123").blockingGet().id
        saveSettingsOnServer(userId)

        val activity = startActivity<LoginActivity>()
        // With no credential saved the form stays empty for typing.
        assertEquals("" to "", activity.fields())
        activity.type(email, "geheim123")
        activity.clickLogin()

        // The credentials are saved, then the main screen opens.
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(userId, getUserId(activity))
        assertEquals(email, getEmail(activity))
        // The recipient and residence are the values saveSettingsOnServer put under this user id.
        // Finding them stored shows that the login also fetched the server settings.
        assertEquals("Oma Erna", activity.getRecipientName())
        assertEquals("Haus Lindenhof", activity.getResidenceName())

        // After logging out, the login screen is filled with the saved credentials.
        val main = startActivity<MainActivity>()
        // Logout is triggered through the drawer menu. The intent it starts is then used to build
        // a fresh login screen.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_logout, 0)
        val login = Robolectric.buildActivity(LoginActivity::class.java, main.nextStartedIntent()).setup().get()
        // The saved credentials may reach the fields only after the screen has been set up, so the
        // test waits on the pair instead of asserting at once.
        waitFor { login.fields() == email to "geheim123" }
    }

    @Test
    fun loginErrorsShowTheirAlerts() {
        val activity = startActivity<LoginActivity>()
        activity.type("someone@example.org", "")
        activity.clickLogin()
        // An empty password alone is enough for the missing-data alert. The alert is dismissed so
        // that the next attempt has to show a new one.
        waitForAlert(string(R.string.error_alert_login_missing_data_message)).click()

        afterThrottle()
        // A random address that was never registered makes the server refuse the login, which
        // gives the wrong-credentials alert.
        activity.type("nobody-${UUID.randomUUID()}@example.org", "falsch123")
        activity.clickLogin()
        waitForAlert(string(R.string.error_alert_login_wrong_credentials)).click()
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun recreatedScreenDoesNotOpenRegistrationAgain() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.register_button).performClick()
        // The first tap does start registration. The check after the recreate then shows that the
        // new instance starts nothing by itself.
        assertEquals(RegistrationActivity::class.java.name, controller.get().nextStartedIntent().component?.className)

        // A rotation recreates the login screen; the earlier tap opens nothing more.
        controller.recreate()
        // Idling the main looper runs all work the recreated activity has posted, so any start it
        // made would show up before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    /** Fails the login call with [error]; nothing else is called on the way. */
    private class FailingLogin(private val error: Throwable) : AuthRepository {
        /**
         * Single.error hands the chosen throwable straight to whoever subscribes to the login.
         */
        override fun login(email: String, password: String): Single<User> = Single.error(error)
        /**
         * The other calls throw at once, so a path that reached them would fail the test instead
         * of passing quietly.
         */
        override fun register(email: String, password: String): Completable = throw UnsupportedOperationException()
        override fun requestPasswordReset(email: String): Completable = throw UnsupportedOperationException()
        override fun updatePassword(password: String, email: String, token: String): Completable = throw UnsupportedOperationException()
        override fun logout(): Completable = throw UnsupportedOperationException()
        override fun deleteAccount(): Completable = throw UnsupportedOperationException()
    }

    @Test
    fun unknownHostMeansNoInternetAndAnyOtherFailureWrongCredentials() {
        // Two cases: an UnknownHostException must map to MissingInternetConnection, and an
        // IOException with another cause must map to Unauthorized.
        mapOf(
            UnknownHostException("no host") to ErrorType.MissingInternetConnection,
            IOException("connection reset") to ErrorType.Unauthorized
        ).forEach { (error, expected) ->
            val viewModel = LoginViewModel(
                FailingLogin(error), Schedulers.trampoline(), ApiUserRepository(), Schedulers.computation()
            )
            viewModel.onEmailChanged("someone@example.org")
            viewModel.onPasswordChanged("geheim123")
            viewModel.onLoginButtonClicked()
            // The test waits for a Resource.Error instead of reading the value at once, because
            // the result may arrive on another thread.
            waitFor { viewModel.loginStateLiveData.value is Resource.Error }
            assertEquals(expected, (viewModel.loginStateLiveData.value as Resource.Error).errorType)
        }
    }
}
