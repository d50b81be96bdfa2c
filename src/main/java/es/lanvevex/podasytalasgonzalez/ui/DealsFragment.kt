/*
 * Shows a company's deals in a vertical list once the company has loaded, and opens a full-screen
 * gallery when a deal is tapped. The adapter builds holders that each bind one Deal, hiding any
 * view whose field is null or empty. The tapped deal's image URL goes to the gallery. When the
 * gallery returns, the last image it showed is matched back to a deal and the list scrolls there.
 * The layout manager and adapter are kept in fields so that onActivityResult can reach them later.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.BaseFragment
import es.lanvevex.podasytalasgonzalez.data.ImageLoader
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.model.Deal
import es.lanvevex.podasytalasgonzalez.util.findView
import es.lanvevex.podasytalasgonzalez.util.gone
import es.lanvevex.podasytalasgonzalez.util.visible
import es.lanvevex.podasytalasgonzalez.util.RecyclerAdapter
import es.lanvevex.podasytalasgonzalez.util.RecyclerHolder

class DealsFragment: BaseFragment() {

    companion object {
        /**
         * Request code shared by startActivityForResult and onActivityResult so that the gallery's
         * result can be recognised.
         */
        private val REQUEST_CODE = 1
    }

    private val recyclerView by findView<RecyclerView>(R.id.recyclerView)

    private var layoutManager: LinearLayoutManager? = null
    private var adapter: Adapter? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_deals, container, false)
    }

    override fun onLoadCompleted(company: Company) {
        // Nothing is set up for a null or empty deal list, so adapter stays null and later gallery
        // results are ignored.
        company.deals?.let { deals ->
            if (deals.isNotEmpty()) {
                layoutManager = LinearLayoutManager(activity)
                recyclerView.layoutManager = layoutManager
                adapter = Adapter(company.id, {
                    // Each click hands the tapped deal's image URL to the gallery.
                    startActivityForResult(FullScreenDealsGalleryActivity.newIntent(context, it), REQUEST_CODE)
                }, company.deals.toMutableList())
                recyclerView.adapter = adapter
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A local copy lets the nullable field be smart-cast after the null check below.
        val adapter = adapter
        if (requestCode == REQUEST_CODE && resultCode == FullScreenDealsGalleryActivity.RESULT_CODE && data != null && adapter != null) {
            // Scroll to the deal whose image was last shown in the gallery
            val image = data.getStringExtra(FullScreenDealsGalleryActivity.EXTRA_LAST_IMAGE)
            val position = adapter.items.indexOfFirst { it.image == image }
            layoutManager?.scrollToPositionWithOffset(position, 0)
        }
    }

    private class Adapter(val companyId: String, val listener: (String) -> Unit, list: MutableList<Deal>) : RecyclerAdapter<Deal,
            Holder>(list) {

        override fun createHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(companyId, listener, LayoutInflater.from(parent.context).inflate(R.layout.list_item_deal, parent, false))
        }
    }

    private class Holder(private val companyId: String, private val listener: (String) -> Unit, itemView: View) : RecyclerHolder<Deal>(itemView) {

        val image by findView<ImageView>(R.id.deal_image)
        val title by findView<TextView>(R.id.deal_title)
        val date by findView<TextView>(R.id.deal_date)
        val description by findView<TextView>(R.id.deal_description)

        var imageUrl: String? = null

        init {
            itemView.setOnClickListener {
                // imageUrl is reassigned in every bind, so a recycled holder reports its current
                // deal; a deal without an image ignores clicks.
                imageUrl?.let {
                    listener(it)
                }
            }
        }

        override fun bind(item: Deal, position: Int) {
            imageUrl = item.image
            item.image?.let {
                if (it.isNotEmpty()) {
                    // The image view becomes visible only when loading succeeds and is hidden on
                    // error; RGB_565 decoding uses two bytes per pixel instead of four and drops
                    // alpha.
                    ImageLoader.load(companyId, item.image)
                            .withSize(480)
                            .config { it.config(Bitmap.Config.RGB_565) }
                            .onSuccess { image.visible() }
                            .onError { image.gone() }
                            .into(image)
                } else {
                    image.gone()
                }
            } ?: image.gone()
            item.title?.let {
                if (it.isNotEmpty()) {
                    title.text = Html.fromHtml(item.title)
                    title.visible()
                } else {
                    title.gone()
                }
            } ?: title.gone()
            item.expiryDate?.let {
                if (it.isNotEmpty()) {
                    // The expiry date, not the publish date, fills the date view through a
                    // formatted string resource.
                    date.text = context.getString(R.string.deals_expiry_date, item.expiryDate)
                    date.visible()
                } else {
                    date.gone()
                }
            } ?: date.gone()
            item.summary?.let {
                if (it.isNotEmpty()) {
                    // Line breaks are turned into <br/> because HTML rendering collapses raw
                    // newlines, and toString drops styling. For example "Oferta\r\n2x1 " becomes
                    // "Oferta<br/>2x1" and then the plain text "Oferta\n2x1".
                    description.text = Html.fromHtml(it.trim().replace("\r\n", "<br/>")).toString().trim()
                    description.visible()
                } else {
                    description.gone()
                }
            } ?: description.gone()
        }

    }
}
