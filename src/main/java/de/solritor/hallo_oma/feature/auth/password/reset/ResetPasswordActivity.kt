/*
 * Reset-password screen: reads the token and email from the query of the Intent's data URI, hands
 * them to a ResetPasswordViewModel, forwards text edits and save clicks to it through RxBinding
 * streams, and reacts to the view model's Resource state by showing a loading dialog, showing an
 * error alert, or closing the screen on success.
 */
package de.solritor.hallo_oma.feature.auth.password.reset

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.afterTextChangeEvents
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.core.util.LoadingDialog
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.core.util.createErrorAlert
import de.solritor.hallo_oma.databinding.ActivityResetPasswordBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Query parameter names looked up in the incoming Intent's data URI when the view model is first
 * accessed.
 */
const val KEY_RESET_TOKEN = "reset_token"
const val KEY_EMAIL = "email"

class ResetPasswordActivity : AppCompatActivity() {

    /**
     * Inflated on first access, which is setContentView in onCreate; bindActions then uses this
     * same instance.
     */
    private val binding by lazy { ActivityResetPasswordBinding.inflate(layoutInflater) }
    /**
     * Collects the view-event subscriptions so onDestroy can drop them together.
     */
    private val subscriptions = CompositeDisposable()

    private val loadingDialog by lazy { LoadingDialog(this) }

    private val viewModel: ResetPasswordViewModel by lazy {
        buildViewModel {
            // intent.data is null when the screen is opened without a URI, and a missing parameter
            // is also null; both cases fall back to empty strings.
            val path = intent.data
            // Only the part before the first '&' of the decoded token is kept, so a token value of
            // abc&x becomes abc.
            val token = path?.getQueryParameter(KEY_RESET_TOKEN)
                ?.substringBefore("&")
                .orEmpty()
            val email = path?.getQueryParameter(KEY_EMAIL).orEmpty()
            ResetPasswordViewModel(
                token = token,
                email = email,
                authRepository = ApiAuthRepository(),
                backgroundScheduler = Schedulers.io(),
                computationScheduler = Schedulers.computation(),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        bindActions()

        viewModel.passwordResetStateLiveData.observe(this) {
            when(it) {
                is Resource.Error -> {
                    // The dialog is dismissed before the alert is shown so it does not stay on
                    // screen over the alert.
                    loadingDialog.dismiss()
                    createErrorAlert(this, it.errorType).show()
                }
                is Resource.Loading -> loadingDialog.show()
                is Resource.Success -> {
                    loadingDialog.dismiss()
                    // No result is set before finishing.
                    finish()
                }
            }
        }
    }

    private fun bindActions() {
        // Each event carries the whole current text, so the view model always holds the full
        // latest value; the binding also emits the current text once when subscribed.
        binding.passwordEditText
            .afterTextChangeEvents()
            .subscribe { viewModel.onPasswordChanged(it.editable.toString()) }
            .addTo(subscriptions)

        binding.repeatPasswordEditText
            .afterTextChangeEvents()
            .subscribe { viewModel.onRepeatPasswordChanged(it.editable.toString()) }
            .addTo(subscriptions)

        binding.saveButton.clicks()
            .subscribe { viewModel.onSaveButtonClicked() }
            .addTo(subscriptions)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing releases the listeners RxBinding attached to the views, so the subscriptions do
        // not outlive the destroyed activity.
        subscriptions.clear()
    }
}
