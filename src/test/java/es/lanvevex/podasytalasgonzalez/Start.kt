package es.lanvevex.podasytalasgonzalez

import android.os.Looper
import es.lanvevex.podasytalasgonzalez.ui.MainActivity
import es.lanvevex.podasytalasgonzalez.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.time.Duration

// Starts the app from its launcher activity, as a user does, and prints what the main screen
// shows (README, 'Start'). Not a test: the test command leaves it out.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class Start {

    @Test
    fun start() {
        val splash = launch<SplashActivity>()
        // The splash's two seconds, in step with the clock the network answers in.
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val main = splash.follow<MainActivity>()
        println("Main screen, from ${System.getProperty("api.url") ?: "the api_url setting"}: " + labels(main).joinToString(" | "))
    }
}
