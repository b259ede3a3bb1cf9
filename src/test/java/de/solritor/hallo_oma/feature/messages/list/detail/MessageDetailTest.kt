/*
 * Tests the message detail screen under Robolectric with ApiMessageRepository and StubServer. The
 * first test posts a message and attaches two images, which also produces its PDF. It opens the
 * message from the list and checks the text, the action-bar title, the recipient, the residence
 * and the photo count. It then plays the part of DownloadManager: it checks the enqueued request's
 * URL and header, writes the server's PDF to the requested destination, and broadcasts completion.
 * Finally it checks that the app offers a read-permitted view intent whose content is exactly that
 * PDF. The second test deletes the message after the list has shown it, so opening it fails and
 * closing the alert returns to the messages screen.
 */
package de.solritor.hallo_oma.feature.messages.list.detail

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.ApiConstants
import de.solritor.hallo_oma.core.repository.ApiMessageRepository
import de.solritor.hallo_oma.feature.MainActivity
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.nextStartedIntent
import de.solritor.hallo_oma.saveSettingsOnServer
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import de.solritor.hallo_oma.waitForAlert
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MessageDetailTest : AppTest() {

    @Test
    fun tapOpensOnlineDetailWhosePdfIsDownloadedAndOffered() {
        val account = loggedInAccount("Oma Erna", "Haus Lindenhof")
        saveSettingsOnServer(account.userId)
        val repository = ApiMessageRepository()
        // blockingFirst yields the server's copy of the message, whose id and creation date and
        // time are used by the assertions below.
        val sent = repository.postMessage(Message(subject = "Grüße", text = "Liebe Oma")).blockingFirst()
        // A message carrying only the id is enough to attach the images to the posted message.
        repository.uploadImagesAndGeneratePDF(Message(id = sent.id).apply {
            images.add(Image(data = byteArrayOf(1)))
            // The two images differ in orderNumber (the first keeps its default), and the detail
            // later shows exactly these 2.
            images.add(Image(data = byteArrayOf(2), orderNumber = 1))
        }).blockingAwait()
        val activity = startActivity<MainActivity>()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The list is expected to show exactly the one posted message.
        waitFor { list.childCount == 1 }

        list.getChildAt(0).performClick()
        waitFor { activity.text(R.id.message_text_view) == "Liebe Oma" }
        assertEquals("Grüße", activity.text(R.id.subject_text_view))
        // The title is built as date, " - ", time, then " Uhr".
        assertEquals("${sent.dateCreated} - ${sent.timeCreated} Uhr", activity.supportActionBar!!.title)
        assertEquals("Oma Erna" to "Haus Lindenhof", activity.text(R.id.recipient_name_text_view) to activity.text(R.id.residence_text_view))
        // detailPhotos is used because the list screen's RecyclerView shares this id.
        assertEquals(2, activity.detailPhotos().adapter!!.itemCount)

        activity.findViewById<View>(R.id.pdf_download_button).performClick()
        val downloads = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Exactly one download has been enqueued.
        waitFor { shadowOf(downloads).requestCount == 1 }
        val request = shadowOf(shadowOf(downloads).getRequest(0))
        // The URL is PDF_DOWNLOAD_URL with the message id appended.
        assertEquals(ApiConstants.PDF_DOWNLOAD_URL + sent.id, request.uri.toString())
        // The Authorization header carries the token as it is, with no prefix added.
        assertEquals(listOf(android.util.Pair("Authorization", ApiConstants.authToken)), request.requestHeaders)

        // The download manager writes the server's PDF to the requested file and announces it.
        val pdf = StubServer.pdfOf(sent.id)!!
        // The parent directories are created first because writeBytes fails if they do not exist.
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(pdf)
        // The request is marked successful before the broadcast, as a finished download would be.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // The completion broadcast carries the request's id, so the app can match it to its own
        // download.
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.id))
        // The started intent carries the view intent in EXTRA_INTENT.
        val view = activity.nextStartedIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW to "application/pdf", view.action to view.type)
        // Only the read-grant bit is compared, so any other flags do not matter.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Reading through the content resolver proves the offered uri serves exactly the server's
        // bytes.
        assertArrayEquals(pdf, activity.contentResolver.openInputStream(view.data!!)!!.readBytes())
    }

    @Test
    fun closingTheErrorAlertGoesBack() {
        loggedInAccount("Oma Erna", "Haus Lindenhof")
        val repository = ApiMessageRepository()
        val sent = repository.postMessage(Message(subject = "Grüße", text = "Liebe Oma")).blockingFirst()
        val activity = startActivity<MainActivity>()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.childCount == 1 }
        // Deleting after the list has loaded leaves a row whose detail can no longer be retrieved.
        repository.deleteMessage(sent.id).blockingAwait()

        list.getChildAt(0).performClick()
        // Clicking the alert closes it, which should lead back.
        waitForAlert(string(R.string.error_alert_message_retrieve_failed)).click()

        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
        // Waits until navigation has returned to the messages destination.
        waitFor { navHost.navController.currentDestination?.id == R.id.nav_messages }
    }
}

/**
 * Returns null when the view or its text is missing.
 */
private fun MainActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

/** The detail's thumbnail list (the messages screen's lists carry the same id, but are gone by now). */
private fun MainActivity.detailPhotos() = findViewById<View>(R.id.pdf_download_button).rootView.findViewById<RecyclerView>(R.id.recycler_view)
