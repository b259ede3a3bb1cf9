/*
 * Turns close-button clicks, close confirmations and saves into LiveData events for the message
 * creation screen. Each public method pushes Unit into its own subject, and init subscribes those
 * subjects to LiveData. Clicks first pass through a 500 ms throttle that is timed on the scheduler
 * given to the constructor. onCleared disposes the subscriptions.
 */
package de.solritor.hallo_oma.feature.messages.creation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class MessageCreationViewModel(computationScheduler: Scheduler) : ViewModel() {

    //region Private Variables
    private val subscriptions: CompositeDisposable = CompositeDisposable()

    // Close Button
    private val closeButtonClickSubject: PublishSubject<Unit> = PublishSubject.create()
    private val closeButtonClickStream: Observable<Unit> = closeButtonClickSubject.hide()

    private val _closeButtonClickLiveData = MutableLiveData<Unit>()

    // Close
    private val closeSubject: PublishSubject<Unit> = PublishSubject.create()
    private val closeStream: Observable<Unit> = closeSubject.hide()

    private val _closeLiveData = MutableLiveData<Unit>()

    // Message
    private val messageSavedSubject: PublishSubject<Unit> = PublishSubject.create()
    private val messageSavedStream: Observable<Unit> = messageSavedSubject.hide()

    private val _messageSavedLiveData = MutableLiveData<Unit>()
    //endregion

    //region Public Variables
    val closeButtonClickLiveData: LiveData<Unit> get() = _closeButtonClickLiveData
    val closeLiveData: LiveData<Unit> get() = _closeLiveData
    val messageSavedLiveData: LiveData<Unit> get() = _messageSavedLiveData
    //endregion

    //region Initialization
    init {
        bindObservables(computationScheduler)
    }
    //endregion

    //region Public Functions
    fun onCloseButtonClicked() {
        closeButtonClickSubject.onNext(Unit)
    }

    fun onCloseConfirmed() {
        closeSubject.onNext(Unit)
    }

    fun onMessageSaved() {
        messageSavedSubject.onNext(Unit)
    }
    //endregion

    //region Private Functions
    private fun bindObservables(computationScheduler: Scheduler) {
        // throttleFirst passes the first click and drops any others in the following 500 ms. For
        // example, clicks at 0, 200 and 600 ms give events at 0 and 600 ms.
        closeButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe(_closeButtonClickLiveData::postValue)
            .addTo(subscriptions)

        // Confirmations and saves are not throttled. Their Unit values carry no data, so observers
        // react only to their arrival.
        closeStream.subscribe(_closeLiveData::postValue).addTo(subscriptions)
        messageSavedStream.subscribe(_messageSavedLiveData::postValue).addTo(subscriptions)
    }
    //endregion

    //region Lifecycle
    override fun onCleared() {
        super.onCleared()

        // Stops forwarding, so events pushed after this point no longer reach the LiveData.
        subscriptions.clear()
    }
    //endregion
}
