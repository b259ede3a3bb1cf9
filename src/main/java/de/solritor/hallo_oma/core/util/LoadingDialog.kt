/*
 * Wraps one non-cancelable dialog that shows the alert_loading layout. Checking isShowing makes
 * repeated show or dismiss calls do nothing instead of acting twice.
 */
package de.solritor.hallo_oma.core.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import de.solritor.hallo_oma.R

class LoadingDialog(context: Context) {
    private val dialog =
        AlertDialog.Builder(context)
            .setView(R.layout.alert_loading)
            .setCancelable(false)
            .create()

    init {
        // A transparent window background leaves only the layout's own content visible over the
        // screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show() {
        if (dialog.isShowing) {
            return
        }
        dialog.show()
    }

    fun dismiss() {
        if (!dialog.isShowing) {
            return
        }
        dialog.dismiss()
    }
}
