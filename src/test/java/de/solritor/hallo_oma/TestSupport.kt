package de.solritor.hallo_oma

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import de.solritor.hallo_oma.core.model.Residence
import de.solritor.hallo_oma.core.model.UserSettings
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.core.repository.ApiUserRepository
import de.solritor.hallo_oma.core.util.saveEmail
import de.solritor.hallo_oma.core.util.saveRecipientName
import de.solritor.hallo_oma.core.util.saveResidenceName
import de.solritor.hallo_oma.core.util.saveUserId
import de.solritor.hallo_oma.feature.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * Starts the stub server before any test of the class touches the app, so ApiConstants' client
 * points at it.
 */
abstract class AppTest {
    init {
        // JUnit makes a new instance per test method, so this runs before every test body.
        StubServer.start()
    }
}

/** Runs the main looper, where the view models post their states, until [condition] holds. */
fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    // The deadline is fixed once, so the whole wait, not each round, is bounded.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Posted main-thread work runs before each check, so state posted from other threads
        // becomes visible.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Checked after the condition, so a condition that holds at the deadline still passes.
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        // Gives work on other threads time to post before the looper is idled again.
        Thread.sleep(20)
    }
}

/** The view models throttle taps: a second tap within 500 ms of the first is dropped. */
fun afterThrottle() = Thread.sleep(550)

/**
 * Formats like Context.getString, so args fill the resource's placeholders.
 */
fun string(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

/** The newest dialog that is showing, or null. */
fun shownDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

/**
 * Yields the text "null" rather than throwing when the dialog has no message view.
 */
fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)?.text.toString()

fun AlertDialog.click(button: Int = DialogInterface.BUTTON_NEUTRAL) {
    getButton(button).performClick()
    // Runs what the click posted, so callers can assert its effects straight away.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Waits until an alert with [text] shows. */
fun waitForAlert(text: String): AlertDialog {
    waitFor { shownDialog()?.message() == text }
    // The !! holds because waitFor just saw this dialog showing and nothing ran since.
    return shownDialog()!!
}

class Account(val email: String, val password: String, val userId: Int)

/** Registers a new account on the stub server and logs it in, as the login screen does. */
fun loggedInAccount(recipient: String = "", residence: String = ""): Account {
    /**
     * A random address per call, so registration never meets an account made by an earlier test.
     */
    val email = "user-${UUID.randomUUID()}@example.org"
    val password = "geheim123"
    val repository = ApiAuthRepository()
    /**
     * Blocking calls throw on failure, so a server error fails the test at its setup.
     */
    repository.register(email, password).blockingAwait()
    val user = repository.login(email, password).blockingGet()
    val context = RuntimeEnvironment.getApplication()
    saveUserId(context, user.id)
    saveEmail(context, email)
    /**
     * Empty defaults leave the settings invalid, as ContextHelperTest shows for either value
     * empty.
     */
    saveRecipientName(context, recipient)
    saveResidenceName(context, residence)
    return Account(email, password, user.id)
}

/**
 * setup() drives create, start and resume, so views are laid out when this returns.
 */
inline fun <reified T : Activity> startActivity(): T = Robolectric.buildActivity(T::class.java).setup().get()

/** Saves the account's settings on the server: Anna writes to Oma Erna in Haus Lindenhof. */
fun saveSettingsOnServer(userId: Int) {
    val users = ApiUserRepository()
    // The settings record's id is read first, since the update is sent with it.
    val id = users.retrieveUserSettings(userId).blockingGet().id
    users.updateUserSettings(UserSettings(id, "Anna", "Oma Erna", Residence(2, "Haus Lindenhof"))).blockingGet()
}

/** A small PNG of one colour, as the bytes of a picked photo. */
fun png(color: Int): ByteArray = ByteArrayOutputStream().also {
    // PNG is lossless and ignores the quality argument.
    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
}.toByteArray()

/** The subjects that a message list shows. */
fun RecyclerView.titles() =
    (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.title_text_view).text.toString() }

/** The outbox tab's list: selects the messages screen's second tab and waits for its page. */
fun MainActivity.outboxList(): RecyclerView {
    lateinit var page: View
    waitFor {
        // The nav host must exist; its current destination is the first child fragment, absent
        // until navigation settles.
        val messages = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
            .childFragmentManager.fragments.firstOrNull()
        // Selected on every round because the tab layout may not exist on the first rounds.
        messages?.view?.findViewById<TabLayout>(R.id.tab_layout)?.getTabAt(1)?.select()
        // FragmentStateAdapter tags pages "f" plus the item id, by default the position, so "f1"
        // is the second tab.
        messages?.childFragmentManager?.findFragmentByTag("f1")?.view?.also { page = it } != null
    }
    // page is set here, since waitFor only returns after the round that assigned it.
    return page.findViewById(R.id.recycler_view)
}

/** The next intent that this activity starts, once it has started one. */
fun Activity.nextStartedIntent(): Intent {
    // peek leaves the intent queued; nextStartedActivity then removes it, so a second call waits
    // for another.
    waitFor { shadowOf(this).peekNextStartedActivity() != null }
    return shadowOf(this).nextStartedActivity
}
