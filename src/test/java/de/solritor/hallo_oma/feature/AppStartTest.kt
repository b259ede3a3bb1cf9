/*
 * Starts the app the way a launcher does and checks what the application class sets up and which
 * screen appears first.
 */
package de.solritor.hallo_oma.feature

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.feature.auth.login.LoginActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun launcherFromManifestShowsLoginScreen() {
        val application = RuntimeEnvironment.getApplication()
        // The manifest's application class is used, so its startup work (night mode, Realm) has
        // run before the checks below.
        assertEquals(HalloOma::class.java, application.javaClass)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // getDefaultInstance fails unless Realm has been initialised and given a default
        // configuration.
        assertNotNull(Realm.getDefaultInstance())

        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()

        // No account is saved in this test, so the launcher activity ends up as the login screen
        // with all its controls visible.
        assertEquals(LoginActivity::class.java, activity.javaClass)
        listOf(
            R.id.email_edit_text, R.id.password_edit_text, R.id.login_button,
            R.id.register_button, R.id.forgot_password_button
        ).forEach { id -> assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility) }
    }
}
