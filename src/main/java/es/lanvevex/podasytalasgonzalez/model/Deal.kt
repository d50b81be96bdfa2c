/*
 * Holds one deal as parsed from JSON by Gson: @SerializedName maps the Spanish keys onto English
 * property names, and every field is nullable because any key may be missing.
 */
package es.lanvevex.podasytalasgonzalez.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Deal (
    @Expose val id: String?,
    @Expose @SerializedName("id_negocio") val companyId: String?,
    @Expose @SerializedName("titulo") val title: String?,
    @Expose @SerializedName("fecha") val date: String?,
    @Expose @SerializedName("fecha_caducidad") val expiryDate: String?,
    @Expose @SerializedName("resumen") val summary: String?,
    @Expose @SerializedName("texto") val text: String?,
    @Expose @SerializedName("imagen") val image: String?)
