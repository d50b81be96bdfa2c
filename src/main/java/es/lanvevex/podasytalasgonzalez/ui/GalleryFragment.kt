/*
 * Lists a company's images vertically; tapping one opens FullScreenGalleryActivity at that image,
 * and on return the list scrolls to the image last viewed there. onLoadCompleted builds the layout
 * manager and Adapter only when the company has images, so otherwise both stay null and
 * onActivityResult does nothing. The Adapter hands the company id and tap callback to each Holder,
 * which loads its item's thumbnail and title and hides the row when it has no url or the load
 * fails. The url stored in bind is what a tap sends, the same value the activity matches and
 * returns.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.BaseFragment
import es.lanvevex.podasytalasgonzalez.data.ImageLoader
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.model.CompanyImage
import es.lanvevex.podasytalasgonzalez.util.RecyclerAdapter
import es.lanvevex.podasytalasgonzalez.util.RecyclerHolder
import es.lanvevex.podasytalasgonzalez.util.findView
import es.lanvevex.podasytalasgonzalez.util.gone
import es.lanvevex.podasytalasgonzalez.util.visible

class GalleryFragment : BaseFragment() {

    /**
     * Kept as fields so onActivityResult can search the items and scroll; null until a non-empty
     * list loads.
     */
    private var adapter: Adapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private val recyclerView by findView<RecyclerView>(R.id.recyclerView)

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater?.inflate(R.layout.fragment_gallery, container, false)

    override fun onLoadCompleted(company: Company) {
        company.images()?.let { images ->
            if (images.isNotEmpty()) {
                // Vertical by default; kept so a later result can scroll it.
                layoutManager = LinearLayoutManager(activity)
                recyclerView.layoutManager = layoutManager
                // Started for a result so the last viewed url comes back to onActivityResult; the
                // images are copied into a mutable list for the adapter.
                adapter = Adapter(company.id, { imageName ->
                    startActivityForResult(
                        FullScreenGalleryActivity.newIntent(context, imageName),
                        REQUEST_CODE
                    )
                }, images.toMutableList())
                recyclerView.adapter = adapter
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Copied to a local val so the null check below smart-casts it, which a mutable property
        // would not allow.
        val adapter = adapter
        if (requestCode == REQUEST_CODE
            && resultCode == FullScreenGalleryActivity.RESULT_CODE
            && data != null
            && adapter != null
        ) {
            // Scroll to the image that was last shown in full screen
            val image = data.getStringExtra(FullScreenGalleryActivity.EXTRA_LAST_IMAGE)
            // E.g. items with urls [a, b, c] and a returned c give 2, and an offset of 0 places
            // that row at the top edge.
            val index = adapter.items.indices.firstOrNull {
                adapter.items[it].url == image
            } ?: -1
            layoutManager?.scrollToPositionWithOffset(index, 0)
        }
    }

    private class Holder(
        private val companyId: String,
        private val listener: (String) -> Unit,
        itemView: View
    ) : RecyclerHolder<CompanyImage>(itemView) {

        val image by findView<ImageView>(R.id.image)
        val description by findView<TextView>(R.id.description)

        /**
         * Refreshed on each bind, because holders are reused for other items while the click
         * listener is set only once.
         */
        var imageName: String? = null

        init {
            itemView.setOnClickListener {
                imageName?.let { listener(it) }
            }
        }

        override fun bind(item: CompanyImage, position: Int) {
            imageName = item.url
            // A successful load makes the row visible again, which matters because a reused holder
            // may have been hidden for an earlier item.
            if (item.url != null && item.url.isNotEmpty()) {
                // RGB_565 stores each pixel in 2 bytes without alpha, half the memory of
                // ARGB_8888.
                ImageLoader.load(companyId, item.url).withSize(480)
                    .config { it.config(Bitmap.Config.RGB_565) }
                    .onSuccess { itemView.visible() }
                    .onError { itemView.gone() }
                    .into(image)
            } else {
                itemView.gone()
            }

            if (item.title != null && item.title.isNotEmpty()) {
                // Only the first character is upper-cased, e.g. "poda de pinos" becomes "Poda de
                // pinos".
                description.text = item.title.capitalize()
                description.visible()
            } else {
                description.gone()
            }
        }
    }

    /**
     * RecyclerAdapter exposes the list as items, which onActivityResult searches by url.
     */
    private class Adapter(
        val companyId: String,
        val listener: (String) -> Unit,
        companyImages: MutableList<CompanyImage>
    ) : RecyclerAdapter<CompanyImage, Holder>(companyImages) {

        /**
         * Each holder gets the company id for ImageLoader and the shared tap callback.
         */
        override fun createHolder(parent: ViewGroup, viewType: Int) =
            Holder(companyId, listener, LayoutInflater.from(parent.context)
                .inflate(R.layout.grid_item_gallery, parent, false))
    }

    companion object {
        /**
         * Checked in onActivityResult so only results of this fragment's gallery launch are
         * handled.
         */
        private val REQUEST_CODE = 1
    }
}
