/*
 * Works out the user's country code from IP-based geolocation and fetches the list of countries
 * the service knows. locateMe switches to the IO dispatcher. When offline, it goes straight to
 * resolveFallbackCountry; otherwise it starts two async calls to the nested httpGET, one for PROD
 * and one for CHINA. pickLocatedCountry then takes the PROD answer, else the CHINA answer, else
 * the fallback. Each country that locateMe returns is first stored with
 * CountryCodeHelper.saveCountry. getCountries does not use this fallback; it throws on failure.
 */
package com.garmin.android.library.geolocationrestapi

import android.content.Context
import com.garmin.android.lib.networking.util.cancellableGet
import com.garmin.android.lib.networking.util.get
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import countrycode.CountryCodeHelper
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import locale2.NetworkHelper
import locale2.SsoEnvironmentHelper
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.net.HttpURLConnection
import java.net.URL

/**
 * Helper to locate user country
 *
 *
 * Queries the [ConnectEnvironment.PROD] and the [ConnectEnvironment.CHINA] endpoints in parallel and
 * prefers the PROD result; falls back to the SIM or default locale country when neither yields one.
 */
suspend fun locateMe(context: Context, userAgent: String): String {
    /**
     * Use Approximate Location (GeoIP)
     */
    suspend fun httpGET(environment: ConnectEnvironment, userAgent: String): String? {
        // Every failure (bad URL, timeout, null body, bad JSON, missing "country" key) is caught
        // and turned into null. A failing request therefore cannot throw into the shared
        // withContext scope and cancel the other async call.
        try {
            val baseUrl = CountryCodeHelper.getBaseUrl(environment)
            val urlText = "$baseUrl/geolocation/whereami/akamai"
            val url = URL(urlText)
            getLogger().debug("locateMe ${url}")
            val headers = mapOf("User-Agent" to listOf(userAgent))
            val connectTimeoutMillis = 3000
            val readTimeoutMillis = 3000
            val response = url.cancellableGet(
                headers = headers,
                connectTimeoutInMillis = connectTimeoutMillis,
                readTimeoutInMillis = readTimeoutMillis,
            )
            // Only HTTP 200 counts as success; any other code returns null and leaves the choice
            // to the other endpoint or the fallback.
            if (HttpURLConnection.HTTP_OK != response.responseCode) {
                getLogger().warn("locateMe ${response.responseCode} $url")
                return null
            }

            // A null body throws here, and the catch below turns it into null.
            val text = String(response.body!!, Charsets.UTF_8)
            val json = JSONObject(text)
            return json.getString("country")
        } catch (ex: Exception) {
            getLogger().warn(::locateMe.name, ex)
        }
        return null
    }

    return withContext(Dispatchers.IO) {
        // When offline, no request is made; the fallback country is saved and returned at once.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            return@withContext resolveFallbackCountry(context, ::locateMe.name, Exception("no network connection"))
        }

        // try to find country in parallel
        val usingComDomain = async(
            CoroutineName("GeoLocationService.locateMe.usingComDomain") +
                    Dispatchers.IO,
        ) {
            httpGET(ConnectEnvironment.PROD, userAgent)
        }

        val usingCnDomain = async(
            CoroutineName("GeoLocationService.locateMe.usingCnDomain") +
                    Dispatchers.IO,
        ) {
            httpGET(ConnectEnvironment.CHINA, userAgent)
        }

        return@withContext pickLocatedCountry(context, usingComDomain.await(), usingCnDomain.await())
    }
}

/**
 * Errors reach the caller: a non-200 code throws HttpResponseException carrying the body, and a
 * null body or bad JSON throws too.
 */
suspend fun getCountries(environment: ConnectEnvironment): List<String> = withContext(Dispatchers.IO) {
    val baseUrl = CountryCodeHelper.getBaseUrl(environment)
    val urlText = "$baseUrl/geolocation/countries"
    val response = URL(urlText).get()
    if (response.responseCode != HttpURLConnection.HTTP_OK) {
        throw HttpResponseException(response.responseCode, response.body)
    }

    val json = response.body!!.toString(Charsets.UTF_8)
    val jarray = JSONObject(json).getJSONArray("countries")
    val countries = ArrayList<String>(jarray.length())
    for (i in 0 until jarray.length()) {
        countries.add(jarray.getString(i))
    }
    return@withContext countries
}

fun getLogger(): Logger = LoggerFactory.getLogger("GeoLocationService")

/**
 * Example: ("US", "CN") gives "US"; (null, "CN") gives "CN"; (null, null) uses the fallback, which
 * saves its value, so saveCountry then runs twice with the same country.
 */
private fun pickLocatedCountry(context: Context, country: String?, countryCN: String?): String {
    val picked = country ?: countryCN ?: resolveFallbackCountry(
        context,
        ::locateMe.name,
        Exception("neither GET call produced a country"),
    )
    getLogger().debug("${::locateMe.name}: $picked")
    CountryCodeHelper.saveCountry(context, picked)
    return picked
}

private fun resolveFallbackCountry(context: Context, callerFunctionName: String, cause: Throwable?): String {
    val message = "$callerFunctionName: failed, fallback using SIM then default locale"
    if (cause != null) {
        getLogger().warn(message, cause)
    } else {
        getLogger().warn(message)
    }
    // The fallback value comes only from SsoEnvironmentHelper.getUserCountry; it is saved before
    // it is returned.
    val countryFromSim: String = SsoEnvironmentHelper.getUserCountry(context)
    CountryCodeHelper.saveCountry(context, countryFromSim)
    return countryFromSim
}
