/*
 * Pairs an image URL with an optional title for company galleries.
 */
package es.lanvevex.podasytalasgonzalez.model

import com.google.gson.annotations.Expose

data class CompanyImage(
        @Expose
        val url: String?,
        @Expose
        val title: String?)
