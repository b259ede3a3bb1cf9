package de.solritor.hallo_oma

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.core.util.saveEmail
import de.solritor.hallo_oma.core.util.saveRecipientName
import de.solritor.hallo_oma.core.util.saveResidenceName
import de.solritor.hallo_oma.core.util.saveUserId
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.util.UUID

/**
 * Starts the stub server before any test of the class touches the app, so ApiConstants' client
 * points at it.
 */
abstract class AppTest {
    init {
        StubServer.start()
    }
}

/** Runs the main looper, where the view models post their states, until [condition] holds. */
fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(20)
    }
}

/** The view models throttle taps: a second tap within 500 ms of the first is dropped. */
fun afterThrottle() = Thread.sleep(550)

fun string(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

/** The newest dialog that is showing, or null. */
fun shownDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)?.text.toString()

fun AlertDialog.click(button: Int = DialogInterface.BUTTON_NEUTRAL) {
    getButton(button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Waits until an alert with [text] shows. */
fun waitForAlert(text: String): AlertDialog {
    waitFor { shownDialog()?.message() == text }
    return shownDialog()!!
}

class Account(val email: String, val password: String, val userId: Int)

/** Registers a new account on the stub server and logs it in, as the login screen does. */
fun loggedInAccount(recipient: String = "", residence: String = ""): Account {
    val email = "user-${UUID.randomUUID()}@example.org"
    val password = "geheim123"
    val repository = ApiAuthRepository()
    repository.register(email, password).blockingAwait()
    val user = repository.login(email, password).blockingGet()
    val context = RuntimeEnvironment.getApplication()
    saveUserId(context, user.id)
    saveEmail(context, email)
    saveRecipientName(context, recipient)
    saveResidenceName(context, residence)
    return Account(email, password, user.id)
}

inline fun <reified T : Activity> startActivity(): T = Robolectric.buildActivity(T::class.java).setup().get()
