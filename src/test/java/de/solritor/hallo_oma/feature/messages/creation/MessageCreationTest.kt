/*
 * Tests the two-step message creation screen, which runs in a ViewPager2, and the sent page it
 * navigates to. The first test starts the screen from the main screen's button. It writes a
 * subject and text, and picks and deletes photos through a faked picker result. After checking the
 * summary, it confirms on StubServer that the message, its kept photos with their order numbers
 * and a PDF arrived, and then finds the new message in the main list. Other tests cover the outbox
 * save after a failed send, the alert for an incomplete step one, confirmation before discarding,
 * and photo removal by bytes. The helpers at the end find views on the showing page and advance
 * the fake main looper.
 */
package de.solritor.hallo_oma.feature.messages.creation

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.afterThrottle
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.repository.ApiConstants
import de.solritor.hallo_oma.core.repository.RealmMessageRepository
import de.solritor.hallo_oma.feature.MainActivity
import de.solritor.hallo_oma.feature.messages.creation.pagetwo.MessageCreationStepTwoViewModel
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.png
import de.solritor.hallo_oma.shownDialog
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.titles
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import de.solritor.hallo_oma.waitForAlert
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.time.Duration
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MessageCreationTest : AppTest() {

    @Test
    fun fabOpensCreationThatSendsMessageWithPhotos() {
        // The name and residence given here are the ones expected later on the summary page.
        val account = loggedInAccount("Oma Erna", "Haus Lindenhof")
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        main.findViewById<View>(R.id.message_creation_fab).performClick()
        lateinit var started: Intent
        // The started intent is captured inside the wait, because the button may start the
        // activity only once posted work has run.
        waitFor { shadowOf(main).nextStartedActivity?.also { started = it } != null }
        val activity = Robolectric.buildActivity(MessageCreationActivity::class.java, started).setup().get()

        activity.writeStepOne("Grüße", "Liebe Oma")
        // 9 is the length of the typed message text, counting its space.
        assertEquals(string(R.string.message_count_text, 9), activity.text(R.id.counter_text_view))
        activity.next()
        assertEquals(string(R.string.message_creation_title, 2), activity.text(R.id.title_text_view))
        activity.pickPhotos(Color.RED, Color.GREEN)
        val photos = activity.view(R.id.recycler_view) as RecyclerView
        settle { photos.childCount == 2 }
        // A second pick adds to the photos picked before.
        afterThrottle()
        activity.pickPhotos(Color.BLUE)
        settle { photos.childCount == 3 }
        // Deleting row 1 of red, green and blue removes the green photo, which leaves red and blue
        // for sending.
        photos.getChildAt(1).findViewById<View>(R.id.delete_button).performClick()
        settle { photos.childCount == 2 }
        activity.next()

        assertEquals(
            listOf("Grüße", "Liebe Oma", "Oma Erna", "Haus Lindenhof"),
            listOf(R.id.subject_text_view, R.id.message_text_view, R.id.recipient_name_text_view, R.id.residence_text_view)
                .map { activity.text(it) }
        )
        assertEquals(2, (activity.view(R.id.recycler_view) as RecyclerView).adapter!!.itemCount)
        activity.view(R.id.send_button).performClick()
        settle { activity.destination == R.id.nav_message_sent }

        val message = StubServer.messagesOf(account.email).single()
        assertEquals("Grüße" to "Liebe Oma", message.subject to message.text)
        // The photos keep the order numbers they were picked with.
        val images = StubServer.imagesOf(message.id)
        // Red keeps order number 0 and blue keeps 2. The gap at 1 is where the deleted green photo
        // was, so the numbers are not closed up after a delete.
        assertEquals(listOf(0 to Color.RED, 2 to Color.BLUE), images.map { it.orderNumber to it.bytes.color() })
        assertNotNull(StubServer.pdfOf(message.id))
        // Once the sent page shows, the title view is empty.
        assertEquals("", activity.text(R.id.title_text_view))

        activity.view(R.id.close_button).performClick()
        settle { activity.isFinishing }
        assertNull(shownDialog())
        // Back on the main screen, the sent list is reloaded and shows the new message.
        mainController.pause().resume()
        waitFor { main.findViewById<RecyclerView>(R.id.recycler_view).titles() == listOf("Grüße") }
    }

    @Test
    fun failedSendIsSavedToTheOutboxAndTheScreenCloses() {
        loggedInAccount("Oma Erna", "Haus Lindenhof")
        val activity = startActivity<MessageCreationActivity>()
        activity.writeStepOne("Grüße", "Liebe Oma")
        activity.next()
        activity.pickPhotos(Color.RED)
        settle { (activity.view(R.id.recycler_view) as RecyclerView).childCount == 1 }
        activity.next()
        // A token the server does not know makes the send fail.
        ApiConstants.authToken = "abgelaufen"

        activity.view(R.id.send_button).performClick()
        waitForAlert(string(R.string.error_alert_message_posting_failed)).click()

        settle { activity.isFinishing }
        // RealmMessageRepository reads the local store, where the unsent message must now be the
        // only one.
        val saved = RealmMessageRepository().retrieveMessages().blockingGet().single()
        assertEquals("Grüße" to "Liebe Oma", saved.subject to saved.text)
        assertEquals(listOf(Color.RED), saved.images.map { it.data.color() })
    }

    @Test
    fun movingOnWithoutSubjectOrTextLeadsBackToStepOne() {
        loggedInAccount("Oma Erna", "Haus Lindenhof")
        val activity = startActivity<MessageCreationActivity>()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)

        // Two incomplete cases: an empty subject, and a text made only of blanks, which must count
        // as missing too.
        listOf("" to "Liebe Oma", "Grüße" to "  ").forEach { (subject, text) ->
            activity.writeStepOne(subject, text)
            activity.next()
            waitForAlert(string(R.string.message_uncompleted_alert_text)).click()
            // After the alert the pager goes back to page 0, the step-one page.
            settle { pager.currentItem == 0 }
            afterThrottle()
        }
        activity.writeStepOne("Grüße", "Liebe Oma")
        activity.next()
        // With both fields filled, next moves to page 1 and no alert shows.
        assertEquals(1, pager.currentItem)
        assertNull(shownDialog())
    }

    @Test
    fun closeAndBackAskBeforeDiscardingTheMessage() {
        loggedInAccount("Oma Erna", "Haus Lindenhof")
        val activity = startActivity<MessageCreationActivity>()

        activity.view(R.id.close_button).performClick()
        // The first answer keeps the screen open. On the second ask, the positive button closes
        // it.
        waitForAlert(string(R.string.cancel_alert_message)).click()
        assertFalse(activity.isFinishing)

        afterThrottle()
        // onBackPressed is deprecated but still drives the back handling, hence the suppression.
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        waitForAlert(string(R.string.cancel_alert_message)).click(DialogInterface.BUTTON_POSITIVE)
        settle { activity.isFinishing }
    }

    @Test
    fun removingAPhotoMatchesItsBytesNotTheObject() {
        val viewModel = MessageCreationStepTwoViewModel(Schedulers.computation())
        val kept = Image(data = byteArrayOf(2))
        viewModel.onPhotosChanged(listOf(Image(data = byteArrayOf(1)), kept))

        // A new Image with equal bytes is passed, not the same object, so the removal has to
        // compare the data.
        viewModel.removePhoto(Image(data = byteArrayOf(1)))

        waitFor { viewModel.photoLiveData.value == listOf(kept) }
    }
}

/** Like waitFor, but lets the fake clock run on, so the pager's page animations finish. */
private fun settle(condition: () -> Boolean) = waitFor {
    // Each check first moves the fake clock on by 50 ms, so a condition that waits on an animation
    // passes after a few rounds.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    condition()
}

/** The view with [id] on the page that shows (the pager keeps the other pages' views too), or else in the activity. */
private fun Activity.view(id: Int): View {
    val pager = findViewById<ViewPager2?>(R.id.pager)
    // The pager's first child is its inner RecyclerView. The holder at the current position is the
    // page on screen, while the other pages may hold views with the same ids.
    val page = (pager?.getChildAt(0) as RecyclerView?)?.findViewHolderForAdapterPosition(pager!!.currentItem)?.itemView
    // Falls back to the whole activity when there is no pager, no holder yet, or the page has no
    // view with this id.
    return page?.findViewById(id) ?: findViewById(id)
}

private fun Activity.text(id: Int) = (view(id) as TextView).text.toString()

/**
 * The id of the nav host's current destination, for example R.id.nav_message_sent after sending.
 */
private val MessageCreationActivity.destination
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_message_creation) as NavHostFragment)
        .navController.currentDestination?.id

private fun Activity.writeStepOne(subject: String, text: String) {
    (view(R.id.subject_edit_text) as EditText).setText(subject)
    (view(R.id.message_edit_text) as EditText).setText(text)
    // settle with true still idles once for 50 ms, which lets work posted by the text changes run
    // before the next step.
    settle { true }
}

/** Taps the showing page's next button and lets the pager move. */
private fun Activity.next() {
    view(R.id.next_button).performClick()
    // 500 ms on the fake clock gives the page change time to finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}

/** Opens the image picker and answers it with one content uri per colour, each a small PNG. */
private fun Activity.pickPhotos(vararg colors: Int) {
    val uris = colors.map { color ->
        val bytes = png(color)
        // Each uri ends in the colour's int value, so different colours give different uris.
        Uri.parse("content://photos.example/$color").also { uri ->
            shadowOf(application.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        }
    }
    view(R.id.photo_selection_button).performClick()
    lateinit var request: Intent
    // The picker's request is captured once it has been started for a result.
    waitFor { shadowOf(this).nextStartedActivityForResult?.intent?.also { request = it } != null }
    assertEquals(Intent.ACTION_GET_CONTENT to "image/*", request.action to request.type)
    // The first uri seeds the ClipData and the rest are added as further items, so several photos
    // come back in one result.
    val clip = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
    shadowOf(this).receiveResult(request, Activity.RESULT_OK, Intent().apply { clipData = clip })
}

/** The nearest of red, green and blue to the first pixel of these (JPEG) image bytes. */
private fun ByteArray.color(): Int {
    val pixel = BitmapFactory.decodeByteArray(this, 0, size).getPixel(0, 0)
    // Picks the colour with the smallest sum of absolute channel differences. For example, a pixel
    // of (250, 3, 1) is 8 away from red but about 500 away from green or blue.
    return listOf(Color.RED, Color.GREEN, Color.BLUE).minBy {
        abs(Color.red(it) - Color.red(pixel)) + abs(Color.green(it) - Color.green(pixel)) + abs(Color.blue(it) - Color.blue(pixel))
    }
}
