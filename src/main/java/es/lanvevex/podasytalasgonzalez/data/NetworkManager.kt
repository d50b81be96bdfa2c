/*
 * Builds the Retrofit client for the company API. Gson turns the JSON into Company, and the RxJava
 * adapter wraps each call as a Single.
 */
package es.lanvevex.podasytalasgonzalez.data

import es.lanvevex.podasytalasgonzalez.model.Company
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Single

object NetworkManager {

    /**
     * The company API's base URL, set by App from the api_url setting.
     */
    lateinit var baseUrl: String

    interface CompanyService {
        @GET("negocio/{id}")
        fun getCompanyDetail(@Path("id") companyId: String): Single<Company>
    }

    /**
     * A new Retrofit instance is built from baseUrl on every read. baseUrl must be set first, and
     * Retrofit rejects a base URL without a trailing slash.
     */
    val service: CompanyService
        get() = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(CompanyService::class.java)
}
