/*
 * Plain JUnit tests, without Robolectric, of model parsing and formatting: push JSON, address
 * lines, the gallery list, comma-separated contact fields, the enabled and social flags, and
 * YouTube id extraction.
 */
package es.lanvevex.podasytalasgonzalez

import com.google.gson.Gson
import es.lanvevex.podasytalasgonzalez.model.Address
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.model.CompanyImage
import es.lanvevex.podasytalasgonzalez.model.Push
import es.lanvevex.podasytalasgonzalez.ui.youtubeVideoIdFrom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelTest {

    /**
     * Wraps the given fields in an object that already has an id and a name. For example,
     * company("") gives {"id": "1", "denominacion": "Podas" }.
     */
    private fun company(json: String) = Gson().fromJson("{\"id\": \"1\", \"denominacion\": \"Podas\" ${if (json.isEmpty()) "" else ", $json"}}", Company::class.java)

    /**
     * Street, number, door and town are fixed; only road type, province and zip change between
     * cases.
     */
    private fun address(roadType: String?, province: String?, zip: String?) =
        Address("1", roadType, "Mayor", "5", "Bajo", "Soria", province, zip, null, null)

    @Test
    fun `a push's JSON gives its alert and screen, malformed JSON gives null`() {
        assertEquals(Push("Nueva oferta", "deals"), Push.fromJson("{\"alert\": \"Nueva oferta\", \"screen\": \"deals\"}"))
        assertNull(Push.fromJson("{\"alert\": "))
        assertNull(Push.fromJson("[1, 2]"))
    }

    @Test
    fun `an address has up to two lines, and province and zip only as a pair`() {
        assertEquals("Calle Mayor 5, Bajo\nSoria", address("Calle", null, null).address())
        // A null road type leaves a leading space before the street.
        assertEquals(" Mayor 5, Bajo\nSoria", address(null, null, null).address())
        assertEquals("Calle Mayor 5, Bajo\nSoria\nSoria (42001)", address("Calle", "Soria", "42001").addressWithProvinceAndZipCode())
        // The province and zip line appears only when both are present and non-empty.
        assertEquals("Calle Mayor 5, Bajo\nSoria", address("Calle", "Soria", "").addressWithProvinceAndZipCode())
        assertEquals("Calle Mayor 5, Bajo\nSoria", address("Calle", null, "42001").addressWithProvinceAndZipCode())
    }

    @Test
    fun `the gallery has the ad image first, titled with the name, and is null when empty`() {
        // The ad image comes first and takes denominacion, "Podas", as its title.
        assertEquals(listOf(CompanyImage("ad.jpg", "Podas"), CompanyImage("a.jpg", "A")),
            company("\"imagen_anuncio\": \"ad.jpg\", \"imagenes\": [{\"url\": \"a.jpg\", \"title\": \"A\"}]").images())
        assertEquals(listOf(CompanyImage("a.jpg", "A")), company("\"imagenes\": [{\"url\": \"a.jpg\", \"title\": \"A\"}]").images())
        assertEquals(listOf(CompanyImage("ad.jpg", "Podas")), company("\"imagen_anuncio\": \"ad.jpg\", \"imagenes\": []").images())
        // No ad image and an empty list give null, not an empty list.
        assertNull(company("\"imagenes\": []").images())
    }

    @Test
    fun `phones, e-mails and webs split on commas, dropping blank entries`() {
        // "600, , 700" splits into "600", " " and " 700". The blank entry is dropped, but the
        // leading spaces stay.
        assertEquals(listOf("600", " 700"), company("\"telefonos_anuncio\": \"600, , 700\"").phones())
        assertEquals(listOf("a@b.es", " c@d.es"), company("\"email\": \" a@b.es, c@d.es \"").emails())
        // Only blank entries give an empty list; an empty string, like a missing field, gives
        // null.
        assertEquals(emptyList<String>(), company("\"webs\": \" , \"").websList())
        assertNull(company("\"webs\": \"\"").websList())
        assertNull(company("").phones())
    }

    @Test
    fun `only appActiva 1 enables the app, and an empty link is no social network`() {
        assertTrue(company("\"appActiva\": \"1\"").appEnabled)
        assertFalse(company("\"appActiva\": \"0\"").appEnabled)
        // A missing appActiva counts as disabled.
        assertFalse(company("").appEnabled)
        assertFalse(company("\"url_facebook\": \"\"").hasSocialNetworks())
        assertTrue(company("\"url_pinterest\": \"https://pinterest.com/p\"").hasSocialNetworks())
    }

    @Test
    fun `a YouTube URL gives its video id, another URL none`() {
        assertEquals("dQw4w9WgXcQ", youtubeVideoIdFrom("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=10"))
        assertEquals("dQw4w9WgXcQ", youtubeVideoIdFrom("https://youtu.be/dQw4w9WgXcQ?t=10"))
        assertEquals("Xy1_AbC-d9Q", youtubeVideoIdFrom("https://www.youtube.com/embed/Xy1_AbC-d9Q"))
        assertNull(youtubeVideoIdFrom("https://vimeo.com/1234"))
    }
}
