/*
 * Loads the company's details as an rx Single, asking the network service for the company id held
 * in a string resource and saving each fetched Company as JSON in the app's files directory. Any
 * network error falls back to that file. When the file is missing, the bundled raw resource is
 * read instead and written out, so the cache file is seeded on first use.
 */
package es.lanvevex.podasytalasgonzalez.data

import android.content.Context
import com.google.gson.Gson
import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.model.Company
import java.io.File
import rx.Single

object DataRepository {

    private const val cacheFileName = "cache.json"

    private val gson: Gson by lazy { Gson() }

    /**
     * A fetched Company is written to disk before it is emitted. On any error the cached or
     * bundled copy is emitted instead.
     */
    fun loadCompanyDetailsFromNetwork(context: Context): Single<Company> = NetworkManager.service
            .getCompanyDetail(context.getString(R.string.companyId))
            .map { cache(context, it); it }
            .onErrorReturn { loadCache(context) }

    /**
     * Parsing runs synchronously on the subscribing thread when the Single is subscribed.
     */
    fun loadCompanyDetailsFromCache(context: Context): Single<Company> = Single.create {
        it.onSuccess(loadCache(context))
    }

    private fun loadCache(context: Context): Company {
        val dataBasePath = context.filesDir.canonicalPath + File.separatorChar
        val cacheFile = File(dataBasePath + cacheFileName)

        // Without a cached file, the bundled raw resource is read and then written to the cache
        val base = if (!cacheFile.exists()) {
            context.resources.openRawResource(R.raw.cache).reader()
        } else {
            cacheFile.reader()
        }

        return base.use { gson.fromJson(it, Company::class.java) }.also {
            // The existence check is repeated so that only a load from the raw resource writes the
            // file. Reading an existing cache never rewrites it.
            if (cacheFile.exists().not()) {
                cache(context, it)
            }
        }
    }

    private fun cache(context: Context, company: Company) {
        val dataBasePath = context.filesDir.canonicalPath + File.separatorChar
        val cache = File(dataBasePath + cacheFileName)

        if (cache.exists()) {
            cache.delete()
        }

        // use closes the writer even if serialising or writing throws.
        cache.writer().use {
            it.write(gson.toJson(company))
        }
    }

}
