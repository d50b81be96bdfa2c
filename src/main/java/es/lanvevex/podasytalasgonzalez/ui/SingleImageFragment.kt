/*
 * Shows one company image in a zoomable view. newInstance stores the company id, a title and an
 * optional image name in the arguments. onActivityCreated reads them back, makes taps on the image
 * toggle the activity's toolbar, and loads the image through ImageLoader. If loading fails, it
 * shows a short toast.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.data.ImageLoader
import es.lanvevex.podasytalasgonzalez.util.findView

class SingleImageFragment : Fragment() {
    private val image: SubsamplingScaleImageView by findView(R.id.imageView)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_single_image, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The toolbar is looked up in the host activity's layout, not in the fragment's own view.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val companyId = arguments.getString(ARG_COMPANY_ID)
        val imageName = arguments.getString(ARG_IMAGE_NAME)

        image.setOnClickListener { toolbar.toggle() }
        image.maxScale = 7.5f

        // Without an image name, nothing is loaded and the view stays empty.
        if (imageName != null) {
            ImageLoader.load(companyId, imageName)
                    .onError {
                        // The toast tells the user, in Spanish, that the image is not available.
                        Toast.makeText(context, "La imagen no está disponible.", Toast.LENGTH_SHORT).show()
                    }
                    .into(image)
        }
    }

    companion object {
        val ARG_COMPANY_ID = "ARG_COMPANY_ID"
        val ARG_IMAGE_TITLE = "ARG_IMAGE_TITLE"
        val ARG_IMAGE_NAME = "ARG_IMAGE_NAME"

        fun newInstance(companyId: String, imageTitle: String?, imageName: String?): SingleImageFragment {
            val fragment = SingleImageFragment()
            val bundle = Bundle()
            bundle.putString(ARG_COMPANY_ID, companyId)
            bundle.putString(ARG_IMAGE_TITLE, imageTitle)
            // The key is left out when the name is null, so getString returns null for it in
            // onActivityCreated.
            if (imageName != null) {
                bundle.putString(ARG_IMAGE_NAME, imageName)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
