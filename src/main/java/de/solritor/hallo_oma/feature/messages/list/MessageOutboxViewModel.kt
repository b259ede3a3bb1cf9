/*
 * Turns list screen events (refresh, click, long click and confirmed deletion) into RxJava subject
 * emissions, and relays load and delete results to LiveData for the UI. The init block subscribes
 * every stream once. Click streams are forwarded straight to LiveData, while refresh and deletion
 * streams start repository work on backgroundScheduler. That work reports back through
 * BehaviorSubjects that are also forwarded to LiveData. All subscriptions share one
 * CompositeDisposable, which is cleared in onCleared. Nothing loads messages until onRefresh is
 * first called.
 */
package de.solritor.hallo_oma.feature.messages.list

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.MessageRepository
import de.solritor.hallo_oma.core.util.ConsumableValue
import de.solritor.hallo_oma.core.util.ErrorType
import de.solritor.hallo_oma.core.util.Resource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.net.UnknownHostException

class MessageOutboxViewModel(
    private val messageRepository: MessageRepository,
    private val backgroundScheduler: Scheduler
) : ViewModel() {

    private val messagesSubject = BehaviorSubject.create<Resource<List<Message>>>()
    /**
     * hide() exposes only the Observable side, so the subject cannot be cast back and emitted into
     * from the stream reference.
     */
    private val messagesStream = messagesSubject.hide()
    private val _messagesLiveData = MutableLiveData<Resource<List<Message>>>()
    private val messageDeletionStateSubject = BehaviorSubject.create<Resource<Unit>>()
    private val messageDeletionStateStream = messageDeletionStateSubject.hide()
    private val _messageDeletionStateLiveData = MutableLiveData<Resource<Unit>>()
    /**
     * Each emission starts its own repository deletion, so several confirmed deletions can run at
     * the same time.
     */
    private val messageDeletionSubject = PublishSubject.create<Message>()
    private val messageDeletionStream = messageDeletionSubject.hide()
    private val messageLongClickSubject = PublishSubject.create<ConsumableValue<Message>>()
    private val messageLongClickStream = messageLongClickSubject.hide()
    private val _messageLongClickLiveData = MutableLiveData<ConsumableValue<Message>>()
    /**
     * Clicks and long clicks are wrapped in ConsumableValue so a redelivered LiveData value after
     * resubscription can be told apart from a fresh click.
     */
    private val messageClickSubject = PublishSubject.create<ConsumableValue<Message>>()
    private val messageClickStream = messageClickSubject.hide()
    private val _messageClickLiveData = MutableLiveData<ConsumableValue<Message>>()
    private val refreshSubject = PublishSubject.create<Unit>()
    private val refreshStream = refreshSubject.hide()
    private val subscriptions = CompositeDisposable()

    val messagesLiveData: LiveData<Resource<List<Message>>>
        get() = _messagesLiveData

    val messageDeletionStateLiveData: LiveData<Resource<Unit>>
        get() = _messageDeletionStateLiveData

    val messageLongClickLiveData: LiveData<ConsumableValue<Message>>
        get() = _messageLongClickLiveData

    val messageClickLiveData: LiveData<ConsumableValue<Message>>
        get() = _messageClickLiveData

    /**
     * The subscriptions are made before any public method can emit, so no PublishSubject event is
     * missed. Forwarding uses postValue because emissions may arrive on backgroundScheduler
     * threads, where setValue would not be allowed.
     */
    init {
        messagesStream
            .subscribe(_messagesLiveData::postValue)
            .addTo(subscriptions)

        messageDeletionStateStream
            .subscribe(_messageDeletionStateLiveData::postValue)
            .addTo(subscriptions)

        messageLongClickStream
            .subscribe(_messageLongClickLiveData::postValue)
            .addTo(subscriptions)

        messageClickStream
            .subscribe(_messageClickLiveData::postValue)
            .addTo(subscriptions)

        messageDeletionStream
            .subscribe { deleteMessage(it) }
            .addTo(subscriptions)

        refreshStream
            .subscribe { loadMessages() }
            .addTo(subscriptions)
    }

    fun onRefresh() {
        refreshSubject.onNext(Unit)
    }

    fun onMessageLongClicked(message: Message) {
        messageLongClickSubject.onNext(ConsumableValue(message))
    }

    fun onMessageClicked(message: Message) {
        messageClickSubject.onNext(ConsumableValue(message))
    }

    fun onConfirmedDeletion(message: Message) {
        messageDeletionSubject.onNext(message)
    }

    private fun loadMessages() {
        // Loading is emitted on the caller's thread before the request starts, so the UI can show
        // progress at once.
        messagesSubject.onNext(Resource.Loading())

        // Wrapping in Single.just with subscribeOn means retrieveMessages() itself is called on
        // the background scheduler, not on the thread that called onRefresh.
        val single = Single.just(Unit)
            .subscribeOn(backgroundScheduler)
            .flatMap { messageRepository.retrieveMessages() }

        // The throwable is ignored, so every loading failure maps to the same MessageLoadingFailed
        // error.
        val onError: (e: Throwable) -> Unit = { error ->
            messagesSubject.onNext(Resource.Error(ErrorType.MessageLoadingFailed))
            Log.d(javaClass.name, "Message Loading Failed")
        }

        val onSuccess: (result: List<Message>) -> Unit = { result ->
            messagesSubject.onNext(Resource.Success(result))
        }

        // The arguments are positional, and subscribeBy for Single takes onError first and
        // onSuccess second, so swapping the lambdas would not compile.
        single.subscribeBy(onError, onSuccess)
            .addTo(subscriptions)
    }

    private fun deleteMessage(message: Message) {
        // The same deferral pattern as loadMessages applies here, so deleteMessage(message.id)
        // runs on the background scheduler.
        val completable = Observable
            .just(Unit)
            .subscribeOn(backgroundScheduler)
            .flatMapCompletable { messageRepository.deleteMessage(message.id) }

        // A DNS lookup failure (UnknownHostException) is reported as MissingInternetConnection.
        // Any other throwable becomes MessageDeletionFailed.
        val onError: (e: Throwable) -> Unit = { e ->

            if (e is UnknownHostException) {
                messageDeletionStateSubject.onNext(Resource.Error(ErrorType.MissingInternetConnection))
            } else {
                messageDeletionStateSubject.onNext(Resource.Error(ErrorType.MessageDeletionFailed))
            }

            Log.d(javaClass.name, "Deleting Message failed :: ", e)
        }

        // Success is posted before reloading, so after a deletion messagesLiveData goes through
        // Loading and then receives the refreshed list.
        val onComplete: () -> Unit = {
            messageDeletionStateSubject.onNext(Resource.Success(Unit))
            loadMessages()
        }

        completable.subscribeBy(onError = onError, onComplete = onComplete)
            .addTo(subscriptions)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes any in-flight load or delete, so their results are not posted after
        // the ViewModel is gone.
        subscriptions.clear()
    }
}
