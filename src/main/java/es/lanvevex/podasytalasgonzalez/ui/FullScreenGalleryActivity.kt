/*
 * Shows a company's images full screen in a swipeable pager, opening at the image whose url came
 * in the starting intent and, on back, returning the url of the last image shown. When
 * onLoadCompleted supplies the loaded company, a state pager adapter builds one
 * SingleImageFragment per image. A page listener keeps the title view and lastImage in step with
 * the selected page. Back, from the system or the toolbar arrow, puts lastImage's url in the
 * result before finishing. A Toolbar extension fades the bar in or out and switches its visibility
 * at the ends of the fade.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.BaseActivity
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.model.CompanyImage
import es.lanvevex.podasytalasgonzalez.util.findView
import es.lanvevex.podasytalasgonzalez.util.gone
import es.lanvevex.podasytalasgonzalez.util.visible

class FullScreenGalleryActivity : BaseActivity() {

    /**
     * Its url is what goes back to the caller; it is set for the opening image and on each page
     * change, and stays null if the company has no images.
     */
    private var lastImage: CompanyImage? = null

    private val toolbar by findView<Toolbar>(R.id.toolbar)
    private val viewPager by findView<ViewPager>(R.id.viewPager)
    private val imageTitle by findView<TextView>(R.id.imageTitle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_gallery)

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        // Routes the toolbar arrow through onBackPressed so it also sets the result.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Hand the last viewed image back to the caller
        lastImage?.let {
            // When no image was shown, no result is set here.
            setResult(RESULT_CODE, Intent().putExtra(EXTRA_LAST_IMAGE, it.url))
        }
        super.onBackPressed()
    }

    override fun onLoadCompleted(company: Company) {
        company.images()?.let { images ->
            viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getCount() = images.size

                // Fragments are created on demand by position; the state adapter may drop and
                // rebuild them while paging.
                override fun getItem(position: Int): Fragment {
                    val image = images[position]
                    return SingleImageFragment.newInstance(
                        company.id, image.title, image.url
                    )
                }
            }
            // The opening page's title and lastImage are set directly below rather than through
            // this listener.
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    val image = images[position]
                    imageTitle.text = image.title
                    lastImage = image
                }
            })

            // Finds the position whose url equals the url passed to newIntent; e.g. urls [a, b, c]
            // with extra b gives 1.
            val index = images.indices.firstOrNull {
                images[it].url == intent.getStringExtra(ARG_IMAGE_NAME)
            } ?: -1

            val image = images[index]
            imageTitle.text = image.title
            lastImage = image

            // false jumps straight to the page with no scroll animation.
            viewPager.setCurrentItem(index, false)
        }
    }

    companion object {
        /**
         * The first result code free for the app's own use, so it differs from RESULT_OK (-1) and
         * RESULT_CANCELED (0).
         */
        val RESULT_CODE = Activity.RESULT_FIRST_USER
        /**
         * Key of the url in the result Intent, which GalleryFragment reads.
         */
        val EXTRA_LAST_IMAGE = "EXTRA_LAST_IMAGE"
        /**
         * Its value is matched against each image's url, not a title.
         */
        private val ARG_IMAGE_NAME = "ARG_IMAGE_NAME"

        fun newIntent(context: Context, imageName: String) =
            Intent(context, FullScreenGalleryActivity::class.java)
                .putExtra(ARG_IMAGE_NAME, imageName)
    }
}

// Fades the toolbar out when shown, or in when hidden
fun Toolbar.toggle() {
    if (visibility == View.VISIBLE) {
        // The bar stays visible while alpha falls to 0 and is hidden only when the fade ends; each
        // setListener call replaces the listener of any fade still running.
        animate()
            .alpha(0F)
            .setListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animator?) {
                this@toggle.gone()
            }
        })
    } else {
        // Alpha is reset to 0 and the bar shown as the fade starts, so it rises from transparent
        // instead of flashing at full opacity.
        animate()
            .alpha(1F)
            .setListener(object : SimpleAnimationListener() {
            override fun onAnimationStart(animation: Animator?) {
                this@toggle.alpha = 0F
                this@toggle.visible()
            }
        })
    }
}
