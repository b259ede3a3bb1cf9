/*
 * Loads one message by id as soon as it is created, and exposes the message's Loading, Success or
 * Error state plus two throttled click events as LiveData for the view. Each flow follows the same
 * path: a public method or retrieveMessage pushes into an Rx subject, a subscription made in init
 * forwards that stream into a MutableLiveData through postValue, and the view observes the
 * read-only LiveData. The init block subscribes before it calls retrieveMessage, so the first
 * Loading value reaches the LiveData. All subscriptions share one CompositeDisposable, which
 * onCleared clears.
 */
package de.solritor.hallo_oma.feature.messages.list.detail

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.MessageRepository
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

/**
 * messageId is fixed for the instance and is used both for the repository query and as the PDF
 * click payload; computationScheduler only drives the throttle timers.
 */
class MessageDetailViewModel(
    private val messageRepository: MessageRepository,
    private val backgroundScheduler: Scheduler,
    private val messageId: Int,
    computationScheduler: Scheduler,
) : ViewModel() {

    private val pdfDownloadButtonClickSubject = PublishSubject.create<Int>()
    private val pdfDownloadButtonClickStream = pdfDownloadButtonClickSubject.hide()
    private val _pdfDownloadButtonClickLiveData = MutableLiveData<Int>()
    val pdfDownloadButtonClickLiveData: LiveData<Int>
        get() = _pdfDownloadButtonClickLiveData

    private val errorAlertClickSubject = PublishSubject.create<Unit>()
    private val errorAlertClickStream = errorAlertClickSubject.hide()
    private val _errorAlertClickLiveData = MutableLiveData<Unit>()
    val errorAlertClickLiveData: LiveData<Unit>
        get() = _errorAlertClickLiveData

    /**
     * A BehaviorSubject replays its latest state to a subscriber that arrives after a value was
     * emitted.
     */
    private val messageSubject = BehaviorSubject.create<Resource<Message>>()
    private val messageStream = messageSubject.hide()
    private val _messageLiveData = MutableLiveData<Resource<Message>>()
    val messageLiveData: LiveData<Resource<Message>>
        get() = _messageLiveData

    private val subscriptions = CompositeDisposable()

    init {
        // throttleFirst passes a click and drops any others for the next 500 ms: taps at 0, 300
        // and 600 ms emit at 0 and 600.
        pdfDownloadButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe(_pdfDownloadButtonClickLiveData::postValue)
            .addTo(subscriptions)

        errorAlertClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe(_errorAlertClickLiveData::postValue)
            .addTo(subscriptions)

        // postValue is needed because values arrive on background threads; if Loading and Success
        // are posted before the main thread runs, observers may see only Success.
        messageStream.subscribe(_messageLiveData::postValue)
            .addTo(subscriptions)

        retrieveMessage()
    }

    /**
     * The emitted value is the message id, so observers know which message's PDF to fetch.
     */
    fun onPDFDownloadButtonClicked() =
        pdfDownloadButtonClickSubject.onNext(messageId)

    fun onErrorAlertClosed() =
        errorAlertClickSubject.onNext(Unit)

    /**
     * A failure whose exception is an UnknownHostException becomes
     * Error(MissingInternetConnection); any other throwable becomes Error(MessageRetrieveFailed)
     * and is logged.
     */
    private fun retrieveMessage() {
        // Loading is emitted synchronously on the caller's thread before the query starts.
        messageSubject.onNext(Resource.Loading())

        // subscribeOn moves the flatMapSingle call to retrieveMessageById onto
        // backgroundScheduler; there is no observeOn, so results arrive on that thread.
        Observable.just(Unit)
            .subscribeOn(backgroundScheduler)
            .flatMapSingle { messageRepository.retrieveMessageById(messageId) }
            .subscribeBy(
                onError = {
                    when (it) {
                        is UnknownHostException -> messageSubject
                            .onNext(Resource.Error(ErrorType.MissingInternetConnection))
                        else -> messageSubject
                            .onNext(Resource.Error(ErrorType.MessageRetrieveFailed))
                    }

                    Log.d(javaClass.name, "Failed to retrieve message :: ", it)
                },
                onNext = { message ->
                    messageSubject
                        .onNext(Resource.Success(message))
                },
            )
            .addTo(subscriptions)
    }

    override fun onCleared() {
        super.onCleared()

        // Clearing disposes the pending retrieval and the throttle subscriptions, so nothing is
        // posted after the ViewModel is cleared.
        subscriptions.clear()
    }
}
