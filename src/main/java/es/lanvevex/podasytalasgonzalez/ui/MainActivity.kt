/*
 * Builds the company home screen once loading completes. It shows either a not-enabled notice or a
 * two-column grid of section buttons, one for each kind of company data that is present.
 * onLoadCompleted assembles the button list, adapter and grid, then subscribes to connectivity
 * changes so that the video button is re-bound whenever the connection state changes. onDestroy
 * releases that subscription. Holder binds each button's label, icon and click action, and dims
 * the video button while offline.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.BaseActivity
import es.lanvevex.podasytalasgonzalez.data.ConnectivityController
import es.lanvevex.podasytalasgonzalez.data.ImageLoader
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.ui.DetailActivity.Section
import es.lanvevex.podasytalasgonzalez.util.RecyclerAdapter
import es.lanvevex.podasytalasgonzalez.util.RecyclerHolder
import es.lanvevex.podasytalasgonzalez.util.findView
import es.lanvevex.podasytalasgonzalez.util.gone
import es.lanvevex.podasytalasgonzalez.util.openWebInBrowser
import es.lanvevex.podasytalasgonzalez.util.visible
import es.lanvevex.podasytalasgonzalez.widget.SocialView

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MainActivity : BaseActivity() {

    /**
     * Shown in place of the grid when the company has the app disabled.
     */
    private val appNotEnabledView: View by findView(R.id.appNotEnabledView)
    private val appBarLayout: AppBarLayout by findView(R.id.appBarLayout)
    private val recyclerView: RecyclerView by findView(R.id.recyclerView)
    private val socialView: SocialView by findView(R.id.socialView)
    private val background: ImageView by findView(R.id.background)

    /**
     * Kept so that onDestroy can stop the connectivity updates. It stays null unless a company
     * with the app enabled has loaded.
     */
    private var connectivitySubscription: Subscription? = null

    /**
     * True before the first onResume and after each onStop, and false while the activity is
     * resumed.
     */
    var inBackground = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onDestroy() {
        super.onDestroy()
        connectivitySubscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        inBackground = false
    }

    override fun onStop() {
        super.onStop()
        inBackground = true
    }

    override fun onLoadCompleted(company: Company) {
        // A disabled company gets no grid: the list is hidden, the app bar loses its elevation
        // shadow, and the notice is shown instead.
        if (!company.appEnabled) {
            recyclerView.gone()
            ViewCompat.setElevation(appBarLayout, 0f)
            appNotEnabledView.visible()
        } else {
            // The background image is fetched only when the device is online and the URL has
            // non-blank text. Otherwise the view keeps its current image.
            company.backgroundImageUrl?.let { url ->
                if (ConnectivityController.isConnected && url.isNotBlank()) {
                    ImageLoader.load(company.id, url).into(background)
                }
            }

            // The capacity is the count of Section values, which is only a sizing hint. Info and
            // contact are always added, the middle buttons depend on company data, and debug
            // always goes last.
            val sections = ArrayList<SectionButton>(Section.values().size)

            sections.add(
                SectionButton(R.string.info, R.drawable.ic_info) {
                    startActivity(DetailActivity.getIntent(this, Section.INFO))
                }
            )

            sections.add(
                SectionButton(R.string.contact, R.drawable.ic_contact) {
                    startActivity(DetailActivity.getIntent(this, Section.CONTACT))
                }
            )

            // The gallery button appears only when the image list is neither null nor empty.
            val galleryImages = company.images()
            if (!galleryImages.isNullOrEmpty()) {
                sections.add(
                    SectionButton(R.string.images, R.drawable.ic_gallery) {
                        startActivity(DetailActivity.getIntent(this, Section.GALLERY))
                    }
                )
            }

            // Captured by both the video button's action and the connectivity callback further
            // down.
            val videoUrl = company.videoUrl

            // Created before the emptiness check so the connectivity callback can refer to it
            // through adapter[videoSection]. If youtubeVideoIdFrom yields an id, the URL opens in
            // YouTubeActivity. Any other URL goes to a chooser of apps that can view it.
            val videoSection = SectionButton(R.string.video, R.drawable.ic_video) {
                videoUrl?.let { url ->
                    val youtubeVideoId = youtubeVideoIdFrom(url)

                    if (youtubeVideoId != null) {
                        startActivity(YouTubeActivity.newIntent(this, youtubeVideoId))
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
                        startActivity(Intent.createChooser(intent, getString(R.string.open_video)))
                    }
                }
            }
            // Added only for a non-empty URL, so a company without video has no video button at
            // all.
            if (!videoUrl.isNullOrEmpty()) {
                sections.add(videoSection)
            }

            val deals = company.deals

            if (!deals.isNullOrEmpty()) {
                sections.add(
                    SectionButton(R.string.deals, R.drawable.ic_deals) {
                        startActivity(DetailActivity.getIntent(this, Section.DEALS))
                    }
                )
            }

            val storeUrl = company.storeUrl
            if (!storeUrl.isNullOrEmpty()) {
                sections.add(
                    SectionButton(R.string.store, R.drawable.ic_store) {
                        openWebInBrowser(storeUrl)
                    }
                )
            }

            val companyAddresses = company.addresses
            if (!companyAddresses.isNullOrEmpty()) {
                sections.add(
                    SectionButton(R.string.maps, R.drawable.ic_map_section) {
                        startActivity(DetailActivity.getIntent(this, Section.MAPS))
                    }
                )
            }

            // The debug button takes its title from the section's own info and uses a separate
            // action class rather than a lambda.
            sections.add(SectionButton(Section.DEBUG.info.titleResId, R.drawable.ic_debug, DebugSectionAction(this)))

            val adapter = Adapter(sections)

            val layoutManager = GridLayoutManager(this, 2).apply {
                // The last item spans both columns when it would be alone in its row
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    // Worked example with 2 columns: with 5 buttons the last index is 4, which is
                    // even, so it spans 2 and fills the final row alone. With 6 buttons the last
                    // index is 5, so it takes 1 column beside index 4.
                    override fun getSpanSize(position: Int): Int =
                        if (position == adapter.itemCount - 1) {
                            if (position % 2 == 0) 2 else 1
                        } else {
                            1
                        }
                })
            }

            recyclerView.layoutManager = layoutManager
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.adapter = adapter

            socialView.initialize(company)

            // Each connectivity emission re-binds the video button, so its enabled state and
            // opacity follow ConnectivityController.isConnected. Work runs on the io scheduler,
            // but results are delivered on the main thread because they touch the adapter.
            connectivitySubscription = ConnectivityController.connectivityObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The same non-empty check that added videoSection, so the lookup runs only
                    // when the button is in the list.
                    if (!videoUrl.isNullOrEmpty()) {
                        adapter.notifyItemChanged(adapter[videoSection])
                    }
                }
        }
    }

    /**
     * Supplies the section buttons to the grid; list handling and binding dispatch come from
     * RecyclerAdapter.
     */
    private class Adapter(list: MutableList<SectionButton>) :
        RecyclerAdapter<SectionButton, Holder>(list) {

        override fun createHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_main, parent, false)
            return Holder(view)
        }
    }

    private class Holder(itemView: View) : RecyclerHolder<SectionButton>(itemView) {

        private val container: LinearLayout by findView(R.id.section_button_container)
        private val text: TextView by findView(R.id.section_button_text)
        private val image: ImageView by findView(R.id.section_button_image)

        /**
         * Replaced on every bind, so the single listener set in init always runs the action of the
         * item currently shown.
         */
        private var clickListener: (() -> Unit)? = null

        init {
            // Tints the container's background drawable with the app background colour, drawn only
            // where the drawable already has pixels, so its shape is kept.
            val backgroundColor = container.context.resources.getColor(R.color.colorBackground)
            container.background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP)

            container.setOnClickListener { clickListener?.invoke() }
        }

        override fun bind(item: SectionButton, position: Int) {
            clickListener = item.action
            text.setText(item.textResId)
            image.setImageResource(item.imageResId)

            // The video button is recognised by its icon. While offline it is disabled and drawn
            // at 75% opacity. Every other button is reset to enabled and fully opaque, because a
            // reused holder may have shown the video button before.
            if (item.imageResId == R.drawable.ic_video) {
                val isConnected = ConnectivityController.isConnected
                container.isEnabled = isConnected
                container.alpha = if (isConnected) 1f else 0.75f
            } else {
                container.isEnabled = true
                container.alpha = 1f
            }
        }
    }

    /**
     * One grid entry: a string resource for the label, a drawable resource for the icon, and the
     * action run on click.
     */
    private class SectionButton(val textResId: Int, val imageResId: Int, val action: () -> Unit)
}
