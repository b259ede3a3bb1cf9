/*
 * Checks that a thumbnail from SmallPhotoListAdapter shows the right picture for three image
 * sources. The first is an image uploaded to the server and read back. The second is built from a
 * picked content uri. The third holds only bytes plus a path, as stored in the outbox. Each source
 * uses its own solid colour, so the first pixel of the shown bitmap tells which bytes were drawn.
 */
package de.solritor.hallo_oma.feature.messages.adapter

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView
import com.esafirm.imagepicker.model.Image as PickerImage
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.ApiMessageRepository
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.png
import de.solritor.hallo_oma.waitFor
import java.io.ByteArrayInputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmallPhotoViewHolderTest : AppTest() {

    @Test
    fun thumbnailShowsServerImageWithTokenPickedUriOrStoredBytes() {
        loggedInAccount()
        val repository = ApiMessageRepository()
        val sent = repository.postMessage(Message(subject = "Grüße", text = "Liebe Oma")).blockingFirst()
        repository.postImage(sent.id, Image(data = png(Color.RED))).blockingAwait()
        val online = repository.retrieveMessageById(sent.id).blockingGet().images.single()
        val context = RuntimeEnvironment.getApplication()
        val uri = Uri.parse("content://photos.example/green")
        // The shadow content resolver serves the picked uri from memory, so loading it needs no
        // real file.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png(Color.GREEN)) }
        val picked = Image.fromBitMap(BitmapFactory.decodeByteArray(png(Color.GREEN), 0, png(Color.GREEN).size), PickerImage(uri, uri.toString()))
        // As the outbox keeps it: the uri is not stored.
        val stored = Image(data = png(Color.BLUE), path = "content://photos.example/blue")

        listOf(online to Color.RED, picked to Color.GREEN, stored to Color.BLUE).forEach { (image, color) ->
            val holder = SmallPhotoListAdapter().onCreateViewHolder(FrameLayout(context), 0).apply { bind(image) }
            val view = holder.itemView.findViewById<ImageView>(R.id.image_view)
            // The drawable may be set later, so the pixel is polled. The as? also lets a drawable
            // that is not a BitmapDrawable simply fail the check until the bitmap arrives.
            waitFor { (view.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == color }
        }
    }
}
