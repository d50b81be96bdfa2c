/*
 * Shows a splash image for SPLASH_DELAY, two seconds, then opens MainActivity and finishes. Flags
 * tie the delay to the lifecycle. If the activity is paused when the delay ends, the move waits
 * for onResume. If no load completed during the wait, cached data is loaded first.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.BaseActivity
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.util.findView
import java.util.concurrent.TimeUnit

internal val SPLASH_DELAY = TimeUnit.SECONDS.toMillis(2)

class SplashActivity : BaseActivity() {
    private val splash: ImageView by findView(R.id.splash)

    // Falls back to the app's cache only when onLoadCompleted never ran.
    private val runnable: () -> Unit = {
        if (!downloaded) {
            app.loadFromCache()
        }
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
    private var downloaded = false
    private var hidden = false
    private var shouldRun = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // If the activity is hidden when the delay ends, continue once it is resumed
        splash.postDelayed({
            if (!hidden) {
                runnable()
            } else {
                shouldRun = true
            }
        }, SPLASH_DELAY)
    }

    override fun onPause() {
        super.onPause()
        hidden = true
    }

    override fun onResume() {
        super.onResume()
        // Runs the deferred move recorded when the delay ended while the activity was paused.
        if (shouldRun) {
            runnable()
        }
        hidden = false
    }

    // Records that loading finished, so runnable skips the cache.
    override fun onLoadCompleted(company: Company) {
        downloaded = true
    }
}
