/*
 * Checks, under Robolectric, the path from splash to main screen. The splash gets a company,
 * writes it to cache.json in the app's files folder and, after two seconds of main-looper time,
 * finishes and starts MainActivity, whose labels show which company arrived. The tests differ in
 * what the API does: Api.serve answers, a socket never replies, or Api.serve(null) makes the call
 * fail.
 */
package es.lanvevex.podasytalasgonzalez

import android.os.Looper
import com.google.gson.JsonPrimitive
import es.lanvevex.podasytalasgonzalez.core.App
import es.lanvevex.podasytalasgonzalez.data.DataRepository
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.ui.MainActivity
import es.lanvevex.podasytalasgonzalez.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class StartTest {

    /**
     * The main screen's labels for the bundled company: four, where the served company gives
     * eight.
     */
    private val bundled = listOf("Información", "Contacto", "Imágenes", "Podas y Talas González")

    /**
     * Moves the main looper's clock two seconds at once and runs every message due by then, so the
     * splash's delay passes without real waiting.
     */
    private fun splashTime() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Waits for the app's first company; it arrives only after a loaded one is cached. */
    private fun App.firstCompany(): Company {
        var first: Company? = null
        loader.subscribe { first = it }
        // first is set only inside the subscription callback, so the !! below holds once this
        // returns.
        waitUntil { first != null }
        return first!!
    }

    @Test
    fun `splash loads the company from the API, caches it and opens the main screen`() {
        Api.serve()
        val splash = launch<SplashActivity>()
        splash.app.firstCompany()
        // The bundled text has only a lower-case "desbroce", so this phrase proves the served
        // company was written.
        assertTrue(File(splash.filesDir, "cache.json").readText().contains("Desbroce de fincas"))

        splashTime()
        assertTrue(splash.isFinishing)
        val main = splash.follow<MainActivity>()
        assertEquals(listOf("Información", "Contacto", "Imágenes", "Vídeo", "Ofertas", "Tienda", "Mapa", "Podas y Talas González"), labels(main))
    }

    @Test
    fun `when nothing arrived in time the splash shows the cached company`() {
        // Port 0 picks a free port, and this socket never accepts, so a call to it gets no reply
        // before the two seconds end.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty("api.url", "http://127.0.0.1:${silent.localPort}/")
            val splash = launch<SplashActivity>()
            splashTime()
            assertEquals(bundled, labels(splash.follow()))
        }
    }

    @Test
    fun `the splash goes on only once a pause ends`() {
        Api.serve()
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // While paused, the two seconds pass with nothing started; resume alone starts
        // MainActivity and finishes the splash.
        controller.pause()
        splashTime()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        assertFalse(controller.get().isFinishing)
        controller.resume()
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun `a failed call falls back to the cached file, else to the bundled company`() {
        Api.serve(null)
        val app = RuntimeEnvironment.getApplication() as App
        // No cache file exists yet, so the first company is the bundled one.
        val first = app.firstCompany()
        assertEquals("Poda y tala de árboles, desbroce y jardinería.", first.text)
        assertNull(first.deals)

        val cache = File(app.filesDir, "cache.json")
        // A renamed cached company shows the fallback reads the file before the bundle.
        cache.writeText(Api.sample().apply { add("denominacion", JsonPrimitive("En caché")) }.toString())
        assertEquals("En caché", DataRepository.loadCompanyDetailsFromNetwork(app).toBlocking().value().name)
        cache.delete()
        assertEquals("Podas y Talas González", DataRepository.loadCompanyDetailsFromNetwork(app).toBlocking().value().name)
        assertTrue(cache.exists())
    }
}
