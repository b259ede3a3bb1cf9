// Stand-in for the ImagePicker library's (esafirm) Image model: the library is not served on any
// registry the build can reach; a picked image as the app reads it.
package com.esafirm.imagepicker.model

import android.net.Uri

/** [path] is the picked content uri as a string. */
data class Image(val uri: Uri, val path: String)
