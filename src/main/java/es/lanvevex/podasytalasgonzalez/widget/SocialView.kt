/*
 * Builds a compound view that inflates its own layout and fills an inner list with one image
 * button for each social link of a Company. An optional tint colour is read from XML attributes at
 * construction and applied to every button created later. Buttons appear only after initialize is
 * called. Because it clears the list first, calling it again for another company replaces the
 * buttons instead of adding to them.
 */
package es.lanvevex.podasytalasgonzalez.widget

import android.content.Context
import android.graphics.PorterDuff
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout

import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.util.layoutInflater
import es.lanvevex.podasytalasgonzalez.util.obtain
import es.lanvevex.podasytalasgonzalez.util.openWebInBrowser
import es.lanvevex.podasytalasgonzalez.util.readColor
import es.lanvevex.podasytalasgonzalez.util.findView

/**
 * SocialView: Component to show embedded buttons for Social Networking to a given [Company] entity model.
 * Each button opens the given social network url in the browser.
 */
class SocialView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This is used only after init has inflated component_social_view into this view, which
     * provides the iconList container.
     */
    private val list: LinearLayout by rootView.findView(R.id.iconList)
    /**
     * Null means no tint is applied, and buttons keep their drawable's own colours.
     */
    @ColorInt private var tintColor: Int? = null

    init {
        if (attrs != null) {
            val array = attrs.obtain(context, R.styleable.SocialView)
            /**
             * Get tint color from attrs
             */
            tintColor = array.readColor(R.styleable.SocialView_socialTint)
            array.recycle()
        }
        // Passing attachToRoot as true makes the inflated layout a child of this LinearLayout.
        layoutInflater.inflate(R.layout.component_social_view, this, true)
    }

    fun initialize(company: Company) {
        /**
         * Clean list and, for each non-blank social network url, insert a button in list
         */
        list.removeAllViews()
        // Buttons follow a fixed order of Facebook, Twitter, Google+, Pinterest and Instagram.
        // Null or whitespace-only URLs are skipped, so each !! below reads a value that was just
        // checked as non-null.
        if (!company.facebookUrl.isNullOrBlank()) {
            inflateButton(R.drawable.ic_facebook, company.facebookUrl!!)
        }
        if (!company.twitterUrl.isNullOrBlank()) {
            inflateButton(R.drawable.ic_twitter, company.twitterUrl!!)
        }
        if (!company.gPlusUrl.isNullOrBlank()) {
            inflateButton(R.drawable.ic_gplus, company.gPlusUrl!!)
        }
        if (!company.pinterestUrl.isNullOrBlank()) {
            inflateButton(R.drawable.ic_pinterest, company.pinterestUrl!!)
        }
        if (!company.instagramUrl.isNullOrBlank()) {
            inflateButton(R.drawable.ic_instagram, company.instagramUrl!!)
        }
    }

    private fun inflateButton(@DrawableRes drawableId: Int, url: String) {
        // Passing attachToRoot as false lets list supply layout params while addView below does
        // the attaching.
        val button: ImageButton = LayoutInflater.from(context)
                .inflate(R.layout.component_social_button, list, false) as ImageButton

        /**
         * Set a filter if tintColor not null
         */
        tintColor?.let { button.setColorFilter(it, PorterDuff.Mode.SRC_IN) }

        button.setImageResource(drawableId)
        // Each listener captures its own url, so every button opens only its network's link.
        button.setOnClickListener { button.context.openWebInBrowser(url) }
        list.addView(button)
    }
}
