/*
 * Shows a debug text view listing the app's package name and the company, analytics and Parse app
 * identifiers, which it reads from string resources once the company load callback fires.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.BaseFragment
import es.lanvevex.podasytalasgonzalez.model.Company
import es.lanvevex.podasytalasgonzalez.util.findView

class DebugFragment : BaseFragment() {

    private val debugView: TextView by findView(R.id.debugText)

    /**
     * Inflates with attachToRoot set to false, because the fragment manager adds the returned view
     * to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_debug, container, false)
    }

    /**
     * Appends four labelled blocks, each value followed by a blank line, to whatever text the view
     * already holds; nothing clears it first, so each further call adds another copy.
     */
    override fun onLoadCompleted(company: Company) {
        debugView.append("Package Name\n")
        debugView.append(activity.packageName)
        debugView.append("\n\n")

        debugView.append("Company ID\n")
        debugView.append(debugView.resources.getString(R.string.companyId))
        debugView.append("\n\n")

        debugView.append("Analytics ID\n")
        debugView.append(debugView.resources.getString(R.string.analyticsId))
        debugView.append("\n\n")

        debugView.append("Parse App ID\n")
        debugView.append(debugView.resources.getString(R.string.parseAppId))
        debugView.append("\n\n")
    }

}
