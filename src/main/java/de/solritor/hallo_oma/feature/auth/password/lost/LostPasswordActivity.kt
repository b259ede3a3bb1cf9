/*
 * Shows the lost-password screen: text edits and clicks are forwarded as Rx events to
 * LostPasswordViewModel, and the states it posts back through LiveData show or dismiss a loading
 * dialog, raise error alerts, close the screen or open the privacy page. onCreate inflates the
 * views, creates the dialog and binds the view events before registering the observers, and the
 * view subscriptions live in one CompositeDisposable until onDestroy.
 */
package de.solritor.hallo_oma.feature.auth.password.lost

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.afterTextChangeEvents
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.core.util.LoadingDialog
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.core.util.createErrorAlert
import de.solritor.hallo_oma.core.util.showWebsite
import de.solritor.hallo_oma.databinding.ActivityLostPasswordBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

class LostPasswordActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, LostPasswordActivity::class.java))
        }
    }

    private lateinit var binding: ActivityLostPasswordBinding
    /**
     * Built on first access with the API repository, Schedulers.io() for the network call and
     * Schedulers.computation() for throttling clicks.
     */
    private val viewModel by lazy { buildViewModel<LostPasswordViewModel>(
        buildViewModel = { LostPasswordViewModel(
            authRepository = ApiAuthRepository(),
            backgroundScheduler = Schedulers.io(),
            computationScheduler = Schedulers.computation()
        ) }
    )}
    /**
     * Holds the four view-event subscriptions made in bindActions so they can be disposed together
     * in onDestroy.
     */
    private val subscriptions: CompositeDisposable = CompositeDisposable()
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLostPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadingDialog = LoadingDialog(this)
        // Runs after inflation, since it subscribes to views of the binding.
        bindActions()

        // LiveData delivers these states only while this activity is at least started, so no
        // dialog is touched after it stops. Each state is handled once, by the activity that
        // received it first.
        viewModel.resetEmailStateLiveData.observe(this) { state ->
            state.consume {
                when (it) {
                    is Resource.Error -> {
                        // The loading dialog is dismissed first so the alert is not left
                        // underneath it.
                        loadingDialog.dismiss()
                        createErrorAlert(this, it.errorType).show()
                    }
                    is Resource.Loading -> loadingDialog.show()
                    is Resource.Success -> {
                        loadingDialog.dismiss()
                        // A successfully sent reset email closes the screen.
                        finish()
                    }
                }
            }
        }

        viewModel.cancelButtonClickLiveData.observe(this) {
            finish()
        }

        viewModel.privacyButtonClickLiveData.observe(this) {
            // The value is a string resource id, resolved here into the address passed to
            // showWebsite.
            it.consume { link -> showWebsite(this, getString(link)) }
        }
    }

    private fun bindActions() {
        // Every edit sends the full current text, so the view model always holds the latest email.
        binding.emailEditText.afterTextChangeEvents().subscribe {
            viewModel.onEmailChanged(it.editable.toString())
        }.addTo(subscriptions)

        binding.sendButton.clicks().subscribe {
            viewModel.onSendButtonClicked()
        }.addTo(subscriptions)

        binding.cancelButton.clicks().subscribe {
            viewModel.onCancelButtonClicked()
        }.addTo(subscriptions)

        binding.privacyButton.clicks().subscribe {
            viewModel.onPrivacyButtonClicked()
        }.addTo(subscriptions)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops view events from reaching the view model once the activity is gone.
        subscriptions.clear()
    }
}
