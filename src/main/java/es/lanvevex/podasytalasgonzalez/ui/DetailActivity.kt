/*
 * Hosts one screen section chosen by an ordinal in the launch intent. getIntent writes the
 * Section's ordinal and, optionally, a go-to-contact flag. onCreate maps the ordinal back through
 * Section.values(), shows the section's title, and adds the fragment its Config builds. The
 * fragment is added only on a fresh start, since after recreation the fragment manager restores
 * it. Back navigation starts another activity instead of finishing this one.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.widget.TextView

import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.BaseActivity
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.util.findView
import es.lanvevex.podasytalasgonzalez.util.visible

class DetailActivity : BaseActivity() {

    private val toolbar: Toolbar by findView(R.id.toolbar)

    private val sectionTitle: TextView by findView(R.id.sectionTitle)

    private lateinit var section: Section

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // A missing extra defaults to 0, which is INFO; an intent built with CONTACT carries
        // ordinal 3 and resolves back to CONTACT here.
        section = Section.values()[intent.getIntExtra(ARG_SECTION, 0)]
        val info = section.info

        sectionTitle.setText(resources.getString(info.titleResId))
        sectionTitle.visible()

        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.detail_fragment_container, info.fragmentProvider.invoke())
                    .commit()
        }
    }

    /**
     * Drops the click listener, whose lambda references this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        toolbar.setNavigationOnClickListener(null)
    }

    override fun onLoadCompleted(company: Company) {
        /* no-op */
    }

    /**
     * With the flag present, back opens a new DetailActivity on CONTACT, built without the flag;
     * otherwise it opens MainActivity.
     */
    override fun onBackPressed() {
        startActivity(if (intent.hasExtra(ARG_GO_TO_CONTACT))
            getIntent(this, Section.CONTACT)
        else
            Intent(this, MainActivity::class.java))
    }

    /**
     * Only the ordinal travels in the intent, so the declaration order is part of the contract:
     * reordering constants changes which section a given ordinal opens.
     */
    enum class Section(internal val info: Config) {
        INFO(Config(R.string.info, { InfoFragment() })),
        GALLERY(Config(R.string.images, { GalleryFragment() })),
        DEALS(Config(R.string.deals, { DealsFragment() })),
        CONTACT(Config(R.string.contact, { ContactFragment() })),
        MAPS(Config(R.string.maps, { MapFragment() })),
        DEBUG(Config(R.string.appName, { DebugFragment() }));

        /**
         * Pairs a title string resource with a factory, so each launch builds a new fragment
         * instance.
         */
        class Config(
                val titleResId: Int,
                val fragmentProvider: () -> Fragment)
    }

    companion object {
        private val ARG_SECTION = "ARG_SECTION"
        private val ARG_GO_TO_CONTACT = "ARG_GO_TO_CONTACT"
        /**
         * The flag extra is written only when true, and the receiver tests its presence with
         * hasExtra rather than reading its value.
         */
        fun getIntent(context: Context, section: Section, goToContact: Boolean = false): Intent {
            val intent = Intent(context, DetailActivity::class.java)
                    .putExtra(ARG_SECTION, section.ordinal)

            if (goToContact) {
                intent.putExtra(ARG_GO_TO_CONTACT, goToContact)
            }

            return intent
        }
    }

}
