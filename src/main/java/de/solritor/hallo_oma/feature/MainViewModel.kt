/*
 * Turns user actions and network changes into RxJava streams and republishes their outcomes as
 * LiveData for the activity to observe. Each public on...() method only pushes a value into a
 * subject. The init block decides what follows: it either posts the value straight to LiveData or
 * runs logout, account deletion or the message upload on the background scheduler. Outcomes reach
 * LiveData through postValue, so they can be published from background threads. Every subscription
 * goes into one CompositeDisposable, which is cleared with the view model.
 */
package de.solritor.hallo_oma.feature

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.AuthRepository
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
import java.util.Collections
import java.util.concurrent.TimeUnit

/*
    Helper class that manages exclusive working of the App by taking care of
    global functions like logout, account deletion, etc.
    as well as uploading of messages
* */
class MainViewModel(
    private val authRepository: AuthRepository,
    private val backgroundScheduler: Scheduler,
    private val messageRepository: MessageRepository,
    private val realmMessageRepository: MessageRepository,
    computationScheduler: Scheduler
) : ViewModel() {

    /**
     * Streams for the logout button click
     * */
    private val logoutButtonClickSubject = PublishSubject.create<Unit>()
    /**
     * hide() hands out only the Observable side, so subscribers of the stream cannot push values
     * back into the subject.
     */
    private val logoutButtonClickStream = logoutButtonClickSubject.hide()
    private val _deleteAccountButtonClickLiveData = MutableLiveData<Unit>()
    /**
     * Only reports the click; the account is deleted later, when onDeleteAccountSelected is
     * called.
     */
    val deleteAccountButtonClickLiveData: LiveData<Unit>
        get() = _deleteAccountButtonClickLiveData


    /**
     * Stream for the delete account button click
     * */
    private val deleteAccountButtonClickSubject = PublishSubject.create<Unit>()
    private val deleteAccountButtonClickStream = deleteAccountButtonClickSubject.hide()
    /**
     * Holds the latest logout Resource: Loading, then Success or Error, and each new logout starts
     * again from Loading.
     */
    private val logoutStateSubject = BehaviorSubject.create<Resource<Unit>>()
    private val logoutStateStream = logoutStateSubject.hide()
    private val _logoutStateLiveData = MutableLiveData<Resource<Unit>>()

    val logoutStateLiveData: LiveData<Resource<Unit>>
        get() = _logoutStateLiveData

    private val accountDeletionStateSubject = BehaviorSubject.create<Resource<Unit>>()
    private val accountDeletionStateStream = accountDeletionStateSubject.hide()
    private val _accountDeletionStateLiveData = MutableLiveData<Resource<Unit>>()
    val accountDeletionStateLiveData: LiveData<Resource<Unit>>
        get() = _accountDeletionStateLiveData

    private val networkStateSubject = BehaviorSubject.create<Boolean>()
    private val networkStateStream = networkStateSubject.hide()
    /**
     * Not fed by onNetworkStateChanged: uploadMessages sets it to true when stored messages were
     * found and to false when none were.
     */
    private val _networkStateLiveData = MutableLiveData<Boolean>()
    val networkStateLiveData: LiveData<Boolean>
        get() = _networkStateLiveData

    private val accountDeletionSubject = PublishSubject.create<Unit>()
    private val accountDeletionStream = accountDeletionSubject.hide()
    /**
     * Emits once for each stored message whose local copy was deleted after a finished upload.
     */
    private val messageDeletionSubject = BehaviorSubject.create<Unit>()
    private val messageDeletionStream = messageDeletionSubject.hide()
    private val _messageDeletionLiveData = MutableLiveData<Unit>()
    val messageDeletionLiveData: LiveData<Unit>
        get() = _messageDeletionLiveData


    private val messageCreationButtonClickSubject = PublishSubject.create<Unit>()
    private val messageCreationButtonClickStream = messageCreationButtonClickSubject.hide()
    private val _messageCreationButtonClickLiveData = MutableLiveData<Unit>()
    val messageCreationButtonClickLiveData: LiveData<Unit>
        get() = _messageCreationButtonClickLiveData

    /**
     * Starts false; MainActivity reads it when it resumes and reloads the shown list once.
     */
    private val shouldReloadListSubject = BehaviorSubject.createDefault(false)
    val shouldReloadOnResume: Boolean
        get() = shouldReloadListSubject.value == true

    fun onLogoutButtonClicked() {
        logoutButtonClickSubject.onNext(Unit)
    }

    fun onDeleteAccountButtonClicked() {
        deleteAccountButtonClickSubject.onNext(Unit)
    }

    /**
     * Only true values have an effect, and each one starts a new read and upload of the stored
     * messages.
     */
    fun onNetworkStateChanged(hasInternet: Boolean) {
        networkStateSubject.onNext(hasInternet)
    }

    fun onDeleteAccountSelected() {
        accountDeletionSubject.onNext(Unit)
    }

    fun onMessageCreationButtonClicked() {
        messageCreationButtonClickSubject.onNext(Unit)
    }

    fun onShouldReloadOnResumeChanged(value: Boolean) {
        shouldReloadListSubject.onNext(value)
    }

    private fun logout() {
        // Loading goes out before the request, so observers see progress first.
        // UnknownHostException maps to MissingInternetConnection, and any other throwable maps to
        // Unauthorized.
        logoutStateSubject.onNext(Resource.Loading())
        authRepository.logout()
            .subscribeOn(backgroundScheduler)
            .subscribeBy(
                onError = { throwable ->
                    if (throwable is UnknownHostException)
                        logoutStateSubject.onNext(Resource.Error(ErrorType.MissingInternetConnection))
                    else
                        logoutStateSubject.onNext(Resource.Error(ErrorType.Unauthorized))

                    Log.d(javaClass.name, "Logout Failed ::", throwable)
                },
                onComplete = {
                    logoutStateSubject.onNext(Resource.Success(Unit))
                }
            )
            .addTo(subscriptions)
    }

    private fun deleteAccount() {
        // Follows the logout flow, except that a failure other than UnknownHostException is
        // reported as AccountDeletionFailed.
        accountDeletionStateSubject.onNext(Resource.Loading())
        authRepository.deleteAccount()
            .subscribeOn(backgroundScheduler)
            .subscribeBy(
                onError = { throwable ->
                    if (throwable is UnknownHostException)
                        accountDeletionStateSubject.onNext(Resource.Error(ErrorType.MissingInternetConnection))
                    else
                        accountDeletionStateSubject.onNext(Resource.Error(ErrorType.AccountDeletionFailed))
                    Log.d(javaClass.name, "Account Deletion failed :: ", throwable)
                }, onComplete = {
                    accountDeletionStateSubject.onNext(Resource.Success(Unit))
                }
            )
            .addTo(subscriptions)
    }

    private fun uploadMessages() {
        // just(Unit) with subscribeOn makes retrieveMessages run on the background scheduler. map
        // is used only for its side effects, and its Unit result is dropped. An empty list only
        // posts false to networkStateLiveData.
        Observable.just(Unit)
            .subscribeOn(backgroundScheduler)
            .flatMapSingle { realmMessageRepository.retrieveMessages() }
            .map { messages ->
                if (messages.isNotEmpty())
                    _networkStateLiveData.postValue(true) // messages are to be uploaded
                else
                    _networkStateLiveData.postValue(false) // messages are already uploaded

                // Each message is uploaded independently; one failure does not stop the others,
                // and their subscriptions are disposed with the view model. A message whose upload
                // is still running is skipped, so a repeated network state does not post it twice.
                messages.filter { uploadingMessageIds.add(it.id) }.forEach { message ->
                    messageRepository.postMessage(message)
                        .flatMapCompletable {
                            // once message is posted, upload the images to the same post and generate the PDF
                            val messageWithImages = Message()
                            // Takes the id from the Message returned by postMessage rather than
                            // the stored one, and copies only the images, so the images go to the
                            // newly posted message.
                            messageWithImages.id = it.id
                            messageWithImages.images.addAll(message.images)
                            messageRepository.uploadImagesAndGeneratePDF(messageWithImages)
                        }
                        .subscribeBy(
                            onComplete = {
                                // delete message locally after the upload has completed
                                realmMessageRepository.deleteMessage(message.id)
                                    .doOnComplete {
                                        uploadingMessageIds.remove(message.id)
                                        // The init block forwards this to messageDeletionLiveData.
                                        messageDeletionSubject.onNext(Unit)
                                    }
                                    .subscribeBy(onError = { throwable ->
                                        // The id stays in uploadingMessageIds, so the message is not posted again.
                                        Log.d(javaClass.name, "Local Deletion Failed :: ", throwable)
                                    })
                                    .addTo(subscriptions)
                            },
                            onError = { throwable ->
                                uploadingMessageIds.remove(message.id)
                                Log.d(javaClass.name, "Upload Failed :: ", throwable)
                            }
                        ).addTo(subscriptions)
                }
            }
            .subscribeBy(onError = { throwable ->
                Log.d(javaClass.name, "Reading Stored Messages Failed :: ", throwable)
            })
            .addTo(subscriptions)
    }

    /** Ids of the stored messages whose upload has started and whose local copy is not deleted yet. */
    private val uploadingMessageIds: MutableSet<Int> = Collections.synchronizedSet(mutableSetOf())

    /**
     * Must stay declared above the init block, because initializers and init run in source order
     * and init subscribes into this container.
     */
    private val subscriptions = CompositeDisposable()
    override fun onCleared() {
        super.onCleared()
        // Disposes every pending request. An upload cut off here leaves its message stored, since
        // local deletion only follows a completed upload, so a later true network state retries
        // it.
        subscriptions.clear()
    }

    init {
        // wires the input streams to their actions and LiveData
        /**
         * state subscriptions
         * */
        logoutButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe {
                // Only the first click in each 500 ms window passes. For example, clicks at 0, 200
                // and 600 ms give logouts at 0 and 600.
                logout()
            }.addTo(subscriptions)

        // postValue hands each state to the main thread. If Loading and a result are both posted
        // before the main thread runs, observers may see only the result.
        logoutStateStream
            .subscribe(_logoutStateLiveData::postValue)
            .addTo(subscriptions)

        // Deletions in quick succession can likewise reach observers as a single update.
        messageDeletionStream
            .subscribe(_messageDeletionLiveData::postValue)
            .addTo(subscriptions)

        // Uses the same 500 ms throttle as logout; the click is only forwarded to LiveData.
        messageCreationButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe(_messageCreationButtonClickLiveData::postValue)
            .addTo(subscriptions)

        accountDeletionStream
            .subscribe {
                // Not throttled: each onDeleteAccountSelected call starts one deletion, even while
                // an earlier one is still running.
                deleteAccount()
            }.addTo(subscriptions)

        accountDeletionStateStream
            .subscribe(_accountDeletionStateLiveData::postValue)
            .addTo(subscriptions)

        // false values stop here. Repeated true values each call uploadMessages, and
        // uploadingMessageIds keeps overlapping runs from posting the same message twice.
        networkStateStream.filter { it }
            .subscribe { uploadMessages() }
            .addTo(subscriptions)

        // Throttled like the other buttons; it only reports the click and starts no deletion.
        deleteAccountButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe(_deleteAccountButtonClickLiveData::postValue)
            .addTo(subscriptions)
    }
}
