/*
 * Turns raw UI events into LiveData for the fragment. Each input goes into an Rx subject, and a
 * subscription made in init posts it on to a matching LiveData. Subject and message text use
 * BehaviorSubjects seeded with "", so both LiveData values are set as soon as the view model is
 * built. Next clicks use a PublishSubject, and only the first click in any 500 ms window passes.
 * postValue lets emissions arrive from any thread, including the computation scheduler.
 */
package de.solritor.hallo_oma.feature.messages.creation.pageone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class MessageCreationStepOneViewModel(computationScheduler: Scheduler) : ViewModel() {

  private val nextButtonClickSubject = PublishSubject.create<Unit>()
  /**
   * hide() exposes the subject only as an Observable, so it cannot be cast back and fed values.
   */
  private val nextButtonClickStream: Observable<Unit> = nextButtonClickSubject.hide()
  private val _nextButtonClickLiveData = MutableLiveData<Unit>()
  val nextButtonClickLiveData: LiveData<Unit>
    get() = _nextButtonClickLiveData


  private val subjectSubject = BehaviorSubject.createDefault("")
  private val subjectStream: Observable<String> = subjectSubject.hide()
  private val _subjectLiveData = MutableLiveData<String>()
  val subjectLiveData: LiveData<String>
    get() = _subjectLiveData

  private val messageSubject = BehaviorSubject.createDefault("")
  private val messageStream: Observable<String> = messageSubject.hide()
  private val _messageLiveData = MutableLiveData<String>()
  val messageLiveData: LiveData<String>
    get() = _messageLiveData

  private val subscriptions = CompositeDisposable()

  init {

    // With clicks at 0, 300 and 600 ms, the clicks at 0 and 600 ms pass and the one at 300 ms is
    // dropped. Time is measured on the given scheduler.
    nextButtonClickStream
      .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
      .subscribe(_nextButtonClickLiveData::postValue)
      .addTo(subscriptions)

    subjectStream
      .subscribe(_subjectLiveData::postValue)
      .addTo(subscriptions)

    messageStream
      .subscribe(_messageLiveData::postValue)
      .addTo(subscriptions)
  }

  fun onNextButtonClicked() = nextButtonClickSubject.onNext(Unit)

  fun onSubjectChanged(subject: String) {
    subjectSubject.onNext(subject)
  }

  fun onMessageChanged(message: String) {
    messageSubject.onNext(message)
  }

  override fun onCleared() {
    super.onCleared()
    // Disposes all three init subscriptions once the view model is discarded.
    subscriptions.clear()
  }
}
