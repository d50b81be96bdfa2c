package es.lanvevex.podasytalasgonzalez.core

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import es.lanvevex.podasytalasgonzalez.model.Company
import rx.Subscription

abstract class BaseActivity : AppCompatActivity() {

    val app: App
        get() = application as App

    private var subscription: Subscription? = null

    // Runs after the subclass's onCreate, so its content view is set before the first company.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        subscription = app.loader.subscribe { onLoadCompleted(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }

    abstract fun onLoadCompleted(company: Company)
}
