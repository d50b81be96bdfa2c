/*
 * Subscribes each fragment, once its activity is created, to the App's company stream and passes
 * each company to onLoadCompleted. The subscription is dropped in onDestroy.
 */
package es.lanvevex.podasytalasgonzalez.core

import android.os.Bundle
import android.support.v4.app.Fragment
import es.lanvevex.podasytalasgonzalez.model.Company
import rx.Subscription

abstract class BaseFragment : Fragment() {

    private var subscription: Subscription? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The activity is needed to reach App, which is why the subscription starts here and not
        // in onCreate.
        subscription = (activity.application as App).loader.subscribe { onLoadCompleted(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }

    abstract fun onLoadCompleted(company: Company)
}
