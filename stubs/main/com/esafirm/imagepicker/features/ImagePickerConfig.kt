// Stand-in for the ImagePicker library's (esafirm) config: the library is not served on any
// registry the build can reach; the settings the app passes when it opens the picker.
package com.esafirm.imagepicker.features

import com.esafirm.imagepicker.model.Image

enum class ImagePickerMode {
    SINGLE,
    MULTIPLE
}

/**
 * The platform's content picker is used, so only [mode], [limit] and [selectedImages] (which lead
 * the result) take effect; folder mode and camera are kept but not shown.
 */
data class ImagePickerConfig(
    val mode: ImagePickerMode,
    val limit: Int,
    val isFolderMode: Boolean,
    val isShowCamera: Boolean,
    val selectedImages: ArrayList<Image>
)
