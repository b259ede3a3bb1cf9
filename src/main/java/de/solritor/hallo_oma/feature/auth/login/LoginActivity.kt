/*
 * Runs the login screen. Edits and clicks from the layout are forwarded to LoginViewModel through
 * RxBinding subscriptions, and the screen reacts to the view model's LiveData. At start it asks
 * the Google Play services Credentials API for a saved email and password to prefill the form, and
 * launches a resolution intent when the API needs the user to pick one. After a successful login
 * it stores the user's id, residence name, recipient name and email, then offers to save the typed
 * credentials. Every outcome of that save step ends by opening MainActivity and finishing this
 * activity.
 */
package de.solritor.hallo_oma.feature.auth.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.common.api.ResolvableApiException
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.afterTextChangeEvents
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.core.repository.ApiUserRepository
import de.solritor.hallo_oma.core.util.LoadingDialog
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.core.util.createErrorAlert
import de.solritor.hallo_oma.core.util.saveEmail
import de.solritor.hallo_oma.core.util.saveRecipientName
import de.solritor.hallo_oma.core.util.saveResidenceName
import de.solritor.hallo_oma.core.util.saveUserId
import de.solritor.hallo_oma.databinding.ActivityLoginBinding
import de.solritor.hallo_oma.feature.MainActivity
import de.solritor.hallo_oma.feature.auth.password.lost.LostPasswordActivity
import de.solritor.hallo_oma.feature.auth.registration.RegistrationActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    /**
     * Lazy, so the dialog is built with this activity as context only when a Loading state first
     * arrives.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }
    private val subscriptions = CompositeDisposable()
    private val credentialClient: CredentialsClient by lazy { Credentials.getClient(this) }
    /**
     * Created on first access, which happens in bindActions during onCreate.
     */
    private val viewModel: LoginViewModel by lazy {
        buildViewModel {
            LoginViewModel(
                ApiAuthRepository(),
                Schedulers.io(),
                ApiUserRepository(),
                Schedulers.computation()
            )
        }
    }

    // Whatever the outcome of the save dialog, the user is already logged in
    private val saveResolutionForResult =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            MainActivity.launch(this)
            finish()
        }

    /**
     * Handles the account picker shown when the initial credential request needs user resolution;
     * null data is only logged and leaves the fields empty.
     */
    private val retrieveResolutionForResult =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            if (it.data == null) {
                Log.d(javaClass.name, "Credential Retrieve failed")
            } else {
                // A missing credential extra also leaves the form untouched.
                val credentials = it.data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                if (credentials != null) {
                    onCredentialsRetrieved(credentials)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindActions()
        // Runs after bindActions, so the setText calls in onCredentialsRetrieved fire
        // afterTextChangeEvents and the prefilled values reach the view model.
        requestUserCredentials()

        viewModel.loginStateLiveData.observe(this) { loginState ->
            when (loginState) {
                is Resource.Loading -> loadingDialog.show()
                is Resource.Error -> {
                    loadingDialog.dismiss()
                    createErrorAlert(this@LoginActivity, loginState.errorType).show()
                }
                is Resource.Success -> {
                    // All four values are persisted before saveCredentials, so they are in place
                    // before any path opens MainActivity.
                    saveUserId(this@LoginActivity, loginState.value.id)
                    saveResidenceName(this@LoginActivity, loginState.value.userSettings.residence.name)
                    saveRecipientName(this@LoginActivity, loginState.value.userSettings.relativeName)
                    saveEmail(this@LoginActivity, loginState.value.email)
                    loadingDialog.dismiss()
                    // Navigation happens inside saveCredentials' callbacks, not here.
                    saveCredentials()
                }
            }
        }
        viewModel.registerButtonClickLiveData.observe(this) {
            it.consume { RegistrationActivity.launch(this) }
        }
        viewModel.forgotPasswordButtonClickLiveData.observe(this) {
            it.consume { LostPasswordActivity.launch(this) }
        }
    }

    private fun bindActions() {
        binding.emailEditText.afterTextChangeEvents().subscribe {
            viewModel.onEmailChanged(it.editable.toString())
        }.addTo(subscriptions)

        binding.passwordEditText.afterTextChangeEvents().subscribe {
            viewModel.onPasswordChanged(it.editable.toString())
        }.addTo(subscriptions)

        binding.loginButton.clicks().subscribe {
            viewModel.onLoginButtonClicked()
        }.addTo(subscriptions)

        binding.registerButton.clicks().subscribe {
            viewModel.onRegisterButtonClicked()
        }.addTo(subscriptions)

        binding.forgotPasswordButton.clicks().subscribe{
            viewModel.onForgotPasswordButtonClicked()
        }.addTo(subscriptions)
    }

    /**
     * Asks only for password-type credentials; the success callback receives a credential directly
     * when one can be returned without user interaction.
     */
    private fun requestUserCredentials() {
        credentialClient.request(CredentialRequest.Builder().setPasswordLoginSupported(true).build())
            .addOnSuccessListener {
                // A null credential means nothing was returned, and the form stays as typed.
                it.credential?.apply {
                    onCredentialsRetrieved(this)
                }
            }.addOnFailureListener {
                // Only resolvable failures show UI; any other failure is dropped silently.
                if (it is ResolvableApiException) {
                    val intentSenderRequest =
                        IntentSenderRequest.Builder(it.resolution).build()
                    retrieveResolutionForResult.launch(intentSenderRequest)
                }
            }
    }

    private fun onCredentialsRetrieved(credential: Credential) {
        with(binding) {
            emailEditText.setText(credential.id)
            passwordEditText.setText(credential.password)
        }
    }

    private fun saveCredentials() {
        // Saves the current field contents, not the values the view model sent to the server; a
        // null Editable becomes an empty string.
        credentialClient.save(
            Credential.Builder(binding.emailEditText.text?.toString() ?: "").setPassword(
                binding
                    .passwordEditText.text?.toString() ?: ""
            ).build()
        ).addOnSuccessListener {
            MainActivity.launch(this)
            finish()
        }.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                val intentSenderRequest =
                    IntentSenderRequest.Builder(exception.resolution).build()
                saveResolutionForResult.launch(intentSenderRequest)
            } else {
                MainActivity.launch(this)
                finish()
            }
        }.addOnCanceledListener {
            MainActivity.launch(this)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every view subscription, so no further text or click events reach the view
        // model.
        subscriptions.clear()
    }

    companion object {
        /**
         * Starts a plain login screen with no extras; any back-stack handling is left to the
         * caller.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
