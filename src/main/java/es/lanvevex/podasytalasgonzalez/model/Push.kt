/*
 * Parses a push payload, holding alert text and a target screen, from JSON with a default Gson.
 */
package es.lanvevex.podasytalasgonzalez.model

import com.google.gson.Gson

data class Push(val alert: String?, val screen: String?) {
    companion object {
        fun fromJson(json: String):Push? {
            return try {
                Gson().fromJson(json, Push::class.java)
            } catch (e: Exception) {
                // Malformed JSON yields null instead of an exception.
                null
            }
        }
    }
}
