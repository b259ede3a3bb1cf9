/*
 * Drives the outbox screen under Robolectric against messages stored locally through
 * RealmMessageRepository, with no server involved. One test runs in order: it stores two messages,
 * starts MainActivity, deletes the second by long press and confirmation, and checks that the list
 * and the repository agree. It then opens the remaining message, checks its text, the hidden PDF
 * button and the photo, and goes back. Each waitFor relies on the state left by the step before
 * it, so the steps cannot be reordered.
 */
package de.solritor.hallo_oma.feature.messages.list

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.RealmMessageRepository
import de.solritor.hallo_oma.feature.MainActivity
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.outboxList
import de.solritor.hallo_oma.png
import de.solritor.hallo_oma.shownDialog
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.titles
import de.solritor.hallo_oma.waitFor
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageOutboxTest : AppTest() {

    @Test
    fun outboxListsDeletesOnLongPressAndOpensLocalDetail() {
        loggedInAccount("Erna Meier", "Haus Sonnenschein")
        val repository = RealmMessageRepository()
        val photo = Image(data = png(Color.RED), path = "content://media/1")
        val images = RealmList<Image>().apply { add(photo) }
        // blockingSubscribe makes sure the message is stored before the activity starts and loads
        // the outbox.
        repository.postMessage(Message(subject = "Gruß", text = "Liebe Oma", images = images)).blockingSubscribe()
        repository.postMessage(Message(subject = "Entwurf", text = "Noch nicht fertig")).blockingSubscribe()
        val activity = startActivity<MainActivity>()

        var list = activity.outboxList()
        // The titles come in the order the messages were posted.
        waitFor { list.titles() == listOf("Gruß", "Entwurf") }
        // Child 1 is the "Entwurf" row, so only the draft is targeted.
        list.getChildAt(1).performLongClick()
        waitFor {
            shownDialog()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text ==
                string(R.string.message_deletion_alert_title)
        }
        // Confirming with the positive button is what removes the message from both the list and
        // the repository.
        shownDialog()!!.click(DialogInterface.BUTTON_POSITIVE)
        waitFor { list.titles() == listOf("Gruß") }
        // Checks that the deletion reached the repository and not only the adapter.
        assertEquals(listOf("Gruß"), repository.retrieveMessages().blockingGet().map { it.subject })

        list.getChildAt(0).performClick()
        waitFor { activity.findViewById<TextView>(R.id.message_text_view)?.text == "Liebe Oma" }
        assertEquals("Gruß", activity.findViewById<TextView>(R.id.subject_text_view).text.toString())
        // A locally stored message has no server PDF, so the download button stays gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pdf_download_button).visibility)
        val photos = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The photo shows from its stored bytes.
        waitFor {
            // The row and its drawable may not exist until the adapter lays out, hence the safe
            // calls inside waitFor.
            val drawable = photos.getChildAt(0)?.findViewById<ImageView>(R.id.image_view)?.drawable
            (drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.RED
        }

        // Back on the list, the earlier long press does not ask again.
        activity.onBackPressedDispatcher.onBackPressed()
        // The list is looked up again, since the view shown after returning may be a new one.
        list = activity.outboxList()
        waitFor { list.titles() == listOf("Gruß") }
        // No dialog is showing after the return.
        assertNull(shownDialog())
    }
}
