/*
 * Turns login-screen input into observable state for the UI. Clicks and text changes enter through
 * Rx subjects. Subscriptions made in init throttle the clicks and forward them, or the login
 * result, to LiveData through postValue. A login click reads the latest email and password and
 * emits Loading. It then chains the auth call with a settings lookup and emits Success or Error.
 * Every subscription shares one CompositeDisposable, which is cleared in onCleared.
 */
package de.solritor.hallo_oma.feature.auth.login

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.User
import de.solritor.hallo_oma.core.repository.AuthRepository
import de.solritor.hallo_oma.core.repository.UserRepository
import de.solritor.hallo_oma.core.util.ConsumableValue
import de.solritor.hallo_oma.core.util.ErrorType
import de.solritor.hallo_oma.core.util.Resource

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class LoginViewModel(
    private val authRepository: AuthRepository,
    private val backgroundScheduler: Scheduler,
    private val userRepository: UserRepository,
    computationScheduler: Scheduler
) : ViewModel() {

    /**
     * BehaviorSubject holds the latest login state, and the init subscription copies each state
     * into the LiveData; hide() exposes the subject only as a plain Observable.
     */
    private val loginStateSubject = BehaviorSubject.create<Resource<User>>()
    private val loginStateStream: Observable<Resource<User>> = loginStateSubject.hide()
    private val _loginStateLiveData = MutableLiveData<Resource<User>>()
    val loginStateLiveData: LiveData<Resource<User>>
        get() = _loginStateLiveData

    /**
     * PublishSubject does not replay. Clicks reach LiveData only because the subscriptions in init
     * exist before any click. They reach it wrapped in ConsumableValue, so a recreated screen that
     * gets the last click again does not act on it twice.
     */
    private val registerButtonClickSubject = PublishSubject.create<Unit>()
    private val registerButtonClickStream = registerButtonClickSubject.hide()
    private val _registerButtonClickLiveData = MutableLiveData<ConsumableValue<Unit>>()
    val registerButtonClickLiveData: LiveData<ConsumableValue<Unit>>
        get() = _registerButtonClickLiveData

    private val forgotPasswordButtonClickSubject = PublishSubject.create<Unit>()
    private val forgotPasswordButtonClickStream = forgotPasswordButtonClickSubject.hide()
    private val _forgotPasswordButtonClickLiveData = MutableLiveData<ConsumableValue<Unit>>()
    val forgotPasswordButtonClickLiveData: LiveData<ConsumableValue<Unit>>
        get() = _forgotPasswordButtonClickLiveData

    private val loginButtonClickSubject = PublishSubject.create<Unit>()
    private val loginButtonClickStream = loginButtonClickSubject.hide()

    /**
     * Both input subjects start with an empty string, so a click before any typing reads "" and is
     * rejected as missing data.
     */
    private val emailSubject = BehaviorSubject.createDefault("")

    private val passwordSubject = BehaviorSubject.createDefault("")

    private val subscriptions = CompositeDisposable()

    init {
        // throttleFirst passes the first click and drops any others within 500 ms of it; clicks at
        // 0, 200 and 600 ms start logins at 0 and 600 ms.
        loginButtonClickStream.throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe {
                login()
            }.addTo(subscriptions)

        // postValue can be called from any thread, which matters because the login result may
        // arrive on a background scheduler thread.
        loginStateStream
            .subscribe(_loginStateLiveData::postValue)
            .addTo(subscriptions)

        // The forgot-password and register clicks get the same 500 ms throttle before they are
        // wrapped for the screen.
        forgotPasswordButtonClickStream.throttleFirst(
            500,
            TimeUnit.MILLISECONDS,
            computationScheduler
        )
            .subscribe { _forgotPasswordButtonClickLiveData.postValue(ConsumableValue(it)) }
            .addTo(subscriptions)

        registerButtonClickStream.throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe { _registerButtonClickLiveData.postValue(ConsumableValue(it)) }
            .addTo(subscriptions)
    }

    fun onLoginButtonClicked() {
        loginButtonClickSubject.onNext(Unit)
    }

    fun onRegisterButtonClicked() {
        registerButtonClickSubject.onNext(Unit)
    }

    fun onForgotPasswordButtonClicked() {
        forgotPasswordButtonClickSubject.onNext(Unit)
    }

    fun onEmailChanged(email: String) {
        emailSubject.onNext(email)
    }

    fun onPasswordChanged(password: String) {
        passwordSubject.onNext(password)
    }

    private fun login() {
        val email = emailSubject.value ?: ""
        val password = passwordSubject.value ?: ""

        // An empty email or password stops here with a MissingData error, so no Loading state is
        // emitted and no request is made.
        if (email.isEmpty() || password.isEmpty()) {
            loginStateSubject.onNext(Resource.Error(ErrorType.MissingData(R.string.error_alert_login_missing_data_message)))
            return
        }

        // Loading is emitted before the request starts so the screen can show progress while it
        // waits.
        loginStateSubject.onNext(Resource.Loading())

        // The settings request runs only after the auth login succeeds and uses its user id; the
        // result is rebuilt as a User with id, email and settings. A failure in either step ends
        // in onError. The subscription is added to subscriptions, so clearing them drops a pending
        // result.
        authRepository.login(email, password)
            .subscribeOn(backgroundScheduler)
            .flatMap { user ->
                userRepository.retrieveUserSettings(user.id)
                    .map {
                        return@map User(user.id, user.email, it)
                    }
            }.subscribeBy(
                onError = { error ->
                    error.let {
                        // Only an UnknownHostException counts as a missing connection, and any
                        // other failure, including a failed settings lookup, is reported as
                        // Unauthorized.
                        if (it is UnknownHostException) {
                            loginStateSubject.onNext(Resource.Error(ErrorType.MissingInternetConnection))
                        } else {
                            loginStateSubject.onNext(Resource.Error(ErrorType.Unauthorized))
                        }
                        Log.d(this::class.java.name, "Login Failed :: ", it)
                    }
                },
                onSuccess = {
                    loginStateSubject.onNext(Resource.Success(it))
                }
            ).addTo(subscriptions)
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every subscription, including click forwarding and any login still
        // running, while leaving the container reusable.
        subscriptions.clear()
    }
}
