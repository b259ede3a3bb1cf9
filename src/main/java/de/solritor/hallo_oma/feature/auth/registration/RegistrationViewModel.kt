/*
 * Holds the registration screen's state. The view reports input and clicks through the on…
 * methods, which push them into Rx subjects. Clicks are throttled and then either turned into
 * LiveData events or, for register, run the form checks and the repository call. Every outcome is
 * a Resource emitted into a BehaviorSubject, and a subscription created in init copies it to
 * LiveData. All subscriptions collect in one CompositeDisposable that is cleared when the
 * ViewModel is cleared.
 */
package de.solritor.hallo_oma.feature.auth.registration

import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.repository.AuthRepository
import de.solritor.hallo_oma.core.util.ErrorType
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.isPasswordValid
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class RegistrationViewModel(
    private val authRepository: AuthRepository,
    private val backgroundScheduler: Scheduler,
    computationScheduler: Scheduler
) : ViewModel() {

    /**
     * A BehaviorSubject keeps the latest state, so the last Loading, Error or Success is always
     * what the LiveData mirrors.
     */
    private val registrationStateSubject = BehaviorSubject.create<Resource<Unit>>()
    private val registrationStateStream: Observable<Resource<Unit>> =
        registrationStateSubject.hide()
    private val _registrationStateLiveData = MutableLiveData<Resource<Unit>>()
    val registrationStateLiveData: LiveData<Resource<Unit>> get() = _registrationStateLiveData

    private val privacyButtonClickSubject = PublishSubject.create<Unit>()
    private val privacyButtonClickStream: Observable<Unit> = privacyButtonClickSubject.hide()
    /**
     * Carries the string resource id of the privacy link, not text, so the view resolves and opens
     * it.
     */
    private val _privacyButtonClickLiveData = MutableLiveData<Int>()
    val privacyButtonClickLiveData: LiveData<Int> get() = _privacyButtonClickLiveData

    private val cancelButtonClickSubject = PublishSubject.create<Unit>()
    private val cancelButtonClickStream: Observable<Unit> = cancelButtonClickSubject.hide()
    private val _cancelButtonClickLiveData = MutableLiveData<Unit>()
    val cancelButtonClickLiveData: LiveData<Unit> get() = _cancelButtonClickLiveData

    private val registerButtonClickSubject = PublishSubject.create<Unit>()
    private val registerButtonClickStream: Observable<Unit> = registerButtonClickSubject.hide()

    /**
     * The empty default keeps value non-null before the first onEmailChanged, and register() reads
     * the latest value rather than subscribing.
     */
    private val emailSubject = BehaviorSubject.createDefault("")
    private val passwordSubject = BehaviorSubject.createDefault("")
    private val repeatPasswordSubject = BehaviorSubject.createDefault("")

    private val subscriptions = CompositeDisposable()

    init {
        // postValue is used because states can be emitted from the computation thread, when
        // validation fails, or from the backgroundScheduler thread, after the request ends.
        registrationStateStream.subscribe(_registrationStateLiveData::postValue)
            .addTo(subscriptions)
        // throttleFirst lets the first click through and drops the rest for 500 ms. Clicks at 0,
        // 200 and 600 ms deliver two events, at 0 and 600.
        cancelButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe(_cancelButtonClickLiveData::postValue)
            .addTo(subscriptions)
        // Throttling here also stops a double tap from starting two registration requests.
        // register() runs on the thread of the throttle's computationScheduler.
        registerButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe { register() }
            .addTo(subscriptions)
        privacyButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe {
                _privacyButtonClickLiveData.postValue(R.string.link_privacy)
            }
            .addTo(subscriptions)
    }

    fun onRegisterButtonClicked() {
        registerButtonClickSubject.onNext(Unit)
    }

    fun onEmailChanged(email: String) {
        emailSubject.onNext(email)
    }

    fun onPasswordChanged(password: String) {
        passwordSubject.onNext(password)
    }

    fun onRepeatPasswordChanged(password: String) {
        repeatPasswordSubject.onNext(password)
    }

    fun onCancelButtonClicked() {
        cancelButtonClickSubject.onNext(Unit)
    }

    fun onPrivacyButtonClicked() {
        privacyButtonClickSubject.onNext(Unit)
    }

    private fun register() {
        // Reads the newest text of each field at click time; orEmpty covers a subject with no
        // value.
        val email = emailSubject.value.orEmpty()
        val password = passwordSubject.value.orEmpty()
        val repeatedPassword = repeatPasswordSubject.value.orEmpty()
        val validEmail = !TextUtils.isEmpty(email)
        val validPassword = !TextUtils.isEmpty(password)
        val validRepeat = !TextUtils.isEmpty(repeatedPassword)
        // If any field is empty, MissingData is emitted and no other check runs.
        if (validEmail && validPassword && validRepeat) {
            // The checks run in order and only the first failure is reported. An invalid email
            // with mismatched passwords yields PasswordsNotEqual.
            when {
                password != repeatedPassword -> {
                    registrationStateSubject.onNext(
                        Resource.Error(
                            errorType = ErrorType.PasswordsNotEqual
                        )
                    )
                }
                !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                    registrationStateSubject.onNext(
                        Resource.Error(
                            errorType = ErrorType.InvalidEmail
                        )
                    )
                }
                !password.isPasswordValid() -> {
                    registrationStateSubject.onNext(
                        Resource.Error(
                            errorType = ErrorType.PasswordNotGoodEnough
                        )
                    )
                }
                else -> {
                    // Loading is emitted before the request so the view can show progress while it
                    // runs.
                    registrationStateSubject.onNext(Resource.Loading())
                    // The request is added to subscriptions, so onCleared disposes a pending
                    // registration, and no result is then emitted.
                    authRepository.register(
                        email = email,
                        password = password
                    )
                        .subscribeOn(backgroundScheduler)
                        .subscribeBy(
                            onError = {
                                when (it) {
                                    is UnknownHostException -> {
                                        // A failed host lookup is reported as a missing
                                        // connection; any other error becomes RegistrationFailed.
                                        registrationStateSubject.onNext(
                                            Resource.Error(
                                                errorType = ErrorType.MissingInternetConnection
                                            )
                                        )
                                    }
                                    else -> {
                                        registrationStateSubject.onNext(
                                            Resource.Error(
                                                errorType = ErrorType.RegistrationFailed
                                            )
                                        )
                                    }
                                }
                                Log.d(javaClass.name, "Registration Failed :: ", it)
                            },
                            onComplete = {
                                registrationStateSubject.onNext(Resource.Success(Unit))
                            }
                        )
                        .addTo(subscriptions)
                }
            }
        } else {
            // The error carries a string resource id for the view's alert message.
            registrationStateSubject.onNext(
                Resource.Error(
                    errorType = ErrorType.MissingData(
                        error = R.string.error_alert_registration_missing_data_message
                    )
                )
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes the init subscriptions and any running request.
        subscriptions.clear()
    }
}
