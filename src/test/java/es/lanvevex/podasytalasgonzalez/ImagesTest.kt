/*
 * Tests how ImageResolver builds image URLs and how ImageLoader falls back. load serves the sample
 * and loads into a bare ImageView. It waits for a success or error callback, or for a drawable,
 * because the bundled fallback sets a drawable without firing either callback.
 */
package es.lanvevex.podasytalasgonzalez

import android.widget.ImageView
import es.lanvevex.podasytalasgonzalez.data.ImageLoader
import es.lanvevex.podasytalasgonzalez.data.ImageResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ImagesTest {

    private fun load(name: String): Pair<ImageView, String> {
        Api.serve()
        val view = ImageView(RuntimeEnvironment.getApplication())
        var result = ""
        ImageLoader.load("1001", name).onSuccess { result = "loaded" }.onError { result = "error" }.into(view)
        waitUntil { result != "" || view.drawable != null }
        return view to result
    }

    @Test
    fun `a bare name comes from the image host, a name with a slash is the URL`() {
        // A bare name goes under the company's folder on the image host, inside a size folder such
        // as 480px when a size is given. A name with a slash is returned unchanged.
        assertEquals("http://images.example/panel/imagenes/anuncios/1001/480px/a.jpg", ImageResolver.network("1001", "a.jpg", 480))
        assertEquals("http://images.example/panel/imagenes/anuncios/1001/a.jpg", ImageResolver.network("1001", "a.jpg"))
        assertEquals("http://host/b.png", ImageResolver.network("1001", "http://host/b.png", 480))
        assertEquals("loaded", load("${Api.url}img/fondo.png").second)
    }

    @Test
    fun `an image that fails to load shows its bundled drawable, else the error path runs`() {
        val (view, result) = load("anuncio.jpg")
        // anuncio.jpg fails to load here, so the view shows its bundled drawable and result stays
        // empty.
        assertEquals(R.drawable.if6b9ceb98931a880d4e60154b51ebe1b3858ea59, shadowOf(view.drawable).createdFromResId)
        assertEquals("", result)
        val (missing, error) = load("${Api.url}img/none.png")
        assertEquals("error", error)
        assertNull(missing.drawable)
        // A failed load leaves no cached file for that name.
        assertNull(ImageResolver.cache(missing.context, "none.png"))
    }
}
