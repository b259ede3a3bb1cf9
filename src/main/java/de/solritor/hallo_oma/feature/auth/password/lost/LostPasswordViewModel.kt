/*
 * Turns the lost-password screen's email text and clicks into states for the view. The on* methods
 * push into Rx subjects, and init subscribes to the throttled click streams; a send validates the
 * latest email and, if it passes, requests a reset through AuthRepository on the background
 * scheduler. Each send outcome flows through resetEmailStateSubject into LiveData wrapped in
 * ConsumableValue, while cancel and privacy clicks go to their own LiveData. All subscriptions
 * share one CompositeDisposable cleared in onCleared.
 */
package de.solritor.hallo_oma.feature.auth.password.lost

import android.util.Log
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.repository.AuthRepository
import de.solritor.hallo_oma.core.util.ConsumableValue
import de.solritor.hallo_oma.core.util.ErrorType
import de.solritor.hallo_oma.core.util.Resource
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class LostPasswordViewModel(private val authRepository: AuthRepository,
                            private val backgroundScheduler: Scheduler,
                            computationScheduler: Scheduler): ViewModel() {

    /**
     * BehaviorSubject keeps the latest state for any later subscriber. The LiveData wraps each state
     * in ConsumableValue, so a recreated screen does not show an earlier state's alert again.
     */
    private val resetEmailStateSubject = BehaviorSubject.create<Resource<Unit>>()
    /**
     * hide() exposes the subject only as an Observable, so nothing outside can push states into
     * it.
     */
    private val resetEmailStateStream = resetEmailStateSubject.hide()
    private val _resetEmailStateLiveData = MutableLiveData<ConsumableValue<Resource<Unit>>>()
    val resetEmailStateLiveData: LiveData<ConsumableValue<Resource<Unit>>>
        get() = _resetEmailStateLiveData

    private val sendButtonClickSubject = PublishSubject.create<Unit>()
    private val sendButtonClickStream = sendButtonClickSubject.hide()

    private val privacyButtonClickSubject = PublishSubject.create<Unit>()
    private val privacyButtonClickStream = privacyButtonClickSubject.hide()
    private val _privacyButtonClickLiveData = MutableLiveData<ConsumableValue<Int>>()
    val privacyButtonClickLiveData: LiveData<ConsumableValue<Int>>
        get() = _privacyButtonClickLiveData

    private val cancelButtonClickSubject = PublishSubject.create<Unit>()
    private val cancelButtonClickStream = cancelButtonClickSubject.hide()
    private val _cancelButtonClickLiveData = MutableLiveData<Unit>()
    val cancelButtonClickLiveData: LiveData<Unit>
        get() = _cancelButtonClickLiveData

    /**
     * Starts as an empty string, so a send before any typing is caught by the empty check.
     */
    private val emailSubject = BehaviorSubject.createDefault("")

    private val subscriptions = CompositeDisposable()

    init {
        // throttleFirst passes the first click and drops the rest until 500 ms have passed, timed
        // on the computation scheduler: clicks at 0, 200 and 600 ms lead to two requests, at 0 and
        // 600.
        sendButtonClickStream.throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler).subscribe {
            requestResetEmail()
        }.addTo(subscriptions)
        // postValue is used because states also arrive from the repository callbacks on the
        // background scheduler; values posted before the main thread runs collapse to the last
        // one.
        resetEmailStateStream.subscribe { _resetEmailStateLiveData.postValue(ConsumableValue(it)) }.addTo(subscriptions)
        cancelButtonClickStream.throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler).subscribe(_cancelButtonClickLiveData::postValue).addTo(subscriptions)
        privacyButtonClickStream.throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler).subscribe {
            // Posts the resource id rather than the text; the activity resolves it.
            _privacyButtonClickLiveData.postValue(ConsumableValue(R.string.link_privacy))
        }.addTo(subscriptions)
    }

    fun onSendButtonClicked() = sendButtonClickSubject.onNext(Unit)

    fun onCancelButtonClicked() = cancelButtonClickSubject.onNext(Unit)

    fun onPrivacyButtonClicked() = privacyButtonClickSubject.onNext(Unit)

    fun onEmailChanged(email: String) = emailSubject.onNext(email)

    private fun requestResetEmail() {
        val email = emailSubject.value ?: ""

        when {
            // Emptiness is checked before the pattern so an empty field gets the missing-data
            // message rather than the invalid-email one.
            email.isEmpty() -> resetEmailStateSubject.onNext(Resource.Error(ErrorType.MissingData(R.string.error_alert_lost_password_missing_data_message)))

            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> resetEmailStateSubject.onNext(Resource.Error(ErrorType.InvalidEmail))

            else -> {
                // Loading is emitted first so the dialog shows while the request runs.
                resetEmailStateSubject.onNext(Resource.Loading())
                // Only completion or failure matters: an UnknownHostException, thrown when the
                // host cannot be resolved, maps to a missing-connection error and any other
                // failure to a send failure.
                authRepository.requestPasswordReset(email)
                    .subscribeOn(backgroundScheduler)
                    .subscribeBy(
                        onComplete = {
                            resetEmailStateSubject.onNext(Resource.Success(Unit))
                        },
                        onError = {
                            if(it is UnknownHostException)
                                resetEmailStateSubject.onNext(Resource.Error(ErrorType.MissingInternetConnection))
                            else
                                resetEmailStateSubject.onNext(Resource.Error(ErrorType.SendingPasswordResetEmailFailed))

                            Log.d(javaClass.name, "Request PW Reset Email Failed :: ", it)
                        })
                    .addTo(subscriptions)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing also disposes a reset request still in flight, so its callbacks no longer emit
        // states.
        subscriptions.clear()
    }
}
