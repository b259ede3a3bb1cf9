package de.solritor.hallo_oma.core.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import de.solritor.hallo_oma.R

fun Context.createErrorAlert(errorType: ErrorType): AlertDialog.Builder {
    return AlertDialog.Builder(this)
        .setTitle(R.string.error_alert_title)
        .setMessage(errorType.error)
        .setNeutralButton(R.string.alert_ok_button_text, null)
}

fun Context.showWebsite(url: String) {
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(url)
    )
    startActivity(intent)
}

/**
 * All user values share the preferences file named by the empty string; these keys must stay
 * distinct within it.
 */
const val KEY_USER_ID = "user_id_key"
fun Context.saveUserId(id: Int) {
    val sharedPref = getSharedPreferences("", Context.MODE_PRIVATE)
    with(sharedPref.edit()) {
        putInt(KEY_USER_ID, id)
        // apply writes in the background, so a read right after returns the new value from memory
        // but the disk write may still be pending.
        apply()
    }
}

fun Context.getUserId(): Int {
    val sharedPref = this.getSharedPreferences("", Context.MODE_PRIVATE)
    // 0 means no user id has been saved.
    return sharedPref.getInt(KEY_USER_ID, 0)
}

const val KEY_RECIPIENT_NAME = "recipient_name_key"
fun Context.saveRecipientName(name: String) {
    val sharedPref = getSharedPreferences("", Context.MODE_PRIVATE)
    with(sharedPref.edit()) {
        putString(KEY_RECIPIENT_NAME, name)
        apply()
    }
}

fun Context.getRecipientName(): String {
    val sharedPref = this.getSharedPreferences("", Context.MODE_PRIVATE)
    // Missing and null values both come back as an empty string.
    return sharedPref.getString(KEY_RECIPIENT_NAME, "") ?: ""
}

const val KEY_RESIDENCE_NAME = "residence_name_key"
fun Context.saveResidenceName(name: String) {
    val sharedPref = getSharedPreferences("", Context.MODE_PRIVATE)
    with(sharedPref.edit()) {
        putString(KEY_RESIDENCE_NAME, name)
        apply()
    }
}

fun Context.getResidenceName(): String {
    val sharedPref = this.getSharedPreferences("", Context.MODE_PRIVATE)
    return sharedPref.getString(KEY_RESIDENCE_NAME, "") ?: ""
}

const val KEY_EMAIL = "email_key"
fun Context.saveEmail(email: String) {
    val sharedPref = getSharedPreferences("", Context.MODE_PRIVATE)
    with(sharedPref.edit()) {
        putString(KEY_EMAIL, email)
        apply()
    }
}

fun Context.getEmail(): String {
    val sharedPref = this.getSharedPreferences("", Context.MODE_PRIVATE)
    return sharedPref.getString(KEY_EMAIL, "") ?: ""
}

/**
 * Email is not required; only recipient and residence names must be non-empty.
 */
fun Context.areUserSettingsValid(): Boolean {
    return getRecipientName().isNotEmpty() && getResidenceName().isNotEmpty()
}
