package es.lanvevex.podasytalasgonzalez.core

import android.app.Application
import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.data.ConnectivityController
import es.lanvevex.podasytalasgonzalez.data.DataRepository
import es.lanvevex.podasytalasgonzalez.data.ImageLoader
import es.lanvevex.podasytalasgonzalez.data.NetworkManager
import es.lanvevex.podasytalasgonzalez.model.Company
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

class App : Application() {

    private val company = BehaviorSubject.create<Company>()

    /**
     * Gives the latest company, on the main thread, to each subscriber, also to one that
     * subscribes after it arrived.
     */
    val loader: Observable<Company> = company.asObservable()

    override fun onCreate() {
        super.onCreate()
        // The system property api.url, when set, takes the place of the api_url setting.
        NetworkManager.baseUrl = System.getProperty("api.url") ?: getString(R.string.api_url)
        ImageLoader.init(this)
        ConnectivityController.init(this)
        publish(DataRepository.loadCompanyDetailsFromNetwork(this))
    }

    override fun onTerminate() {
        ImageLoader.shutdown()
        super.onTerminate()
    }

    fun loadFromCache() = publish(DataRepository.loadCompanyDetailsFromCache(this))

    private fun publish(source: Single<Company>) {
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { company.onNext(it) }
    }
}
