/*
 * Handles the third message-creation step by turning view events into Rx streams and reporting
 * results to the view through LiveData. Each public on* method pushes into a Subject, and init
 * wires these streams to the LiveData fields or to sendMessage and saveMessage. Sending posts the
 * current message with messageRepository and then uploads its images, while saving posts it with
 * localMessageRepository. Send, back and saving-alert-closed events are throttled. All
 * subscriptions share one CompositeDisposable that onCleared clears.
 */
package de.solritor.hallo_oma.feature.messages.creation.pagethree

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.MessageRepository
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

/**
 * Only saveMessage uses localMessageRepository, and computationScheduler is not kept as a property
 * because it only times the throttle windows set up in init.
 */
class MessageCreationStepThreeViewModel(
    private val messageRepository: MessageRepository,
    private val localMessageRepository: MessageRepository,
    private val backgroundScheduler: Scheduler,
    computationScheduler: Scheduler
) : ViewModel() {

    /**
     * A BehaviorSubject keeps the latest message, so sendMessage and saveMessage can read it
     * synchronously through value.
     */
    private val messageSubject = BehaviorSubject.create<Message>()
    private val messageStream = messageSubject.hide()
    private val _messageLiveData = MutableLiveData<Message>()
    val messageLiveData: LiveData<Message> = _messageLiveData

    private val messageSendingStateSubject = BehaviorSubject.create<Resource<Unit>>()
    private val messageSendingStateStream = messageSendingStateSubject.hide()
    private val _messageSendingStateLiveData = MutableLiveData<Resource<Unit>>()
    val messageSendingStateLiveData: LiveData<Resource<Unit>> = _messageSendingStateLiveData

    private val sendButtonClickSubject = PublishSubject.create<Unit>()
    private val sendButtonClickStream = sendButtonClickSubject.hide()

    private val backButtonClickSubject = PublishSubject.create<Unit>()
    private val backButtonClickStream = backButtonClickSubject.hide()
    private val _backButtonClickLiveData = MutableLiveData<Unit>()
    val backButtonClickLiveData: LiveData<Unit> = _backButtonClickLiveData

    private val messageSavingStateSubject = BehaviorSubject.create<Resource<Unit>>()
    private val messageSavingStateStream = messageSavingStateSubject.hide()
    private val _messageSavingStateLiveData = MutableLiveData<Resource<Unit>>()
    val messageSavingStateLiveData: LiveData<Resource<Unit>> = _messageSavingStateLiveData

    private val messageSavingAlertClosedSubject = PublishSubject.create<Unit>()
    private val messageSavingAlertClosedStream = messageSavingAlertClosedSubject.hide()

    private val subscriptions = CompositeDisposable()

    init {
        // Values are posted with postValue because sendMessage and saveMessage can emit state from
        // a thread other than the main thread.
        messageStream.subscribe(_messageLiveData::postValue).addTo(subscriptions)
        messageSendingStateStream.subscribe(_messageSendingStateLiveData::postValue)
            .addTo(subscriptions)
        // With throttleFirst, taps at 0 ms and 300 ms yield one event, and a tap at 600 ms passes
        // again. Window timing runs on computationScheduler.
        backButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe(_backButtonClickLiveData::postValue)
            .addTo(subscriptions)
        messageSavingStateStream
            .subscribe(_messageSavingStateLiveData::postValue)
            .addTo(subscriptions)
        // Closing the saving alert is what triggers the local save, limited to one save per 500 ms
        // window.
        messageSavingAlertClosedStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe { saveMessage() }
            .addTo(subscriptions)
        sendButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe { sendMessage() }
            .addTo(subscriptions)
    }

    fun onMessageLoaded(message: Message) {
        messageSubject.onNext(message)
    }

    fun onBackButtonClicked() {
        backButtonClickSubject.onNext(Unit)
    }

    fun onSendButtonClicked() {
        sendButtonClickSubject.onNext(Unit)
    }

    fun onSavingAlertClosed() {
        messageSavingAlertClosedSubject.onNext(Unit)
    }

    private fun sendMessage() {
        // If onMessageLoaded was never called, an empty Message() is posted instead of failing.
        val messageToPost = messageSubject.value ?: Message()
        // Loading is emitted before the request starts, so the view sees it even if posting fails
        // at once.
        messageSendingStateSubject.onNext(Resource.Loading())
        // With no observeOn in this chain, the callbacks below run on backgroundScheduler's
        // thread.
        messageRepository.postMessage(messageToPost)
            .subscribeOn(backgroundScheduler)
            .flatMapCompletable { message ->
                // Upload only needs the id assigned by the server plus the local images
                messageRepository.uploadImagesAndGeneratePDF(Message().apply {
                    this.id = message.id
                    this.images.addAll(messageToPost.images)
                })
            }.subscribeBy(
                onError = {
                    if (it is UnknownHostException) {
                        messageSendingStateSubject.onNext(Resource.Error(ErrorType.MissingInternetConnection))
                    } else {
                        messageSendingStateSubject.onNext(Resource.Error(ErrorType.MessagePostingFailed))
                    }
                    Log.d(javaClass.name, "Message Posting Failed ::", it)
                },
                onComplete = {
                    messageSendingStateSubject.onNext(Resource.Success(Unit))
                },
            )
            .addTo(subscriptions)
    }

    private fun saveMessage() {
        messageSavingStateSubject.onNext(Resource.Loading())
        // Unlike sendMessage, this chain applies no subscribeOn.
        localMessageRepository.postMessage(messageSubject.value ?: Message())
            .subscribeBy(
                onError = {
                    messageSavingStateSubject.onNext(Resource.Error(ErrorType.MessageSavingFailed))
                    Log.d(javaClass.name, "Message Saving failed :: ", it)
                },
                onComplete = {
                    messageSavingStateSubject.onNext(Resource.Success(Unit))
                },
            )
            .addTo(subscriptions)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes the event wiring and any send or save still in flight, so no further
        // state is posted after the ViewModel is gone.
        subscriptions.clear()
    }
}
