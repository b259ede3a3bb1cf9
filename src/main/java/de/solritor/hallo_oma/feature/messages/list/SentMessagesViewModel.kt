/*
 * Holds the sent-messages screen state and turns user events into repository calls and LiveData
 * updates. Each public event method pushes into a PublishSubject. The subscriptions made in init
 * either relay each subject to its LiveData or start a repository call. Loading and deletion each
 * emit Loading, then either Success or an error type, and a completed deletion reloads the list.
 * Every subscription, including the repository calls, is held in one CompositeDisposable, which is
 * cleared when the ViewModel is cleared.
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
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.net.UnknownHostException

class SentMessagesViewModel(
    private val messageRepository: MessageRepository,
    private val backgroundScheduler: Scheduler
) : ViewModel() {

    /**
     * A BehaviorSubject keeps the latest list state, and hide() exposes it as a read-only
     * Observable so the relay in init cannot emit into it.
     */
    private val messagesSubject = BehaviorSubject.create<Resource<List<Message>>>()
    private val messagesStream: Observable<Resource<List<Message>>> =
        messagesSubject.hide()
    private val _messagesLiveData = MutableLiveData<Resource<List<Message>>>()
    val messagesLiveData: LiveData<Resource<List<Message>>> = _messagesLiveData
    private val messageDeletionStateSubject = BehaviorSubject.create<Resource<Unit>>()
    private val messageDeletionStateStream: Observable<Resource<Unit>> =
        messageDeletionStateSubject.hide()
    private val _messageDeletionStateLiveData = MutableLiveData<Resource<Unit>>()
    val messageDeletionStateLiveData: LiveData<Resource<Unit>> = _messageDeletionStateLiveData
    /**
     * PublishSubjects pass on only the events emitted after a subscriber attaches, so past clicks
     * or deletions are never replayed.
     */
    private val messageDeletionSubject = PublishSubject.create<Message>()
    private val messageDeletionStream: Observable<Message> =
        messageDeletionSubject.hide()
    /**
     * Wrapping the message in ConsumableValue lets the observer take each click once, even though
     * LiveData re-delivers its last value.
     */
    private val messageLongClickSubject = PublishSubject.create<ConsumableValue<Message>>()
    private val messageLongClickStream: Observable<ConsumableValue<Message>> =
        messageLongClickSubject.hide()
    private val _messageLongClickLiveData = MutableLiveData<ConsumableValue<Message>>()
    val messageLongClickLiveData: LiveData<ConsumableValue<Message>> = _messageLongClickLiveData
    private val messageClickSubject = PublishSubject.create<ConsumableValue<Message>>()
    private val messageClickStream: Observable<ConsumableValue<Message>> =
        messageClickSubject.hide()
    private val _messageClickLiveData = MutableLiveData<ConsumableValue<Message>>()
    val messageClickLiveData: LiveData<ConsumableValue<Message>> = _messageClickLiveData
    private val refreshSubject = PublishSubject.create<Unit>()
    private val refreshStream = refreshSubject.hide()
    private val subscriptions = CompositeDisposable()

    /**
     * Relays use postValue rather than setValue because emissions can arrive on
     * backgroundScheduler threads, not only the main thread.
     */
    init {
        messagesStream.subscribe { _messagesLiveData.postValue(it) }.addTo(subscriptions)

        messageDeletionStateStream.subscribe { _messageDeletionStateLiveData.postValue(it) }
            .addTo(subscriptions)

        messageLongClickStream.subscribe { _messageLongClickLiveData.postValue(it) }
            .addTo(subscriptions)

        messageClickStream.subscribe { _messageClickLiveData.postValue(it) }
            .addTo(subscriptions)

        // Confirming a deletion only emits the message; the repository call starts here, in the
        // subscriber.
        messageDeletionStream.subscribe { deleteMessage(it) }.addTo(subscriptions)

        refreshStream.subscribe { loadMessages() }.addTo(subscriptions)

        // The first load starts as soon as the ViewModel is built, so observers receive Loading
        // without calling onRefresh.
        loadMessages()
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes both the relays and any repository calls still running, so no results
        // are posted after the ViewModel is gone.
        subscriptions.clear()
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

    /**
     * This method emits Loading first, then a single Success carrying the list or a single Error.
     * An UnknownHostException maps to MissingInternetConnection, and any other error maps to
     * MessageLoadingFailed.
     */
    private fun loadMessages() {
        messagesSubject.onNext(Resource.Loading())
        messageRepository.retrieveMessages()
            .subscribeOn(backgroundScheduler)
            .subscribeBy(onError = {
                if (it is UnknownHostException) {
                    messagesSubject.onNext(Resource.Error(ErrorType.MissingInternetConnection))
                } else {
                    messagesSubject.onNext(Resource.Error(ErrorType.MessageLoadingFailed))
                }
                Log.d(javaClass.name, "Error Loading Messages", it)
            }, onSuccess = {
                messagesSubject.onNext(Resource.Success(it))
            })
            .addTo(subscriptions)
    }

    /**
     * Deletion follows the same Loading then Success or Error pattern on its own state stream,
     * keyed by message.id.
     */
    private fun deleteMessage(message: Message) {
        messageDeletionStateSubject.onNext(Resource.Loading())
        messageRepository.deleteMessage(message.id)
            .subscribeOn(backgroundScheduler)
            .subscribeBy(onError = {
                if (it is UnknownHostException) {
                    messageDeletionStateSubject.onNext(
                        Resource.Error(ErrorType.MissingInternetConnection)
                    )
                } else {
                    messageDeletionStateSubject.onNext(
                        Resource.Error(ErrorType.MessageDeletionFailed)
                    )
                }
                Log.d(javaClass.name, "Deleting Message failed :: ", it)
            }, onComplete = {
                messageDeletionStateSubject.onNext(Resource.Success(Unit))
                loadMessages()
            })
            .addTo(subscriptions)
    }
}
