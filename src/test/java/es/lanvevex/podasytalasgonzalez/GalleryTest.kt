/*
 * Robolectric tests of the images and deals lists. Each test serves a changed sample company
 * through Api, opens the main screen, taps a grid button and follows into DetailActivity. browse
 * goes from the list into the full-screen viewer and back, handing the viewer's result to the list
 * by hand. Other tests rebind a row's holder to another position to check that visibility set for
 * missing fields is reset.
 */
package es.lanvevex.podasytalasgonzalez

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import es.lanvevex.podasytalasgonzalez.ui.DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * LazyLoad.ON creates App only when it is first asked for. That lets Api.serve set api.url before
 * App.onCreate reads it.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class GalleryTest {

    /** The sample company with six gallery images and six deals, each with an image. */
    private fun company(): JsonObject = Api.sample().apply {
        val images = JsonArray()
        val deals = JsonArray()
        // Each image and deal URL gets its own query ?i, so the six entries have different URLs
        // for the same file.
        for (i in 1..6) {
            images.add(JsonObject().apply { addProperty("url", "${Api.url}img/galeria2.png?$i"); addProperty("title", "foto $i") })
            // getAsJsonArray still reads the sample's deals here, because the array is only
            // replaced after the loop. deepCopy keeps the first deal's date and summary, which the
            // second test asserts.
            deals.add(getAsJsonArray("ofertas")[0].deepCopy().asJsonObject.apply {
                addProperty("titulo", "Oferta $i")
                addProperty("imagen", "${Api.url}img/oferta1.png?$i")
            })
        }
        add("imagenes", images)
        add("ofertas", deals)
    }

    /** Opens [label]'s list, taps its first row and, in full screen, moves to row [to], then back. */
    private fun browse(label: String, to: Int): Pair<RecyclerView, String> {
        val main = openMain(company())
        main.click(label)
        val detail = main.follow<DetailActivity>()
        val list = detail.findViewById(R.id.recyclerView) as RecyclerView
        // Row 0 is either a gallery row (R.id.image) or a deal row (R.id.deal_image). The elvis
        // picks whichever view exists, and the wait holds until that image has a drawable.
        waitUntil { list.childCount > 1 && (list.getChildAt(0).findViewById<ImageView>(R.id.image) ?: list.getChildAt(0).findViewById<ImageView>(R.id.deal_image)).drawable != null }
        list.getChildAt(0).performClick()
        // peek leaves the started intent in place, so follow can still take it. The request is
        // kept to be matched with the result later.
        val request = shadowOf(detail).peekNextStartedActivityForResult().intent
        val full = detail.follow<Activity>()
        val title = full.findViewById<TextView>(R.id.imageTitle)
        val first = title.text.toString()
        // Moves the pager to item to; the title view then shows that item's title.
        full.findViewById<ViewPager>(R.id.viewPager).currentItem = to
        waitUntil { true }
        full.onBackPressed()
        // Hands the viewer's result code and intent to the detail screen as the answer to request.
        shadowOf(detail).receiveResult(request, shadowOf(full).resultCode, shadowOf(full).resultIntent)
        // The list should scroll so that the item shown last in full screen is the first visible
        // row.
        waitUntil { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == to }
        return list to "$first|${title.text}"
    }

    @Test
    fun `gallery lists the ad image first, opens an image in full screen, and back scrolls to the last shown`() {
        // Gallery position 0 is the ad image, titled with the company name. Position 4 is
        // therefore the fourth added image, "foto 4", and there are 7 items in all.
        val (list, titles) = browse("Imágenes", 4)
        assertEquals(7, list.adapter.itemCount)
        assertEquals("Podas y Talas González|foto 4", titles)
    }

    @Test
    fun `deals list each deal, open one in full screen, and back scrolls to the last shown`() {
        // Deals have no extra first item, so position 3 is "Oferta 4" and there are 6 items.
        val (list, titles) = browse("Ofertas", 3)
        assertEquals(6, list.adapter.itemCount)
        assertEquals("Oferta 1|Oferta 4", titles)
        val row = list.getChildAt(0)
        // The date and summary come from the sample's first deal, copied by deepCopy.
        assertEquals("Válida hasta el 31/12/2026", row.findViewById<TextView>(R.id.deal_date).text)
        assertEquals("Un 10% menos en podas de frutales.", row.findViewById<TextView>(R.id.deal_description).text)
    }

    @Test
    fun `a deal row hides a missing title, expiry date and summary, and an image that fails to load, and shows them again when reused`() {
        val company = Api.sample().apply {
            // The first deal gets an empty title, no date, no summary, and an image URL the server
            // has no file for.
            getAsJsonArray("ofertas")[0].asJsonObject.apply {
                addProperty("titulo", "")
                remove("fecha_caducidad")
                remove("resumen")
                addProperty("imagen", "${Api.url}img/none.png")
            }
        }
        val main = openMain(company)
        main.click("Ofertas")
        val list = main.follow<DetailActivity>().findViewById(R.id.recyclerView) as RecyclerView
        val row = list.getChildAt(0)
        val fields = listOf(R.id.deal_title, R.id.deal_date, R.id.deal_description)
        for (id in fields) {
            assertEquals(View.GONE, row.findViewById<View>(id).visibility)
        }
        // The image is hidden only after its load fails, so this waits for it.
        waitUntil { row.findViewById<View>(R.id.deal_image).visibility == View.GONE }
        // Rebinding the same holder to position 1, a complete deal, must make every field visible
        // again.
        list.adapter.bindViewHolder(list.getChildViewHolder(row), 1)
        for (id in fields) {
            assertEquals(View.VISIBLE, row.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun `a gallery row hides a missing title, and shows the title of the image it is reused for`() {
        // List position 1 is this untitled image, because position 0 is the ad image.
        val main = openMain(Api.sample().apply { getAsJsonArray("imagenes")[0].asJsonObject.remove("title") })
        main.click("Imágenes")
        val list = main.follow<DetailActivity>().findViewById(R.id.recyclerView) as RecyclerView
        val description = list.getChildAt(1).findViewById<TextView>(R.id.description)
        assertEquals(View.GONE, description.visibility)
        // Position 0 is the ad image, whose title is the company name.
        list.adapter.bindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 0)
        assertEquals(View.VISIBLE, description.visibility)
        assertEquals("Podas y Talas González", description.text)
    }

    @Test
    fun `a tap on a full-screen image fades the toolbar out, a second tap fades it in`() {
        val main = openMain()
        main.click("Imágenes")
        val detail = main.follow<DetailActivity>()
        val list = detail.findViewById(R.id.recyclerView) as RecyclerView
        waitUntil { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val full = detail.follow<Activity>()
        val toolbar = full.findViewById<View>(R.id.toolbar)
        var image: View? = null
        // Polls the viewer's views until the pager has created the SubsamplingScaleImageView.
        waitUntil { image = full.window.decorView.first { it is SubsamplingScaleImageView }; image != null }
        image!!.performClick()
        waitUntil { toolbar.visibility == View.GONE }
        image!!.performClick()
        // The fade-in is finished only once alpha is back at 1.
        waitUntil { toolbar.visibility == View.VISIBLE && toolbar.alpha == 1f }
    }
}
