/*
 * Robolectric tests of the main screen grid. Tests serve the sample, or the sample with keys
 * removed or changed, and read the button labels, span sizes, social icons and the started
 * intents. The connectivity test switches the shadow ConnectivityManager and sends the broadcast
 * itself, because ConnectivityController only reacts to broadcasts.
 */
package es.lanvevex.podasytalasgonzalez

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.LinearLayout
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import es.lanvevex.podasytalasgonzalez.ui.MainActivity
import es.lanvevex.podasytalasgonzalez.ui.YouTubeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MainScreenTest {

    /**
     * Removes every optional key not named. For example, only("ofertas", "url_tienda") drops
     * imagen_anuncio, imagenes, video and direcciones.
     */
    private fun only(vararg keys: String): JsonObject = Api.sample().apply {
        listOf("imagen_anuncio", "imagenes", "video", "ofertas", "url_tienda", "direcciones").minus(keys.toSet()).forEach { remove(it) }
    }

    /**
     * The span size of each adapter position, read from the GridLayoutManager's lookup.
     */
    private fun MainActivity.spans() = (grid.layoutManager as GridLayoutManager).spanSizeLookup.let { lookup ->
        (0 until grid.adapter.itemCount).map { lookup.getSpanSize(it) }
    }

    @Test
    fun `the grid shows the social buttons and a button for each part the company has`() {
        val main = openMain()
        // Eight buttons fill two columns exactly, so each spans 1.
        assertEquals(listOf("Información", "Contacto", "Imágenes", "Vídeo", "Ofertas", "Tienda", "Mapa", "Podas y Talas González"), labels(main))
        assertEquals(listOf(1, 1, 1, 1, 1, 1, 1, 1), main.spans())
        assertEquals(2, (main.findViewById(R.id.iconList) as LinearLayout).childCount)
        assertEquals(View.GONE, main.findViewById(R.id.appNotEnabledView).visibility)
    }

    @Test
    fun `parts the company lacks get no button, and a last button alone in its row spans both columns`() {
        val main = openMain(only("ofertas", "url_tienda"))
        assertEquals(listOf("Información", "Contacto", "Ofertas", "Tienda", "Podas y Talas González"), labels(main))
        // Five buttons leave the last one alone in its row, so it spans 2.
        assertEquals(listOf(1, 1, 1, 1, 2), main.spans())
    }

    @Test
    fun `a disabled app shows the notice instead of the grid`() {
        // appActiva "0" disables the app, and openMain returns as soon as the notice is visible.
        val main = openMain(Api.sample().apply { add("appActiva", JsonPrimitive("0")) })
        assertEquals(View.GONE, main.grid.visibility)
        assertEquals(View.VISIBLE, main.findViewById(R.id.appNotEnabledView).visibility)
    }

    @Test
    fun `the store button opens the store in the browser`() {
        val main = openMain()
        main.click("Tienda")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://tienda.example/podasytalas", intent.dataString)
    }

    @Test
    fun `a YouTube video opens the player, and back from it opens the main screen`() {
        val main = openMain()
        main.click("Vídeo")
        val player = main.follow<YouTubeActivity>()
        // The player is ready once the video id is shown.
        waitUntil { player.window.decorView.find("dQw4w9WgXcQ") != null }
        player.onBackPressed()
        // Back from the player starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
    }

    @Test
    fun `another video URL goes to a chooser`() {
        // A URL with no YouTube id opens a chooser wrapping a VIEW intent.
        val main = openMain(Api.sample().apply { add("video", JsonPrimitive("https://vimeo.com/1234")) })
        main.click("Vídeo")
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://vimeo.com/1234", (chooser.getParcelableExtra(Intent.EXTRA_INTENT) as Intent).dataString)
    }

    @Test
    fun `offline the video button is disabled and dimmed, and it follows connectivity`() {
        Api.serve()
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Saved so the test can go back online later.
        val online = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        val main = openMain()
        // Child 3 is the video button, as in the label order above.
        val video = main.grid.getChildAt(3)
        assertFalse(video.isEnabled)
        assertEquals(0.75f, video.alpha)

        shadowOf(manager).setActiveNetworkInfo(online)
        waitUntil {
            // Sends a broadcast on every pass until the button is enabled, because the app only
            // learns of the change through that broadcast.
            context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            main.grid.getChildAt(3).isEnabled
        }
        assertEquals(1f, main.grid.getChildAt(3).alpha)
        assertEquals("Vídeo", labels(main)[3])
    }
}
