/*
 * Holds the reset-password screen state: the two password fields live in BehaviorSubjects, and
 * save clicks pass through a throttled PublishSubject that triggers validation and, if it passes,
 * a password update on the repository. Every outcome is pushed into one state subject whose stream
 * is mirrored into LiveData for the activity. All subscriptions share one CompositeDisposable that
 * is cleared when the view model is cleared.
 */
package de.solritor.hallo_oma.feature.auth.password.reset

import android.util.Log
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

/**
 * The ViewModel for the Reset Password screen.
 *
 * @param token reset password token
 * @param email email address of the account
 * @param authRepository the authentication repository
 * @param backgroundScheduler scheduler to use for background jobs like requests and database queries
 * @param computationScheduler scheduler to use for computationally intensive actions like mapping
 */
class ResetPasswordViewModel(
    private val token: String,
    private val email: String,
    private val authRepository: AuthRepository,
    private val backgroundScheduler: Scheduler,
    computationScheduler: Scheduler,
) : ViewModel() {

    /**
     * Seeded with an empty string so updatePassword reads "" rather than null when a field was
     * never edited, which then fails the missing-data check.
     */
    private val passwordSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private val repeatPasswordSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    private val saveButtonClickSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * hide() exposes the subject only as an Observable, so this stream cannot be used to emit
     * events.
     */
    private val saveButtonClickStream: Observable<Unit> = saveButtonClickSubject.hide()

    /**
     * No default value, so the LiveData stays unset until the first save attempt.
     */
    private val passwordResetStateSubject: BehaviorSubject<Resource<Unit>> = BehaviorSubject.create()
    private val passwordResetStateStream: Observable<Resource<Unit>> = passwordResetStateSubject.hide()

    private val _passwordResetStateLiveData: MutableLiveData<Resource<Unit>> = MutableLiveData()
    val passwordResetStateLiveData: LiveData<Resource<Unit>>
        get() = _passwordResetStateLiveData

    private val subscriptions = CompositeDisposable()

    init {
        // postValue is used because states arrive from repository callbacks that may run off the
        // main thread; postValue delivers them on the main thread.
        passwordResetStateStream
            .subscribe(_passwordResetStateLiveData::postValue)
            .addTo(subscriptions)

        // With clicks at 0, 300 and 600 ms, updatePassword runs at 0 and 600 ms; the click at 300
        // ms falls inside the first window and is dropped.
        saveButtonClickStream
            // only process one save button event for 500 milliseconds
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe { updatePassword() }
            .addTo(subscriptions)
    }

    fun onPasswordChanged(password: String) {
        passwordSubject.onNext(password)
    }

    fun onRepeatPasswordChanged(password: String) {
        repeatPasswordSubject.onNext(password)
    }

    fun onSaveButtonClicked() {
        saveButtonClickSubject.onNext(Unit)
    }

    private fun updatePassword() {
        // The latest field values are read at click time instead of combining the streams, so only
        // what is present when save fires gets checked.
        val password = passwordSubject.value.orEmpty()
        val repeatPassword = repeatPasswordSubject.value.orEmpty()

        // Checks run in order and stop at the first failure: empty fields, then mismatch, then
        // strength. For "abc" and "abd" the result is PasswordsNotEqual and no request is sent.
        if (password.isEmpty() || repeatPassword.isEmpty()) {
            passwordResetStateSubject.onNext(Resource.Error(ErrorType.MissingData(R.string.error_alert_reset_password_missing_data)))
            return
        }

        if (password != repeatPassword) {
            passwordResetStateSubject.onNext(Resource.Error(ErrorType.PasswordsNotEqual))
            return
        }

        if (!password.isPasswordValid()) {
            passwordResetStateSubject.onNext(Resource.Error(ErrorType.PasswordNotGoodEnough))
            return
        }

        // Loading is emitted before the request is subscribed so the activity shows its dialog
        // while the request runs.
        passwordResetStateSubject.onNext(Resource.Loading())

        // subscribeOn runs the request on the background scheduler; UnknownHostException maps to a
        // missing-connection error, any other error to ResetPasswordFailed, and completion emits
        // Success.
        authRepository.updatePassword(
            password = password,
            email = email,
            token = token,
        )
            .subscribeOn(backgroundScheduler)
            .subscribeBy(
                onError = { error: Throwable ->
                    if (error is UnknownHostException) {
                        passwordResetStateSubject.onNext(Resource.Error(ErrorType.MissingInternetConnection))
                    } else {
                        passwordResetStateSubject.onNext(Resource.Error(ErrorType.ResetPasswordFailed))
                    }
                    Log.d(javaClass.name, "Password Reset Failed ::", error)
                },
                onComplete = { passwordResetStateSubject.onNext(Resource.Success(Unit)) }
            )
            .addTo(subscriptions)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes a request that is still running, so no state is emitted after the view
        // model is gone.
        subscriptions.clear()
    }
}
