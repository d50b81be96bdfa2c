/*
 * Postal address read by Gson, with Spanish JSON keys mapped to nullable fields. address() joins
 * the non-empty street parts and town; addressWithProvinceAndZipCode() adds a province line to
 * that result.
 */
package es.lanvevex.podasytalasgonzalez.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Address(
    @Expose
    val id: String?,
    @Expose
    @SerializedName("tipo_via")
    val roadType: String?,
    @Expose
    @SerializedName("nombre_via")
    val roadName: String?,
    @Expose
    @SerializedName("numero")
    val number: String?,
    @Expose
    @SerializedName("complemento")
    val complement: String?,
    @Expose
    @SerializedName("poblacion")
    val town: String?,
    @Expose
    @SerializedName("provincia")
    val province: String?,
    @Expose
    @SerializedName("cp")
    val zip: String?,
    @Expose
    @SerializedName("telefonos")
    val phones: List<String>?,
    @Expose
    @SerializedName("coordenadas")
    val coords: String?
) {

    /**
     * Separators precede each part, so a missing roadType leaves a leading space: roadName
     * "Mayor", number "3" and town "Lugo" give " Mayor 3\nLugo".
     */
    fun address(): String {
        return buildString {
            if (!roadType.isNullOrEmpty()) {
                append(roadType)
            }

            if (!roadName.isNullOrEmpty()) {
                append(' ')
                append(roadName)
            }

            if (!number.isNullOrEmpty()) {
                append(' ')
                append(number)
            }

            // The complement follows a comma and space, giving for example "Calle Mayor 3, 2B".
            if (!complement.isNullOrEmpty()) {
                append(',')
                append(' ')
                append(complement)
            }

            if (!town.isNullOrEmpty()) {
                append('\n')
                append(town)
            }
        }
    }

    fun addressWithProvinceAndZipCode(): String {
        val newLine = '\n'
        val space = ' '
        return buildString {
            append(address())
            // Both are required; if either is empty, neither appears. Province "Lugo" with zip
            // "27001" appends "\nLugo (27001)".
            if (!province.isNullOrEmpty() && !zip.isNullOrEmpty()) {
                append(newLine)
                append(province)
                append(space)
                append('(')
                append(zip)
                append(')')
            }
        }
    }

}
