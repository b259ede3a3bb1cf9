/*
 * Backs a screen for viewing and editing the user's own data: it loads the user settings and the
 * list of residences through the repositories on the background scheduler, and it saves edited
 * settings on request. Each result moves as a Resource state through a BehaviorSubject, and a
 * subscription made in init forwards it to matching LiveData. Text and residence input is buffered
 * in subjects until a save click, throttled, triggers updateUserSettings. All subscriptions share
 * one CompositeDisposable, which onCleared clears.
 */
package de.solritor.hallo_oma.feature.mydata

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Residence
import de.solritor.hallo_oma.core.model.UserSettings
import de.solritor.hallo_oma.core.repository.ResidenceRepository
import de.solritor.hallo_oma.core.repository.UserRepository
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
 * computationScheduler is not stored because it only times the save-click throttle, while userId
 * picks whose settings are loaded.
 */
class MyDataViewModel(
    private val userRepository: UserRepository,
    private val residenceRepository: ResidenceRepository,
    private val backgroundScheduler: Scheduler,
    private val userId: Int,
    computationScheduler: Scheduler
) : ViewModel() {

    /**
     * A BehaviorSubject keeps the latest state, so updateUserSettings can read the id of the
     * loaded settings from it; hide() exposes it only as an Observable.
     */
    private val userSettingsSubject: BehaviorSubject<Resource<UserSettings>> = BehaviorSubject.create()
    private val userSettingsStream: Observable<Resource<UserSettings>> = userSettingsSubject.hide()
    /**
     * postValue is used because states arrive from repository callbacks on the background
     * scheduler; several posts before the main thread runs deliver only the last one.
     */
    private val _userSettingsLiveData: MutableLiveData<Resource<UserSettings>> = MutableLiveData()
    val userSettingsLiveData: LiveData<Resource<UserSettings>>
        get() = _userSettingsLiveData

    private val residencesSubject: BehaviorSubject<Resource<List<Residence>>> = BehaviorSubject.create()
    private val residencesStream: Observable<Resource<List<Residence>>> = residencesSubject.hide()
    private val _residencesLiveData: MutableLiveData<Resource<List<Residence>>> = MutableLiveData()
    val residencesLiveData: LiveData<Resource<List<Residence>>>
        get() = _residencesLiveData

    /**
     * Save progress is kept apart from the load state, so a failed save does not replace the
     * loaded settings shown on screen.
     */
    private val userSettingsUpdateStateSubject = BehaviorSubject.create<Resource<UserSettings>>()
    private val userSettingsUpdateStateStream: Observable<Resource<UserSettings>> = userSettingsUpdateStateSubject.hide()
    private val _userSettingsUpdateStateLiveData: MutableLiveData<Resource<UserSettings>> = MutableLiveData()
    val userSettingsUpdateStateLiveData: LiveData<Resource<UserSettings>>
        get() = _userSettingsUpdateStateLiveData

    /**
     * A PublishSubject replays nothing, so a new subscriber never re-triggers an earlier save.
     */
    private val saveButtonClickSubject = PublishSubject.create<Unit>()
    private val saveButtonClickStream = saveButtonClickSubject.hide()

    /**
     * The empty defaults make value non-null from the start, and an empty name fails validation
     * like a missing one.
     */
    private val myNameSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private val relativeNameSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * With no default, value stays null until onResidenceChanged is called, which blocks saving.
     */
    private val residenceSubject: BehaviorSubject<Residence> = BehaviorSubject.create()

    private val subscriptions = CompositeDisposable()

    /**
     * The LiveData bridges are subscribed before the loads start, so each state the loads emit
     * also reaches LiveData.
     */
    init {
        userSettingsStream
            .subscribe(_userSettingsLiveData::postValue)
            .addTo(subscriptions)

        // The first click passes and opens a 500 ms window that drops later clicks; for clicks at
        // 0, 200 and 600 ms, only 0 and 600 save.
        saveButtonClickStream
            .throttleFirst(500, TimeUnit.MILLISECONDS, computationScheduler)
            .subscribe { updateUserSettings() }
            .addTo(subscriptions)

        userSettingsUpdateStateStream
            .subscribe(_userSettingsUpdateStateLiveData::postValue)
            .addTo(subscriptions)

        residencesStream
            .subscribe(_residencesLiveData::postValue)
            .addTo(subscriptions)

        loadUserSettings()
        loadResidences()
    }

    fun onMyNameChanged(name: String) {
        myNameSubject.onNext(name)
    }

    fun onRelativeNameChanged(relativeName: String) {
        relativeNameSubject.onNext(relativeName)
    }

    fun onResidenceChanged(residence: Residence) {
        residenceSubject.onNext(residence)
    }

    fun onSaveButtonClicked() {
        saveButtonClickSubject.onNext(Unit)
    }

    /**
     * Emits Loading first, then one Success with the list or one Error, where UnknownHostException
     * maps to MissingInternetConnection and any other failure maps to ResidenceLoadingFailed.
     */
    private fun loadResidences() {
        residencesSubject.onNext(Resource.Loading())

        residenceRepository.retrieveResidences()
            .subscribeOn(backgroundScheduler)
            .subscribeBy(
                onSuccess = { residences -> residencesSubject.onNext(Resource.Success(residences)) },
                onError = { error ->
                    val errorType = if (error is UnknownHostException) ErrorType.MissingInternetConnection else ErrorType.ResidenceLoadingFailed
                    residencesSubject.onNext(Resource.Error(errorType))
                    Log.d(javaClass.name, "Loading UserSettings failed ::", error)
                }
            ).addTo(subscriptions)
    }

    /**
     * Emits Loading first, then exactly one Success or Error. onCleared disposes the request if it
     * is still running.
     */
    private fun loadUserSettings() {
        // inform UI
        userSettingsSubject.onNext(Resource.Loading())

        // retrieve current data
        userRepository.retrieveUserSettings(userId = userId)
            .subscribeOn(backgroundScheduler)
            .subscribeBy(
                onSuccess = { userSettings -> userSettingsSubject.onNext(Resource.Success(userSettings)) },
                onError = { error ->
                    val errorType = if (error is UnknownHostException) ErrorType.MissingInternetConnection else ErrorType.UserSettingsLoadingFailed
                    userSettingsSubject.onNext(Resource.Error(errorType))
                    Log.d(javaClass.name, "Loading UserSettings failed ::", error)
                }
            ).addTo(subscriptions)
    }

    /**
     * Uses the inputs as they are at click time. On success it emits settings built from the
     * relative name input and the residence fetched by the saved residenceId. A failure in either
     * the update or the fetch becomes one Error.
     */
    private fun updateUserSettings() {
        // retrieve input data from private observables and keep them for later processing
        val myNameInput = myNameSubject.value
        val relativeNameInput = relativeNameSubject.value
        val residenceInput = residenceSubject.value
        // The id comes only from a successful load; while the load is still Loading or after it
        // fails, 0 is sent instead.
        val userSettingsId = if (userSettingsSubject.value is Resource.Success) (userSettingsSubject.value as Resource.Success<UserSettings>).value.id else 0

        // validate input data
        if (myNameInput.isNullOrEmpty() || relativeNameInput.isNullOrEmpty() || residenceInput == null) {
            // No request is made in this branch. The Error carries a string resource for the
            // message.
            val errorType = ErrorType.MissingData(R.string.error_alert_my_data_missing_data_message)
            userSettingsUpdateStateSubject.onNext(Resource.Error(errorType))
        } else{
            // update UI
            userSettingsUpdateStateSubject.onNext(Resource.Loading())

            // update persisted user data and continue with processing the returned data after successful data update
            userRepository.updateUserSettings(UserSettings(userSettingsId, myNameInput, relativeNameInput, residenceInput))
                .subscribeOn(backgroundScheduler)
                // now retrieve the residence by the residence id of the updated user settings
                .flatMap { userRepository.retrieveResidenceById(id = it.residenceId) }
                .subscribeBy(
                    onSuccess = { residence ->
                        val userSettings = UserSettings(relativeName = relativeNameInput, residence = residence)
                        userSettingsUpdateStateSubject.onNext(Resource.Success(userSettings))
                    },
                    onError = { error ->
                        val errorType = if (error is UnknownHostException) ErrorType.MissingInternetConnection else ErrorType.UserSettingsSaveFailed
                        userSettingsUpdateStateSubject.onNext(Resource.Error(errorType))
                        Log.d(javaClass.name, "UserSettings update failed :: ", error)
                    }
                ).addTo(subscriptions)
        }
    }

    /**
     * onCleared runs when the ViewModel is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        // clear() disposes running repository requests and the LiveData bridges alike, while the
        // container stays usable.
        subscriptions.clear()
    }
}
