/*
 * Context helpers for error dialogs, opening web pages, and storing the user id, recipient name,
 * residence name and email in one private SharedPreferences file. Each getter returns a default
 * when its key was never written: 0 for the id and an empty string for text values.
 * areUserSettingsValid reads both names, so settings count as complete only after both have been
 * saved with non-empty text.
 */
package de.solritor.hallo_oma.core.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import de.solritor.hallo_oma.R

/**
 * Returns the builder unshown, so the caller must call show(). The OK button has no listener and
 * only dismisses the dialog.
 */
fun createErrorAlert(context: Context, errorType: ErrorType): AlertDialog.Builder {
    return AlertDialog.Builder(context)
        .setTitle(R.string.error_alert_title)
        .setMessage(errorType.error)
        .setNeutralButton(R.string.alert_ok_button_text, null)
}

fun showWebsite(context: Context, url: String) {
    // ACTION_VIEW lets the system choose a handler for the url. startActivity throws
    // ActivityNotFoundException if no installed app can open it.
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(url)
    )
    context.startActivity(intent)
}

const val KEY_USER_ID = "user_id_key"
fun saveUserId(context: Context, id: Int) {
    val sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE)
    with(sharedPref.edit()) {
        putInt(KEY_USER_ID, id)
        // apply writes to disk asynchronously, but reads in the same process see the new value at
        // once.
        apply()
    }
}

fun getUserId(context: Context): Int {
    val sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE)
    // Returns 0 when no id has been saved yet, so callers cannot distinguish between a missing id
    // and a stored 0.
    return sharedPref.getInt(KEY_USER_ID, 0)
}

const val KEY_RECIPIENT_NAME = "recipient_name_key"
fun saveRecipientName(context: Context, name: String) {
    val sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE)
    with(sharedPref.edit()) {
        putString(KEY_RECIPIENT_NAME, name)
        apply()
    }
}

fun Context.getRecipientName(): String {
    val sharedPref = this.getSharedPreferences("", Context.MODE_PRIVATE)
    // getString is platform-typed as nullable, and the elvis operator ensures that callers always
    // receive a non-null String.
    return sharedPref.getString(KEY_RECIPIENT_NAME, "") ?: ""
}

const val KEY_RESIDENCE_NAME = "residence_name_key"
fun saveResidenceName(context: Context, name: String) {
    val sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE)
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
fun saveEmail(context: Context, email: String) {
    val sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE)
    with(sharedPref.edit()) {
        putString(KEY_EMAIL, email)
        apply()
    }
}

fun getEmail(context: Context): String {
    val sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE)
    return sharedPref.getString(KEY_EMAIL, "") ?: ""
}

fun areUserSettingsValid(context: Context): Boolean {
    // Both names must be non-empty; the email is not part of this check.
    return context.getRecipientName().isNotEmpty() && context.getResidenceName().isNotEmpty()
}
