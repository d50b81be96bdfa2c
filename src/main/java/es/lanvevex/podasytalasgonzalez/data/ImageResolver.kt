/*
 * Turns an image name into a remote URL under a fixed base path, or into the id of a drawable
 * bundled with the app.
 */
package es.lanvevex.podasytalasgonzalez.data

import android.content.Context
import es.lanvevex.podasytalasgonzalez.util.sha1
import java.util.concurrent.ConcurrentHashMap

object ImageResolver {

    private const val baseUrl = "http://images.example/panel/imagenes/anuncios"

    private val networkCache: MutableMap<String, String> = ConcurrentHashMap()

    fun network(companyId: String, imageName: String, px: Int? = null): String {
        return networkCache[imageName] ?: run {
            // Names containing a slash are treated as full URLs and returned unchanged. For ("42",
            // "a.jpg", null) the result is base/42/a.jpg, with no size segment.
            if (imageName.contains("/").not()) {
                baseUrl +
                        "/" + companyId +
                        (px?.let { "/${px}px" } ?: "") +
                        "/" + imageName
            } else {
                imageName
            }
        }
    }

    fun cache(context: Context, imageName: String): Int? {
        // getIdentifier returns 0 when no drawable has this hashed name, which is mapped to null.
        val file = "i" + imageName.sha1()
        return context.resources.getIdentifier(file, "drawable", context.packageName)
                .let { if (it == 0) null else it }
    }

}
