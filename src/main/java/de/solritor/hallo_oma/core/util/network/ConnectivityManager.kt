package de.solritor.hallo_oma.core.util.network

import android.app.Application
import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Follows the system's connectivity while an observer is registered and emits true when a network
 * with internet becomes available, false when it is lost.
 */
class ConnectivityManager(application: Application) {
    private val systemConnectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager

    /**
     * A PublishSubject keeps no last value, so a new subscriber sees only later changes, never the
     * current state.
     */
    private val networkAvailableSubject = PublishSubject.create<Boolean>()
    private var registeredOwner: LifecycleOwner? = null

    private val networkCallback = object : android.net.ConnectivityManager.NetworkCallback() {
        // Runs on a system thread, so subscribers receive it there unless they observeOn another
        // scheduler.
        override fun onAvailable(network: Network) = networkAvailableSubject.onNext(true)

        // One network can be lost while another stays up, so false does not always mean offline.
        override fun onLost(network: Network) = networkAvailableSubject.onNext(false)
    }

    /**
     * hide stops callers from casting back to the subject and emitting into it.
     */
    fun isNetworkAvailable(): Observable<Boolean> = networkAvailableSubject.hide()

    fun registerConnectionObserver(owner: LifecycleOwner) {
        // Only the first owner registers; later calls do nothing until it unregisters, because
        // registering the same callback twice throws.
        if (registeredOwner != null) return
        registeredOwner = owner
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        systemConnectivityManager.registerNetworkCallback(request, networkCallback)
    }

    /**
     * Does nothing unless the given owner registered, so calling it again after onStop is safe.
     */
    fun unregisterConnectionObserver(owner: LifecycleOwner) {
        if (registeredOwner != owner) return
        registeredOwner = null
        systemConnectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
