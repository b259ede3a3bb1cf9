/*
 * Hosts the registration screen. It inflates the layout, forwards each text edit and button click
 * to RegistrationViewModel through RxBinding streams, and reacts to the view model's LiveData
 * outputs. Cancel closes the screen, the privacy button opens a website from a string resource,
 * and the registration state drives a loading dialog, an error alert or closing on success. Stream
 * subscriptions share one CompositeDisposable that is cleared in onDestroy, while the LiveData
 * observers follow the activity lifecycle.
 */
package de.solritor.hallo_oma.feature.auth.registration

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
import de.solritor.hallo_oma.databinding.ActivityRegistrationBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

class RegistrationActivity : AppCompatActivity() {

    /**
     * Holds every view subscription made in bindActions so that onDestroy can dispose them
     * together.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Built lazily on first access during onCreate, with an ApiAuthRepository, the io scheduler
     * and the computation scheduler.
     */
    private val viewModel: RegistrationViewModel by lazy {
        buildViewModel {
            RegistrationViewModel(
                ApiAuthRepository(),
                Schedulers.io(),
                Schedulers.computation()
            )
        }
    }

    private lateinit var binding: ActivityRegistrationBinding

    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRegistrationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be assigned before the registration state observer below can fire, or the lateinit
        // access throws.
        loadingDialog = LoadingDialog(this)

        // afterTextChangeEvents emits the field's current text on subscription, so the view model
        // receives the initial values at once.
        bindActions()

        viewModel.cancelButtonClickLiveData.observe(this) {
            finish()
        }

        viewModel.privacyButtonClickLiveData.observe(this) {
            // The emitted value is a string resource id, resolved to text before it is passed to
            // showWebsite.
            showWebsite(this, getString(it))
        }

        // Loading shows the dialog. Error and Success both dismiss it first, then Error shows an
        // alert for the error type and Success closes the screen.
        viewModel.registrationStateLiveData.observe(this) { resource ->
            when (resource) {
                is Resource.Error -> {
                    loadingDialog.dismiss()

                    createErrorAlert(this, resource.errorType).show()
                }

                is Resource.Loading -> {
                    loadingDialog.show()
                }

                is Resource.Success -> {
                    loadingDialog.dismiss()
                    finish()
                }
            }
        }
    }

    private fun bindActions() {
        with(binding) {
            emailEditText.afterTextChangeEvents().subscribe {
                viewModel.onEmailChanged(it.editable.toString())
            }.addTo(subscriptions)
            passwordEditText.afterTextChangeEvents().subscribe {
                viewModel.onPasswordChanged(it.editable.toString())
            }.addTo(subscriptions)
            repeatPasswordEditText.afterTextChangeEvents().subscribe {
                viewModel.onRepeatPasswordChanged(it.editable.toString())
            }.addTo(subscriptions)
            registerButton.clicks().subscribe {
                viewModel.onRegisterButtonClicked()
            }.addTo(subscriptions)
            cancelButton.clicks().subscribe {
                viewModel.onCancelButtonClicked()
            }.addTo(subscriptions)
            privacyButton.clicks().subscribe {
                viewModel.onPrivacyButtonClicked()
            }.addTo(subscriptions)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.clear()
    }

    companion object {
        /**
         * Starts the screen with a plain explicit intent that carries no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, RegistrationActivity::class.java))
        }
    }
}
