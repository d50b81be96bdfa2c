/*
 * Robolectric tests of the detail sections reached from the main grid: information, contact, maps
 * and debug. Each opens the main screen with a served company, taps a grid button and follows into
 * DetailActivity. The tests then check texts, visibility, the intents that taps start, and the
 * markers and camera of the map.
 */
package es.lanvevex.podasytalasgonzalez

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import es.lanvevex.podasytalasgonzalez.ui.DetailActivity
import es.lanvevex.podasytalasgonzalez.ui.MainActivity
import es.lanvevex.podasytalasgonzalez.ui.MapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SectionsTest {

    /**
     * Taps the grid button labelled label and returns the DetailActivity it starts.
     */
    private fun MainActivity.open(label: String): DetailActivity {
        click(label)
        return follow()
    }

    private fun DetailActivity.text(id: Int) = findViewById(id) as TextView

    /**
     * Taps the row showing text and returns the intent that the tap started, removing it from the
     * started queue.
     */
    private fun DetailActivity.clickAndTake(text: String): Intent {
        click(text)
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun `info shows the name, the header image when online, the text and the description`() {
        val info = openMain().open("Información")
        assertEquals("Información", info.text(R.id.sectionTitle).text)
        assertEquals("Podas y Talas González", info.text(R.id.name).text)
        assertEquals("Poda y tala de árboles, desbroce y jardinería.", info.text(R.id.text).text)
        assertEquals("Trabajos en altura con grúa y plataforma elevadora.", info.text(R.id.description).text)
        // The header image loads only when online, so this waits for it.
        waitUntil { (info.findViewById(R.id.header) as ImageView).drawable != null }
    }

    @Test
    fun `info hides a missing description and loads no header image offline`() {
        val company = Api.sample().apply { remove("descripcion") }
        Api.serve(company)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Set before the screen opens, so the info section already sees no network when it loads.
        shadowOf(manager).setActiveNetworkInfo(null)
        val info = openMain(company).open("Información")
        assertEquals(View.GONE, info.text(R.id.description).visibility)
        assertEquals(View.VISIBLE, info.text(R.id.text).visibility)
        val end = System.currentTimeMillis() + 500
        // Runs the looper for about 500 ms of real time, giving any header load a chance to finish
        // before the null check.
        waitUntil { System.currentTimeMillis() > end }
        assertNull((info.findViewById(R.id.header) as ImageView).drawable)
    }

    @Test
    fun `contact rows open the dialer, the e-mail chooser and the browser with their own values`() {
        val contact = openMain().open("Contacto")
        val rows = contact.findViewById(R.id.more) as LinearLayout
        // Collects the address rows under R.id.more by their labels, in row order.
        val texts = (0 until rows.childCount).mapNotNull { (rows.getChildAt(it).find("Dirección 1") ?: rows.getChildAt(it).find("Dirección 2")) as TextView? }
        assertEquals(listOf("Dirección 1", "Dirección 2"), texts.map { it.text.toString() })

        assertEquals("tel:600000002", contact.clickAndTake("Tlf.: 600000002").dataString)
        // Each phone row dials its own number.
        assertEquals(Intent.ACTION_DIAL, contact.clickAndTake("Tlf.: 975000000").action)
        // The e-mail row opens a chooser titled "Enviar email" that wraps a SENDTO intent for the
        // address.
        val chooser = contact.clickAndTake("info@podasytalas.example")
        assertEquals("Enviar email", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val email = chooser.getParcelableExtra(Intent.EXTRA_INTENT) as Intent
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("info@podasytalas.example", email.data.schemeSpecificPart)
        assertEquals("https://podasytalas.example", contact.clickAndTake("https://podasytalas.example").dataString)
        // Each legal link carries its own tipo and the company id, 1001, as idanuncio.
        assertEquals("http://publisher.example/txtlegales/?tipo=privacidad&idanuncio=1001", contact.clickAndTake("Privacidad").dataString)
        assertEquals("http://publisher.example/txtlegales/?tipo=contenido&idanuncio=1001", contact.clickAndTake("Permiso de contenidos").dataString)
        assertEquals("http://publisher.example/txtlegales/?tipo=aviso&idanuncio=1001", contact.clickAndTake("Aviso legal").dataString)
        assertEquals("http://publisher.example/panel/", contact.clickAndTake("Acceso clientes").dataString)
        assertEquals(2, (contact.findViewById(R.id.iconList) as LinearLayout).childCount)
        assertEquals(View.VISIBLE, contact.findViewById(R.id.socialHeader).visibility)
    }

    @Test
    fun `an address opens the maps section, and back from it returns to contact`() {
        val contact = openMain().open("Contacto")
        // The row text is the address as addressWithProvinceAndZipCode formats it, province and
        // zip included.
        contact.click("Calle Mayor 5, Bajo\nSoria\nSoria (42001)")
        val maps = contact.follow<DetailActivity>()
        assertEquals("Mapa", maps.text(R.id.sectionTitle).text)
        maps.onBackPressed()
        // Back from maps starts a new Contacto DetailActivity, which follow picks up.
        assertEquals("Contacto", maps.follow<DetailActivity>().text(R.id.sectionTitle).text)
    }

    @Test
    fun `without social networks contact hides the social header`() {
        // With facebook blank and instagram removed, the test expects no social network to be
        // left.
        val contact = openMain(Api.sample().apply { add("url_facebook", JsonPrimitive("")); remove("url_instagram") }).open("Contacto")
        assertEquals(View.GONE, contact.findViewById(R.id.socialHeader).visibility)
        assertEquals(View.GONE, contact.findViewById(R.id.socialDivider).visibility)
    }

    /**
     * The map of the MapFragment in the detail container, whose markers and camera the tests read.
     */
    private fun DetailActivity.map() = (supportFragmentManager.findFragmentById(R.id.detail_fragment_container) as MapFragment).map

    @Test
    fun `maps shows my location and a red marker per address of a paying company, the camera over them`() {
        val map = openMain().open("Mapa").map()
        // Markers are added after loading, so this waits for both.
        waitUntil { map.markers.size == 2 }
        assertTrue(map.isMyLocationEnabled)
        assertEquals(listOf(41.7636 to -2.4649, 41.4862 to -2.5310), map.markers.map { it.position.latitude to it.position.longitude })
        assertTrue(map.markers.all { it.title == "Podas y Talas González" && it.icon.resourceId == R.drawable.ic_marker_red })
        // Two addresses put the camera at their midpoint: latitude (41.7636 + 41.4862) / 2 =
        // 41.6249 and longitude (-2.4649 - 2.5310) / 2 = -2.49795.
        assertEquals((41.7636 + 41.4862) / 2, map.cameraPosition.target.latitude, 1e-9)
        assertEquals((-2.4649 - 2.5310) / 2, map.cameraPosition.target.longitude, 1e-9)
    }

    @Test
    fun `maps zooms to 16 on a single address, with a grey marker for a company that does not pay`() {
        val company = Api.sample().apply {
            // A non-paying company with only the second address should get one grey marker, zoom
            // 16, and the camera on that address.
            add("negocio_pago", JsonPrimitive(false))
            add("direcciones", JsonArray().apply { add(getAsJsonArray("direcciones")[1]) })
        }
        val map = openMain(company).open("Mapa").map()
        waitUntil { map.markers.size == 1 }
        assertEquals(R.drawable.ic_marker_gray, map.markers[0].icon.resourceId)
        assertEquals(16f, map.cameraPosition.zoom)
        assertEquals(41.4862, map.cameraPosition.target.latitude, 1e-9)
    }

    @Test
    fun `the debug button opens the debug section with the app's ids`() {
        val debug = openMain().open("Podas y Talas González")
        // Four label and value pairs, each followed by a blank line.
        assertEquals("Package Name\nes.lanvevex.podasytalasgonzalez\n\nCompany ID\n1001\n\nAnalytics ID\nUA-00000000-1\n\nParse App ID\nparse-app-id\n\n",
            debug.text(R.id.debugText).text.toString())
    }
}
