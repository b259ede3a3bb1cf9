// Stand-in for the ImagePicker library's (esafirm) launcher: the library is not served on any
// registry the build can reach; it picks images through the platform's own content picker
// (ACTION_GET_CONTENT, "image/*") with the AndroidX activity-result API. As with the library, the
// result is the whole selection: the config's preselected images, then the newly picked ones.
package com.esafirm.imagepicker.features

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.model.Image

/**
 * Registers the picker; call no later than the fragment's onCreateView. The callback gets the
 * preselected images followed by the picked ones, each uri once and at most the config's limit,
 * and is not called when the picker is cancelled or returns nothing.
 */
fun Fragment.registerImagePicker(callback: (List<Image>) -> Unit): ImagePickerLauncher =
    ImagePickerLauncher(this, callback)

class ImagePickerLauncher internal constructor(
    fragment: Fragment,
    callback: (List<Image>) -> Unit
) {
    private var limit = Int.MAX_VALUE
    private var selectedImages = listOf<Image>()

    private val resultLauncher = fragment.registerForActivityResult(PickImages()) { uris ->
        if (!uris.isNullOrEmpty()) {
            val picked = uris.map { Image(it, it.toString()) }
            callback((selectedImages + picked).distinctBy { it.uri }.take(limit))
        }
    }

    fun launch(config: ImagePickerConfig) {
        limit = when {
            config.mode == ImagePickerMode.SINGLE -> 1
            config.limit > 0 -> config.limit
            else -> Int.MAX_VALUE
        }
        selectedImages = config.selectedImages
        try {
            resultLauncher.launch(config)
        } catch (e: ActivityNotFoundException) {
            Log.w("ImagePicker", "No app can pick images", e)
        }
    }
}

/** Null result: cancelled. Several uris come as clip data, a single one as the intent's data. */
private class PickImages : ActivityResultContract<ImagePickerConfig, List<Uri>?>() {

    override fun createIntent(context: Context, input: ImagePickerConfig): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.mode == ImagePickerMode.MULTIPLE)

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri>? {
        if (resultCode != Activity.RESULT_OK || intent == null) return null
        val clip = intent.clipData
        return if (clip != null) {
            (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }
        } else {
            listOfNotNull(intent.data)
        }
    }
}
