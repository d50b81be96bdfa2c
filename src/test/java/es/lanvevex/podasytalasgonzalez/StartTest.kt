package es.lanvevex.podasytalasgonzalez

import android.os.Looper
import es.lanvevex.podasytalasgonzalez.ui.MainActivity
import es.lanvevex.podasytalasgonzalez.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class StartTest {

    @Test
    fun `splash loads the company from the API, caches it and opens the main screen`() {
        Api.serve()
        val splash = launch<SplashActivity>()
        val cache = File(splash.filesDir, "cache.json")
        waitUntil { cache.exists() }
        assertTrue(cache.readText().contains("Desbroce de fincas"))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(splash.isFinishing)
        val main = splash.follow<MainActivity>()
        assertEquals(listOf("Información", "Contacto", "Imágenes", "Vídeo", "Ofertas", "Tienda", "Mapa", "Podas y Talas González"), labels(main))
    }
}
