/*
 * Loads company images with one shared Picasso instance, so init must run before any request and
 * shutdown ends its use. load returns a builder that collects a size, a RequestCreator transform
 * and success and error callbacks. An into call builds the request through ImageResolver, which
 * supplies the network URL and, if one exists, a bundled drawable as fallback. The result is
 * delivered to either an ImageView or a SubsamplingScaleImageView.
 */
package es.lanvevex.podasytalasgonzalez.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target

object ImageLoader {

    /**
     * Calling shutdown, or into on a builder, before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var picasso: Picasso

    fun init(context: Context) {
        picasso = Picasso.Builder(context)
                .indicatorsEnabled(false)
                .loggingEnabled(false)
                .build()
    }

    fun shutdown() = picasso.shutdown()

    fun load(companyId: String, imageName: String) = RequestBuilder(companyId, imageName)

    class RequestBuilder(val companyId: String, val imageName: String) {
        // The size variant that prepareRequest asks for; 480px when withSize is not called.
        private var px: Int? = null

        fun withSize(px: Int): RequestBuilder {
            this.px = px
            return this
        }

        // Applied last in prepareRequest, after the fallback error drawable is set, so it receives
        // and can change the full request.
        private var transformer: ((RequestCreator) -> RequestCreator)? = null

        fun config(transformer: (RequestCreator) -> RequestCreator): RequestBuilder {
            this.transformer = transformer
            return this
        }

        private var onSuccess: (() -> Unit)? = null
        private var onError: (() -> Unit)? = null

        fun onSuccess(onSuccess: () -> Unit): RequestBuilder {
            this.onSuccess = onSuccess
            return this
        }

        fun onError(onError: () -> Unit): RequestBuilder {
            this.onError = onError
            return this
        }

        fun into(image: ImageView) {
            val context = image.context
            val (creator, imageResource) = prepareRequest(context)
            creator.into(image, object : Callback {
                override fun onSuccess() {
                    this@RequestBuilder.onSuccess?.invoke()
                }

                override fun onError() {
                    // When a bundled drawable exists, Picasso shows it as the error image and
                    // neither callback runs. onError fires only when there is no fallback.
                    imageResource ?: this@RequestBuilder.onError?.invoke()
                }
            })
        }

        fun into(image: SubsamplingScaleImageView) {
            val context = image.context
            val (creator, imageResource) = prepareRequest(context)
            creator.into(object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

                // Unlike the ImageView path, a bundled fallback is set on the view here and
                // reported as success. onError runs only when no drawable exists.
                override fun onBitmapFailed(errorDrawable: Drawable?) {
                    imageResource?.let {
                        image.setImage(ImageSource.resource(it))
                        this@RequestBuilder.onSuccess?.invoke()
                    } ?: run {
                        this@RequestBuilder.onError?.invoke()
                    }
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    image.setImage(ImageSource.bitmap(bitmap))
                    this@RequestBuilder.onSuccess?.invoke()
                }
            })
        }

        // Example: companyId "42" and imageName "a.jpg" with no withSize give the URL
        // base/42/480px/a.jpg. The resource id is returned too, so each into call can choose how
        // to treat failure.
        private fun prepareRequest(context: Context): Pair<RequestCreator, Int?> {
            var request = picasso.load(ImageResolver.network(companyId, imageName, px ?: 480))
            val imageResource = ImageResolver.cache(context, imageName)
            imageResource?.let { request = request.error(imageResource) }
            transformer?.let { request = it.invoke(request) }
            return Pair(request, imageResource)
        }

    }

}
