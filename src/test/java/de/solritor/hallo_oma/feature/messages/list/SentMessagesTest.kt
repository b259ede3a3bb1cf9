/*
 * Tests the sent-messages list under Robolectric, backed by ApiMessageRepository and StubServer.
 * Pulling to refresh picks up a message posted after the first load. A long press with
 * confirmation deletes the message on the server. Returning from a detail leaves the replaced
 * SwipeRefreshLayout with no refresh listener. A token the load cannot use ends in the
 * loading-failed alert. The private extensions at the end reach the layout's private listener by
 * reflection, and both pull and the release check depend on that.
 */
package de.solritor.hallo_oma.feature.messages.list

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.ApiConstants
import de.solritor.hallo_oma.core.repository.ApiMessageRepository
import de.solritor.hallo_oma.feature.MainActivity
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.shownDialog
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.titles
import de.solritor.hallo_oma.waitFor
import de.solritor.hallo_oma.waitForAlert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SentMessagesTest : AppTest() {

    @Test
    fun listRefreshesOnPullAndDeletesOnLongPress() {
        val account = loggedInAccount("Oma Erna", "Haus Lindenhof")
        val repository = ApiMessageRepository()
        // The message is posted before the activity starts, so the first load shows it.
        repository.postMessage(Message(subject = "Erste", text = "Hallo")).blockingSubscribe()
        val activity = startActivity<MainActivity>()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.titles() == listOf("Erste") }

        // This message is posted after the list has loaded, so only the pull below can bring it
        // in.
        repository.postMessage(Message(subject = "Zweite", text = "Hallo")).blockingSubscribe()
        activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).pull()
        // The newest message comes first: "Zweite" sits above "Erste".
        waitFor { list.titles() == listOf("Zweite", "Erste") }

        // Child 0 is now "Zweite", so the newer message is the one deleted.
        list.getChildAt(0).performLongClick()
        waitFor { shownDialog()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == string(R.string.message_deletion_alert_title) }
        shownDialog()!!.click(DialogInterface.BUTTON_POSITIVE)
        waitFor { list.titles() == listOf("Erste") }
        // Reads the stub server's stored messages for the account's email, proving the deletion
        // was sent.
        assertEquals(listOf("Erste"), StubServer.messagesOf(account.email).map { it.subject })
    }

    @Test
    fun returningFromADetailReleasesTheOldListsListener() {
        loggedInAccount("Oma Erna", "Haus Lindenhof")
        ApiMessageRepository().postMessage(Message(subject = "Erste", text = "Hallo")).blockingSubscribe()
        val activity = startActivity<MainActivity>()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.titles() == listOf("Erste") }
        // Kept so it can be compared with the layout shown after returning.
        val oldRefreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)

        list.getChildAt(0).performClick()
        waitFor { activity.findViewById<View>(R.id.pdf_download_button) != null }
        activity.onBackPressedDispatcher.onBackPressed()
        // Waits until a different refresh layout is shown, meaning the list screen has been
        // rebuilt.
        waitFor { activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.let { it !== oldRefreshLayout } == true }

        // The old layout must no longer hold a listener.
        assertNull(oldRefreshLayout.listener())
    }

    @Test
    fun failingLoadShowsItsAlert() {
        loggedInAccount("Oma Erna", "Haus Lindenhof")
        // Overwriting the token set at login makes the list load fail, which is what the alert
        // below checks.
        ApiConstants.authToken = "abgelaufen"

        startActivity<MainActivity>()

        waitForAlert(string(R.string.error_alert_message_loading_failed))
    }
}

/**
 * A pull ends in the spinner's animation, whose end calls the refresh listener; Robolectric draws no
 * frames, so that animation never ends and the listener is called here as its end would.
 */
private fun SwipeRefreshLayout.pull() = listener()!!.onRefresh()

/**
 * Reads the private mListener field by reflection; the nullable cast returns null when no listener
 * is set. getDeclaredField throws NoSuchFieldException if the field is absent.
 */
private fun SwipeRefreshLayout.listener() =
    SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this)
        as SwipeRefreshLayout.OnRefreshListener?
