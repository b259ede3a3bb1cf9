/*
 * Tests the "my data" screen under Robolectric, where the user's name, the relative's name and the
 * residence are loaded from and saved to StubServer. The helpers find the views freshly from the
 * current activity, and openMyData navigates there and waits for both the settings and the six
 * residences to arrive. The tests save a picked residence and check the server and the local
 * getters. They also rotate while the settings request is held back and check that no loading
 * dialog stays open. Missing names must show an alert and send nothing. Saving without a residence
 * is refused; that case calls MyDataViewModel directly instead of going through the screen.
 */
package de.solritor.hallo_oma.feature.mydata

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import de.solritor.hallo_oma.Account
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.afterThrottle
import de.solritor.hallo_oma.click
import de.solritor.hallo_oma.core.repository.ApiResidenceRepository
import de.solritor.hallo_oma.core.repository.ApiUserRepository
import de.solritor.hallo_oma.core.util.ErrorType
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.getRecipientName
import de.solritor.hallo_oma.core.util.getResidenceName
import de.solritor.hallo_oma.feature.MainActivity
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.saveSettingsOnServer
import de.solritor.hallo_oma.shownDialog
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import de.solritor.hallo_oma.waitForAlert
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowListPopupWindow
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MyDataTest : AppTest() {

    /**
     * These getters look the view up on every call, so they follow the activity currently shown.
     */
    private val MainActivity.myName get() = findViewById<EditText>(R.id.my_name_edit_text)
    private val MainActivity.relativeName get() = findViewById<EditText>(R.id.relative_name_edit_text)
    private val MainActivity.residencePicker get() = findViewById<AutoCompleteTextView>(R.id.residence_picker)
    private fun MainActivity.save() = findViewById<View>(R.id.save_button).performClick()

    /** An account whose settings are on the server: Anna writes to Oma Erna in Haus Lindenhof. */
    private fun accountWithSettings(): Account = loggedInAccount().also { saveSettingsOnServer(it.userId) }

    /** The main screen, navigated to my data, once the settings and the residences have loaded. */
    private fun openMyData(): MainActivity = startActivity<MainActivity>().also { activity ->
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment)
            .navController.navigate(R.id.nav_my_data)
        // Six residences together with a non-empty name means both loads have finished.
        waitFor { activity.residencePicker.adapter.count == 6 && activity.myName.text.isNotEmpty() }
    }

    @Test
    fun loadsSettingsAndResidencesThenSavesAPickedResidence() {
        val account = accountWithSettings()
        val activity = openMyData()
        assertEquals("Anna", activity.myName.text.toString())
        assertEquals("Oma Erna", activity.relativeName.text.toString())
        assertEquals("Haus Lindenhof", activity.residencePicker.text.toString())

        activity.relativeName.setText("Opa Karl")
        activity.residencePicker.showDropDown()
        // The picker's drop-down is the most recently created list popup.
        val list = ShadowListPopupWindow.getLatestListPopupWindow().listView!!
        // The rows appear only once laid out, and row 2 must exist before it can be clicked.
        waitFor { list.childCount > 2 }
        // Position 2, the third entry, is the residence with id 3 that is asserted below.
        list.performItemClick(list.getChildAt(2), 2, 2)
        activity.save()

        waitForAlert(string(R.string.my_data_saved_alert_message))
        val saved = StubServer.settingsOf(account.email)!!
        // Only the relative's name and the residence changed; "Anna" is kept from the loaded
        // settings.
        assertEquals(listOf("Anna", "Opa Karl", 3), listOf(saved.name, saved.relativeName, saved.residence?.id))
        // The app's getters show the saved values after the save.
        assertEquals("Opa Karl", activity.getRecipientName())
        assertEquals("Pflegeheim St. Elisabeth", activity.getResidenceName())
    }

    @Test
    fun settingsArrivingAfterARotationCloseTheLoadingDialog() {
        accountWithSettings()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The settings request waits while the residences load and the screen is rotated.
        var settingsRequest: Runnable? = null
        // The first task handed to the io scheduler is held back, as the comment above says; every
        // later task runs on a new thread.
        val io = Schedulers.from { task -> if (settingsRequest == null) settingsRequest = task else Thread(task).start() }
        // This scheduler is in force only while the screen opens; the finally block restores the
        // default so later work is not held.
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            (controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment)
                .navController.navigate(R.id.nav_my_data)
            // The residences arrive while the settings request is still held.
            waitFor { controller.get().residencePicker?.adapter?.count == 6 }
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        // recreate stands in for the rotation, replacing the activity while the request is still
        // pending.
        controller.recreate()
        // The held request runs only now, so its result reaches the recreated activity.
        Thread(settingsRequest).start()

        waitFor { controller.get().myName.text.isNotEmpty() }
        // Once the settings have arrived, no loading dialog may remain.
        assertNull(shownDialog())
    }

    @Test
    fun emptyNameOrRelativeNameShowsMissingDataAlertAndSendsNothing() {
        val account = accountWithSettings()
        val activity = openMyData()

        // Each name field is emptied in turn while the other stays filled.
        listOf(activity.myName, activity.relativeName).forEach { field ->
            field.setText("")
            activity.save()
            // Clicking the alert dismisses it before the next round.
            waitForAlert(string(R.string.error_alert_my_data_missing_data_message)).click()
            // The field is refilled so the next round tests only the other field.
            field.setText("x")
            afterThrottle()
        }

        val settings = StubServer.settingsOf(account.email)!!
        // The server still holds the original names, so neither refused save sent anything.
        assertEquals(listOf("Anna", "Oma Erna"), listOf(settings.name, settings.relativeName))
    }

    @Test
    fun saveWithoutResidenceIsRefusedAndSendsNothing() {
        val account = loggedInAccount()
        // The view model is built directly, with no residence ever chosen.
        val viewModel = MyDataViewModel(
            ApiUserRepository(), ApiResidenceRepository(), Schedulers.io(), account.userId, Schedulers.computation()
        )
        viewModel.onMyNameChanged("Anna")
        viewModel.onRelativeNameChanged("Oma Erna")

        viewModel.onSaveButtonClicked()

        // The save result is posted asynchronously, so the test waits until it is set.
        waitFor { viewModel.userSettingsUpdateStateLiveData.value != null }
        val error = viewModel.userSettingsUpdateStateLiveData.value as Resource.Error
        assertEquals(R.string.error_alert_my_data_missing_data_message, (error.errorType as ErrorType.MissingData).error)
        // The server's name is still null for this account, which had no saved settings, so
        // nothing was sent.
        assertEquals(null, StubServer.settingsOf(account.email)!!.name)
    }
}
