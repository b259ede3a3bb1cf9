/*
 * Represents one image embedded in a Realm message. The bytes, order number and path persist,
 * while the URI and picker object are ignored by Realm and live only in memory. Instances come
 * from a picked bitmap, which fills every field, or from an API record, which sets only a download
 * URI.
 */
package de.solritor.hallo_oma.core.model

import android.graphics.Bitmap
import android.net.Uri
import de.solritor.hallo_oma.core.repository.ApiConstants
import de.solritor.hallo_oma.core.util.getBytes
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.RealmClass
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.esafirm.imagepicker.model.Image as PickerImage
import de.solritor.hallo_oma.api.network.model.Image as ApiImage

@RealmClass(embedded = true)
open class Image(
        var data: ByteArray = ByteArray(0),
        var orderNumber: Int = 0,

        @Ignore
        var uri: Uri = Uri.EMPTY,

        var path: String = "",

        @Ignore
        var image: PickerImage? = null
) : RealmObject() {
    companion object {
        fun fromBitMap(bitmap: Bitmap, image: PickerImage): Image {
            return Image().also {
                it.data = bitmap.getBytes()
                it.uri = image.uri
                it.path = image.path
                it.image = image
            }
        }
    }

    /**
     * Data stays empty here, and a null id yields a URI ending in 0.
     */
    constructor(apiModel: ApiImage) : this(
            uri = Uri.parse("${ApiConstants.IMAGE_DOWNLOAD_URL}${apiModel.id ?: 0}")
    )

    fun toImagePickerImage(): PickerImage {
        // Throws for API-built images, because only fromBitMap sets image.
        return image ?: throw NullPointerException("Picker Image may not be null")
    }

    fun getMultipartImage(): MultipartBody.Part {
        val requestFile = data.toRequestBody("image/png".toMediaTypeOrNull(), 0, data.size)
        return MultipartBody.Part.createFormData("image", "image", requestFile)
    }
}
