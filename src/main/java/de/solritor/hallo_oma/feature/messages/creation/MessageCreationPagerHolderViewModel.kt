/*
 * Holds the state of a paged message draft and relays pager, save and send events to the UI.
 * Subject, text and images sit in behavior subjects that the on…Changed methods feed, and
 * getCurrentMessage reads their latest values into a new Message. Page changes, saves and sends
 * each go through a subject that init subscribes to a LiveData via postValue, so the view observes
 * them on the main thread. onCleared disposes those subscriptions.
 */
package de.solritor.hallo_oma.feature.messages.creation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.model.Message

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class MessageCreationPagerHolderViewModel : ViewModel() {

    //region Private Variables
    private val subscriptions: CompositeDisposable = CompositeDisposable()

    // Pager
    private val pageSubject: BehaviorSubject<Pair<Int, Boolean>> = BehaviorSubject.create()
    /**
     * Exposes the subject only as an observable, so page events can be pushed only from inside
     * this class.
     */
    private val pageStream: Observable<Pair<Int, Boolean>> = pageSubject.hide()

    private val _pageLiveData = MutableLiveData<Pair<Int, Boolean>>()

    //region Data Variables
    private val subjectSubject: BehaviorSubject<String> = BehaviorSubject.create()
    private val messageSubject: BehaviorSubject<String> = BehaviorSubject.create()
    /**
     * Starts with an empty list, so a message built before any photo selection has no images
     * rather than failing.
     */
    private val imagesSubject: BehaviorSubject<List<Image>> = BehaviorSubject.createDefault(emptyList())
    //endregion

    //region Message Saved
    private val messageSavedSubject: PublishSubject<Unit> = PublishSubject.create()
    private val messageSavedStream: Observable<Unit> = messageSavedSubject.hide()

    private val _messageSavedLiveData = MutableLiveData<Unit>()
    //endregion

    //region Message Sent
    private val messageSentSubject: PublishSubject<Unit> = PublishSubject.create()
    private val messageSentStream: Observable<Unit> = messageSentSubject.hide()

    private val _messageSentLiveData = MutableLiveData<Unit>()
    //endregion
    //endregion

    //region Public Variables
    val pageLiveData: LiveData<Pair<Int, Boolean>> get() = _pageLiveData
    val messageSavedLiveData: LiveData<Unit> get() = _messageSavedLiveData
    val messageSentLiveData: LiveData<Unit> get() = _messageSentLiveData
    //endregion

    //region Initialization
    init {
        bindObservables()
    }
    //endregion

    //region Public Functions
    //region Pager
    fun onPageChanged(page: Int) {
        // The completion flag is captured at the moment the page changes. Later edits to the
        // subject or text do not emit again until the next page change.
        pageSubject.onNext(Pair(page, isMessageCompleted()))
    }
    //endregion

    //region Data
    fun onSubjectChanged(subject: String) {
        subjectSubject.onNext(subject)
    }

    fun onMessageChanged(message: String) {
        messageSubject.onNext(message)
    }

    fun onPhotoSelectionChanged(images: List<Image>) {
        imagesSubject.onNext(images)
    }
    //endregion

    //region Message Sent
    fun onMessageSent() {
        messageSentSubject.onNext(Unit)
    }
    //endregion

    //region Message Saved
    fun onMessageSaved() {
        messageSavedSubject.onNext(Unit)
    }
    //endregion

    fun getCurrentMessage(): Message {
        // Fields never set fall back to empty strings, so a fresh view model yields a message with
        // an empty subject and text and no images.
        val message = Message(
            subject = subjectSubject.value ?: "",
            text = messageSubject.value ?: ""
        )

        message.images.addAll(imagesSubject.value ?: emptyList())

        return message
    }

    fun isMessageCompleted(): Boolean {
        // Whitespace-only input counts as empty: a subject of "  " trims to "" and makes the
        // result false. Each side of the && builds its own new Message.
        return getCurrentMessage().subject.trim().isNotEmpty() && getCurrentMessage().text.trim().isNotEmpty()
    }
    //endregion

    //region Private Functions
    private fun bindObservables() {
        // postValue hands the value to the main thread. If several values are posted before it
        // runs, observers see only the last one.
        pageStream.subscribe(_pageLiveData::postValue).addTo(subscriptions)

        messageSavedStream.subscribe(_messageSavedLiveData::postValue).addTo(subscriptions)
        messageSentStream.subscribe(_messageSentLiveData::postValue).addTo(subscriptions)
    }
    //endregion

    //region Lifecycle
    override fun onCleared() {
        super.onCleared()

        // After clearing, the subjects still accept values, but nothing reaches the LiveData any
        // more.
        subscriptions.clear()
    }
    //endregion
}
