/*
 * Connects the second message-creation screen to its state: UI events enter through the public
 * methods, pass through Rx subjects and reach observers as read-only LiveData. The current photo
 * list lives in a BehaviorSubject, which feeds photoLiveData and is read back when selecting or
 * removing photos. Button clicks are throttled before posting, and all four subscriptions share
 * one CompositeDisposable cleared in onCleared.
 */
package de.solritor.hallo_oma.feature.messages.creation.pagetwo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.solritor.hallo_oma.core.model.Image
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Arrays
import java.util.concurrent.TimeUnit

/**
 * The scheduler only times the 500 ms throttle windows.
 */
class MessageCreationStepTwoViewModel(computationScheduler: Scheduler) : ViewModel() {

    // obtain photos
    private val photoSubject = BehaviorSubject.create<List<Image>>()
    private val photoStream = photoSubject.hide()
    private val _photoLiveData = MutableLiveData<List<Image>>()

    // proceed to next step
    private val nextButtonClickSubject = PublishSubject.create<Unit>()
    private val nextButtonClickStream = nextButtonClickSubject.hide()
    private val _nextButtonClickLiveData = MutableLiveData<Unit>()

    // proceed to previous step
    private val backButtonClickSubject = PublishSubject.create<Unit>()
    private val backButtonClickStream = backButtonClickSubject.hide()
    private val _backButtonClickLiveData = MutableLiveData<Unit>()

    // select image button click
    private val photoSelectionButtonClickSubject = PublishSubject.create<List<Image>>()
    private val photoSelectionButtonClickStream = photoSelectionButtonClickSubject.hide()
    private val _photoSelectionButtonClickLiveData = MutableLiveData<List<Image>>()

    private val subscriptions = CompositeDisposable()

    val photoLiveData: LiveData<List<Image>>
        get() = _photoLiveData

    val nextButtonClickLiveData: LiveData<Unit>
        get() = _nextButtonClickLiveData

    val backButtonClickLiveData: LiveData<Unit>
        get() = _backButtonClickLiveData

    val photoSelectionButtonClickLiveData: LiveData<List<Image>>
        get() = _photoSelectionButtonClickLiveData

    init {
        // throttleFirst passes the first click and drops others inside the window; taps at 0, 200
        // and 600 ms let 0 and 600 through.
        photoSelectionButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe(_photoSelectionButtonClickLiveData::postValue)
            .addTo(subscriptions)

        photoStream
            .subscribe(_photoLiveData::postValue)
            .addTo(subscriptions)

        backButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe(_backButtonClickLiveData::postValue)
            .addTo(subscriptions)

        nextButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe(_nextButtonClickLiveData::postValue)
            .addTo(subscriptions)
    }

    fun onPhotoSelectionButtonClicked() {
        // Before any onPhotosChanged call there is no value, so an empty list is sent.
        photoSelectionButtonClickSubject.onNext(photoSubject.value ?: mutableListOf())
    }

    fun onPhotosChanged(images: List<Image>) {
        photoSubject.onNext(images)
    }

    fun onNextButtonClicked() {
        nextButtonClickSubject.onNext(Unit)
    }

    fun onBackButtonClicked() {
        backButtonClickSubject.onNext(Unit)
    }

    fun removePhoto(image: Image) {
        // Copies the list so the one held by the subject is not changed in place.
        val list = (photoSubject.value ?: emptyList()).toMutableList()
        list.removeIf {
            // Compares the data arrays by content, so every image with equal data is removed, not
            // just the same instance.
            Arrays.equals(it.data, image.data)
        }
        onPhotosChanged(list)
    }

    override fun onCleared() {
        super.onCleared()
        subscriptions.clear()
    }
}
