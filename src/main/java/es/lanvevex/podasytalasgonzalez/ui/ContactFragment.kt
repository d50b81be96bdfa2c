/*
 * Builds the contact screen from a loaded Company: onLoadCompleted empties the `more` container
 * and refills it with groups for addresses (each followed by its own phones), phones, emails and
 * webs. Every non-empty group gets a subheader, one tappable row per entry and a closing divider.
 * Rows come from inflateButton, which tints the icon and wires a dialer, email, map or browser
 * action. The remaining fields show the company name, fill or hide the social block, and attach
 * the legal and panel links.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.BaseFragment
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.util.findView
import es.lanvevex.podasytalasgonzalez.util.gone
import es.lanvevex.podasytalasgonzalez.util.openDialer
import es.lanvevex.podasytalasgonzalez.util.openEmail
import es.lanvevex.podasytalasgonzalez.util.openWebInBrowser
import es.lanvevex.podasytalasgonzalez.widget.SocialView

/**
 * Contact fragment
 * Contains company information about addresses, phones, emails, web pages and social networks
 */
class ContactFragment : BaseFragment() {

    /**
     * A null inflater makes this return a null view instead of inflating fragment_contact.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_contact, container, false)
    }

    /**
     * These fields get their views from the findView delegate, by id, from this fragment's layout.
     */
    private val name: TextView by findView(R.id.name)
    private val more: LinearLayout by findView(R.id.more)
    private val socialView: SocialView by findView(R.id.socialView)
    private val contentLink: Button by findView(R.id.contentPermission)
    private val privacyLink: Button by findView(R.id.privacy)
    private val legalLink: Button by findView(R.id.legal)
    private val clientsLink: Button by findView(R.id.clients)

    /**
     * The listener has to be crossinline because it runs inside the click lambda and not directly
     * in the inlined body.
     */
    private inline fun inflateButton(view: ViewGroup, drawableId: Int, text: String, crossinline listener: () -> Unit) {
        // The row is inflated unattached so that it takes `view`'s layout params, and it is added
        // at the end. The layout's root must be a LinearLayout, or the cast throws.
        val root = LayoutInflater.from(context).inflate(R.layout.component_contact_button, view, false) as LinearLayout
        root.apply {
            findViewById<TextView>(R.id.text).text = text
            val image = findViewById<ImageView>(R.id.image)
            // SRC_IN keeps the icon's shape (its alpha) and paints it entirely in the accent
            // color.
            image.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
            image.setImageResource(drawableId)
            setOnClickListener {
                listener.invoke()
            }
            view.addView(this)
        }
    }

    private fun inflateHeader(view: ViewGroup, text: String) {
        // The subheader layout's root must be a TextView for this cast to succeed.
        val header = (LayoutInflater.from(context).inflate(R.layout.contact_subheader, view, false) as TextView).apply {
            this.text = text
        }
        view.addView(header)
    }

    private fun inflateDivider(view: ViewGroup) {
        val divider = LayoutInflater.from(context).inflate(R.layout.divider, view, false)
        view.addView(divider)
    }



    override fun onLoadCompleted(company: Company) {
        // Clearing first means a repeated load replaces the rows rather than appending duplicates.
        more.removeAllViews()

        company.addresses?.let{ addresses ->
            if (addresses.isNotEmpty()) {
                // Post-increment numbers the headers from one: the first address gets "Dirección
                // 1", the second "Dirección 2".
                var secIdx = 1
                addresses.forEach {
                    val header = "Dirección "+secIdx++
                    inflateHeader(more, header)

                    val direccion = it.addressWithProvinceAndZipCode()
                    inflateButton(more, R.drawable.ic_map, direccion) {
                        // Every address row opens the same MAPS section, whichever address was
                        // tapped.
                        startActivity(DetailActivity.getIntent(activity, DetailActivity.Section.MAPS, true))
                    }

                    // An address's phones appear under that address. A null list adds no rows.
                    it.phones?.let{
                        it.forEach {
                            val text = "Tlf.: " + it
                            inflateButton(more, R.drawable.ic_call, text) {
                                // Here `it` is the phone string captured for this row.
                                context.openDialer(it)
                            }
                        }
                    }

                    inflateDivider(more)
                }

            }

        }

        // The company-level phone group is skipped entirely, header and divider included, when the
        // list is null or empty.
        company.phones()?.let {
            if (it.isNotEmpty()) {
                inflateHeader(more,"Teléfono")
                it.forEach {
                    val text = "Tlf.: " + it
                    inflateButton(more, R.drawable.ic_call, text) {
                        context.openDialer(it)
                    }
                }

                inflateDivider(more)
            }
        }

        company.emails()?.let { emails ->
            if (emails.isNotEmpty()) {
                // The chooser title is resolved once and shared by every email row.
                val titleEmailChooser = getString(R.string.send_email)
                inflateHeader(more,"Email")

                emails.forEach {
                    inflateButton(more, R.drawable.ic_email, it) {
                        context.openEmail(it, titleEmailChooser)
                    }
                }
                inflateDivider(more)
            }
        }

        company.websList()?.let {
            if (it.isNotEmpty()) {
                inflateHeader(more,"Web")
                it.forEach {
                    inflateButton(more, R.drawable.ic_browser, it) {
                        context.openWebInBrowser(it)
                    }
                }

                inflateDivider(more)
            }
        }

        name.text = company.name

        // Without social networks, the header and divider are hidden. If the fragment's view is
        // null, nothing is hidden.
        if (company.hasSocialNetworks()) {
            socialView.initialize(company)
        } else {
            view?.findViewById<View>(R.id.socialHeader)?.gone()
            view?.findViewById<View>(R.id.socialDivider)?.gone()
        }

        // Each legal URL is built at click time from company.id. A later load replaces these
        // listeners.
        contentLink.setOnClickListener {
            val url = "http://publisher.example/txtlegales/?tipo=contenido&idanuncio=" + company.id
            context.openWebInBrowser(url)
        }
        privacyLink.setOnClickListener {
            val url = "http://publisher.example/txtlegales/?tipo=privacidad&idanuncio=" + company.id
            context.openWebInBrowser(url)
        }
        legalLink.setOnClickListener {
            val url = "http://publisher.example/txtlegales/?tipo=aviso&idanuncio=" + company.id
            context.openWebInBrowser(url)
        }
        clientsLink.setOnClickListener {
            // The panel link is the same for every company.
            val url = "http://publisher.example/panel/"
            context.openWebInBrowser(url)
        }
    }
}
