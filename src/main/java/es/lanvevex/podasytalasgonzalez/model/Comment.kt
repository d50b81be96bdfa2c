/*
 * Gson model of a comment linked to content by contentId; Spanish JSON keys map to nullable
 * fields, and the date stays unparsed text.
 */
package es.lanvevex.podasytalasgonzalez.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Comment(
    @Expose
    val id: String?,
    @Expose
    @SerializedName("id_contenido")
    val contentId: String?,
    @Expose
    @SerializedName("fecha")
    val date: String?,
    @Expose
    @SerializedName("nombre")
    val name: String?,
    @Expose
    @SerializedName("texto")
    val text: String?
)
