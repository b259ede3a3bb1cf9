package de.solritor.hallo_oma.feature.messages.list

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.RealmMessageRepository
import de.solritor.hallo_oma.feature.MainActivity
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.shownDialog
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class MessageOutboxTest : AppTest() {

    @Test
    fun outboxListsDeletesOnLongPressAndOpensLocalDetail() {
        loggedInAccount("Erna Meier", "Haus Sonnenschein")
        val repository = RealmMessageRepository()
        val photo = Image(data = redPng(), path = "content://media/1")
        val images = RealmList<Image>().apply { add(photo) }
        repository.postMessage(Message(subject = "Gruß", text = "Liebe Oma", images = images)).blockingSubscribe()
        repository.postMessage(Message(subject = "Entwurf", text = "Noch nicht fertig")).blockingSubscribe()
        val activity = startActivity<MainActivity>()

        var list = activity.outboxList()
        waitFor { list.titles() == listOf("Gruß", "Entwurf") }
        list.getChildAt(1).performLongClick()
        waitFor {
            shownDialog()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text ==
                string(R.string.message_deletion_alert_title)
        }
        shownDialog()!!.click(DialogInterface.BUTTON_POSITIVE)
        waitFor { list.titles() == listOf("Gruß") }
        assertEquals(listOf("Gruß"), repository.retrieveMessages().blockingGet().map { it.subject })

        list.getChildAt(0).performClick()
        waitFor { activity.findViewById<TextView>(R.id.message_text_view)?.text == "Liebe Oma" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pdf_download_button).visibility)
        val photos = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The photo shows from its stored bytes.
        waitFor {
            val drawable = photos.getChildAt(0)?.findViewById<ImageView>(R.id.image_view)?.drawable
            (drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.RED
        }

        // Back on the list, the earlier long press does not ask again.
        activity.onBackPressedDispatcher.onBackPressed()
        list = activity.outboxList()
        waitFor { list.titles() == listOf("Gruß") }
        assertNull(shownDialog())
    }
}

private fun redPng(): ByteArray {
    val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}

private fun RecyclerView.titles() =
    (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.title_text_view).text.toString() }

/** The outbox tab's list: selects the messages screen's second tab and waits for its page. */
private fun MainActivity.outboxList(): RecyclerView {
    lateinit var page: View
    waitFor {
        val messages = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
            .childFragmentManager.fragments.firstOrNull()
        messages?.view?.findViewById<TabLayout>(R.id.tab_layout)?.getTabAt(1)?.select()
        messages?.childFragmentManager?.findFragmentByTag("f1")?.view?.also { page = it } != null
    }
    return page.findViewById(R.id.recycler_view)
}
