/*
 * Hosts the message creation flow in a navigation host and leaves every close decision to
 * MessageCreationViewModel. Close button clicks and back presses both go to the view model, which
 * echoes them through closeButtonClickLiveData. The observer then either finishes at once or asks
 * for confirmation, depending on the current navigation destination. A confirmed close or a saved
 * message finishes the activity. Pages call setTitleForPage, removeTitle and onMessageSaved to
 * update the header and report saving.
 */
package de.solritor.hallo_oma.feature.messages.creation

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.jakewharton.rxbinding4.view.clicks
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.databinding.ActivityMessageCreationBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Zero-based pager positions of the three creation steps; the title shows position + 1 as the step
 * number.
 */
internal const val MESSAGE_CREATION_STEP_ONE_PAGE = 0

internal const val MESSAGE_CREATION_STEP_TWO_PAGE = 1

internal const val MESSAGE_CREATION_STEP_THREE_PAGE = 2

internal class MessageCreationActivity : AppCompatActivity() {
  private val subscriptions = CompositeDisposable()
  /**
   * Built on first use, which happens when onCreate registers the observers below.
   */
  private val viewModel by lazy { buildViewModel {
    MessageCreationViewModel(
        Schedulers.computation(),
    )
  } }
  private lateinit var binding: ActivityMessageCreationBinding

  /**
   * Lazy so the lookup runs only after setContentView has added the host; the cast expects that
   * container to hold a NavHostFragment.
   */
  private val navController by lazy {
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_message_creation) as
            NavHostFragment)
        .navController
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityMessageCreationBinding.inflate(layoutInflater)

    setContentView(binding.root)
    bindActions()

    viewModel.closeButtonClickLiveData.observe(this) {
      // Once the message was sent there is nothing to lose, so close without asking.
      when (navController.currentDestination?.id) {
        // With no current destination the confirmation is still shown, as on every step before the
        // sent screen.
        null -> {
          showCloseAlert()
        }
        R.id.nav_message_sent -> {
          finish()
        }
        else -> {
          showCloseAlert()
        }
      }
    }

    // Both a confirmed close and a saved message end the activity the same way.
    viewModel.closeLiveData.observe(this) { finish() }

    viewModel.messageSavedLiveData.observe(this) { finish() }
  }

  /**
   * Expects a one-based step number, so pager position 0 shows the title formatted with 1.
   */
  fun setTitleForPage(page: Int) {
    binding.titleTextView.text = getString(R.string.message_creation_title, page)
  }

  fun removeTitle() {
    binding.titleTextView.text = null
  }

  fun onMessageSaved() {
    viewModel.onMessageSaved()
  }

  private fun bindActions() {
    // Clicks only notify the view model; closing happens in the closeButtonClickLiveData observer,
    // where confirmation is decided.
    binding.closeButton.clicks().subscribe { viewModel.onCloseButtonClicked() }.addTo(subscriptions)
  }

  private fun showCloseAlert() {
    // Only the positive button confirms the close; the neutral button just dismisses the dialog
    // and keeps the draft.
    AlertDialog.Builder(this)
        .setTitle(R.string.cancel_alert_title)
        .setMessage(R.string.cancel_alert_message)
        .setPositiveButton(R.string.alert_ok_button_text) { _: DialogInterface, _: Int ->
          viewModel.onCloseConfirmed()
        }
        .setNeutralButton(R.string.cancel_button_text, null)
        .show()
  }

  /**
   * Back neither pops navigation nor finishes directly; it takes the same path as the close
   * button, so unsent drafts get the confirmation dialog.
   */
  override fun onBackPressed() {
    viewModel.onCloseButtonClicked()
  }

  companion object {
    fun launch(context: Context) {
      context.startActivity(Intent(context, MessageCreationActivity::class.java))
    }
  }
}
