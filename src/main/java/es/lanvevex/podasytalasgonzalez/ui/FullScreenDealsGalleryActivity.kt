/*
 * Pages full-screen through a company's deal images and reports the last one viewed back to the
 * caller. newIntent passes the image name to start on. When the company arrives, onLoadCompleted
 * builds a pager over the deals, keeps lastDeal updated through a page-change listener, and jumps
 * to the deal whose image matches. On back, lastDeal's image is returned under EXTRA_LAST_IMAGE
 * with RESULT_CODE before the activity finishes.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.widget.TextView

import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.BaseActivity
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.model.Deal
import es.lanvevex.podasytalasgonzalez.util.findView

class FullScreenDealsGalleryActivity : BaseActivity() {

    private val toolbar: Toolbar by findView(R.id.toolbar)

    private val viewPager: ViewPager by findView(R.id.viewPager)

    private val imageTitle: TextView by findView(R.id.imageTitle)

    /**
     * Stays null until onLoadCompleted receives a non-null deals list; while it is null, back sets
     * no result.
     */
    private var lastDeal: Deal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_gallery)

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // With no result set here, the caller gets the default cancelled result when
        // super.onBackPressed finishes the activity.
        if (lastDeal != null) {
            setResult(RESULT_CODE, Intent().putExtra(EXTRA_LAST_IMAGE, lastDeal!!.image))
        }

        super.onBackPressed()
    }

    override fun onLoadCompleted(company: Company) {
        // When deals is null, no adapter, listener or title is set up.
        company.deals?.let { deals ->
            viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    val deal = deals[position]
                    return SingleImageFragment.newInstance(company.id, deal.title, deal.image)
                }

                override fun getCount(): Int = deals.size
            }

            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    val deal = deals[position]
                    imageTitle.setText(deal.title)
                    lastDeal = deal
                }
            })

            // Position of the deal whose image was requested in the intent
            val pos: Int = deals.indexOfFirst { it.image == intent.getStringExtra(ARG_IMAGE_NAME) }
            // Shows the starting deal's title and records it as lastDeal directly, since
            // selecting the start page may not fire onPageSelected.
            deals[pos].let {
                imageTitle.setText(it.title)
                lastDeal = it
            }
            // Passing false skips the scroll animation, so a start index of 2 opens the pager
            // directly on the third deal.
            viewPager.setCurrentItem(pos, false)
        }
    }

    companion object {
        /**
         * RESULT_FIRST_USER is the first result code reserved for app use, so it differs from
         * RESULT_OK and RESULT_CANCELED.
         */
        val RESULT_CODE = Activity.RESULT_FIRST_USER
        val EXTRA_LAST_IMAGE = "EXTRA_LAST_IMAGE"

        private val ARG_IMAGE_NAME = "ARG_IMAGE_NAME"
        fun newIntent(context: Context, imageName: String): Intent {
            return Intent(context, FullScreenDealsGalleryActivity::class.java)
                    .putExtra(ARG_IMAGE_NAME, imageName)
        }
    }

}
