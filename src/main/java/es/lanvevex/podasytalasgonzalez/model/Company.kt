/*
 * Models a business listing read from JSON, where Gson maps Spanish keys onto English property
 * names via SerializedName. Most fields are exposed as read-only nullable properties. A few raw
 * private fields are reached only through derived accessors: an app flag, a merged image gallery,
 * and comma-separated phones, emails and webs split into lists. Every accessor computes its result
 * on each call from the immutable constructor values, so no state is cached or shared between
 * calls.
 */
package es.lanvevex.podasytalasgonzalez.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only isPremium is non-nullable apart from id. Properties without SerializedName take their JSON
 * key from the property name itself.
 */
data class Company(@Expose val id: String,
                   @Expose
                   @SerializedName("denominacion")
                   val name: String?,
                   @Expose
                   @SerializedName("logotipo")
                   val logo: String?,
                   @Expose
                   @SerializedName("imagen_anuncio")
                   val adImage: String?,
                   @Expose
                   @SerializedName("direcciones")
                   val addresses: List<Address>?,
                   @Expose
                   @SerializedName("texto")
                   val text: String?,
                   @Expose
                   @SerializedName("descripcion")
                   val description: String?,
                   @Expose
                   @SerializedName("url_facebook")
                   val facebookUrl: String?,
                   @Expose
                   @SerializedName("url_twitter")
                   val twitterUrl: String?,
                   @Expose
                   @SerializedName("url_gplus")
                   val gPlusUrl: String?,
                   @Expose
                   @SerializedName("url_pinterest")
                   val pinterestUrl: String?,
                   @Expose
                   @SerializedName("url_instagram")
                   val instagramUrl: String?,
                   @Expose
                   @SerializedName("url_tienda")
                   val storeUrl: String?,
                   @Expose
                   @SerializedName("video")
                   val videoUrl: String?,
                   @Expose
                   @SerializedName("ofertas")
                   val deals: List<Deal>?,
                   @Expose
                   @SerializedName("comentarios")
                   val comments: List<Comment>?,
                   @Expose
                   @SerializedName("negocio_pago")
                   val isPremium: Boolean,
                   @Expose
                   val email: String?,
                   @Expose
                   val priority: Int?,
                   @Expose
                   val headerImageUrl: String?,
                   @Expose
                   val backgroundImageUrl: String?,
                   @Expose
                   private val imagenes: List<CompanyImage>?,
                   @Expose
                   private val appActiva: String?,
                   @Expose
                   private val webs: String?,
                   @Expose
                   private val telefonos_anuncio: String?) {

    // Only the exact string "1" enables the app, so "0", "true" or a missing value all give false.
    val appEnabled: Boolean get() = appActiva != null && appActiva == "1"

    // Gives null only when there is no ad image and the gallery is null or empty. Otherwise the ad
    // image comes first, then the gallery; for example, an ad image with an empty gallery gives a
    // one-element list.
    fun images(): List<CompanyImage>? = if (adImage == null && (imagenes == null || imagenes.isEmpty())) {
        null
    } else {
        val result = mutableListOf<CompanyImage>()
        // The ad image is titled with the company name, which may itself be null.
        adImage?.let { result.add(CompanyImage(it, name)) }
        imagenes?.let { if (it.isNotEmpty()) result.addAll(it) }
        result
    }

    // Phones, emails and webs all share one splitting rule.
    fun phones(): List<String>? = splitValues(telefonos_anuncio)
    fun emails(): List<String>? = splitValues(email)
    fun websList(): List<String>? = splitValues(webs)

    // Empty strings count as absent. The store URL and video are not counted as social networks.
    fun hasSocialNetworks(): Boolean = listOf(facebookUrl, twitterUrl, gPlusUrl, pinterestUrl, instagramUrl).any { !it.isNullOrEmpty() }

    // Splits a comma separated value, dropping blank entries
    private fun splitValues(value: String?): List<String>? {
        // Null or "" gives null, but whitespace-only input gives an empty list. Only the whole
        // value is trimmed, not each entry: " 612,,613 " gives ["612","613"], while "a, b" keeps "
        // b" with its leading space.
        return if (value == null || value.isEmpty()) null else value.trim().split(',').filter { it.isNotBlank() }.toList()
    }
}
