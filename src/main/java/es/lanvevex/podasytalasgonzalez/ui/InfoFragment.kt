/*
 * Fills a company screen from fragment_info with the name, an optional header picture, text and
 * description, applying them once a Company has loaded. Null text or description fields call
 * gone() on their view instead of setting text.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.BaseFragment
import es.lanvevex.podasytalasgonzalez.data.ConnectivityController
import es.lanvevex.podasytalasgonzalez.data.ImageLoader
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.util.findView
import es.lanvevex.podasytalasgonzalez.util.gone

class InfoFragment : BaseFragment() {
    private val name: TextView by findView(R.id.name)
    private val header: ImageView by findView(R.id.header)
    private val text: TextView by findView(R.id.text)
    private val description: TextView by findView(R.id.description)

    /**
     * A null inflater yields a null view; attachToRoot is false, so the container only supplies
     * layout parameters.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_info, container, false)
    }

    override fun onLoadCompleted(company: Company) {
        name.text = company.name
        // The header is requested only when connected and a URL exists; otherwise the ImageView is
        // left untouched.
        if (ConnectivityController.isConnected && company.headerImageUrl != null)
            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory at
            // the cost of alpha.
            ImageLoader.load(company.id, company.headerImageUrl).config { it.config(Bitmap.Config.RGB_565) }.withSize(480).into(header)
        if (company.text != null) text.text = company.text
        else text.gone()
        if (company.description != null) description.text = company.description
        else description.gone()
    }
}
