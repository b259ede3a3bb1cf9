/*
 * Bitmap extensions that encode an image as JPEG bytes and turn it upright using the EXIF
 * orientation read from its source Uri.
 */
package de.solritor.hallo_oma.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.IOException

fun Bitmap.getBytes(): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // Quality 100 is the highest JPEG setting, but the encoding is still lossy.
    this.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
    return byteArrayOutputStream.toByteArray()
}

fun Bitmap.setRotation(uri: Uri, context: Context): Bitmap {
    val matrix = Matrix()
    val exif = try {
        context.contentResolver.openInputStream(uri)?.use { ExifInterface(it) }
    } catch (e: IOException) {
        e.printStackTrace()
        null
    } ?: return this
    // Only the 90, 180 and 270 cases set a rotation. Any other value, including mirrored
    // orientations, leaves the identity matrix, so the result is not rotated.
    when (
        exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
    ) {
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(270f)
    }
    // For 90 or 270 degrees the result's width and height are swapped; filter set to true smooths
    // the resampled pixels.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}
