/*
 * Reports network connectivity to the rest of the app. init must run first: it stores the system
 * ConnectivityManager that isConnected reads, and registers a receiver. On each connectivity
 * broadcast, that receiver pushes the current isConnected value into a PublishSubject. Subscribers
 * to connectivityObservable only see broadcasts that arrive after they subscribe, so the state at
 * subscribe time has to be read from isConnected.
 */
package es.lanvevex.podasytalasgonzalez.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import rx.Observable
import rx.subjects.PublishSubject

object ConnectivityController {

    private lateinit var connectivityManager: ConnectivityManager

    private val changes = PublishSubject.create<Boolean>()

    /**
     * Emits the new state on each change of connectivity that the system broadcasts.
     */
    val connectivityObservable: Observable<Boolean> = changes.asObservable()

    /**
     * Reading this before init throws, because connectivityManager is lateinit.
     */
    @Suppress("DEPRECATION")
    val isConnected: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnected == true

    @Suppress("DEPRECATION")
    fun init(context: Context) {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                changes.onNext(isConnected)
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
