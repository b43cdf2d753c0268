/*
 * Provides the shared request flow for the weather endpoints. execute asks the subclass for a URL,
 * opens an instrumented HttpURLConnection with fixed timeouts and identifying headers, then hands
 * the connection to the subclass's parseResponse. Coordinates are converted once, at construction,
 * for the subclasses' queries. readStream and readBodyOrError turn a success body or an error
 * reply into text.
 */
package weather.request

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build

import com.garmin.net.weather.WeatherService
import com.garmin.net.weather.exception.FailedHttpRequestException
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import weather.model.GarminData

abstract class WeatherHttpRequest<out T>(
    logTag: String,
    location: Location,
    private val xGarminData: GarminData
) {
    protected val logger: Logger = LoggerFactory.getLogger(logTag)

    /**
     * Kept so the finally block in execute can disconnect, because the connection created there is
     * a local that the finally block cannot see.
     */
    private var connection: HttpURLConnection? = null

    /*
     * Convert WGS84 lat/long to semicircle format
     */
    protected val latitude = WeatherService.degreesToSemicircles(location.latitude)
    protected val longitude = WeatherService.degreesToSemicircles(location.longitude)

    private fun getUserAgent(): String {
        val ctx = xGarminData.getContext()

        val version =
            if (Build.VERSION.SDK_INT >= 33) getVersionNameWithFlags(ctx)
            else getVersionName(ctx)

        return "${ctx.packageName}:$version,weather-lib:6.1.1"
    }

    fun execute(): T? {
        val url: URL = buildUrl()
        try {
            // FirebasePerfUrlConnection.instrument wraps the connection for Firebase Performance
            // Monitoring; the cast requires the URL to use HTTP or HTTPS.
            val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            logger.debug(url.toString())
            // Both timeouts are 10000 milliseconds, so a stalled connect or read fails after ten
            // seconds with an IOException.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.doInput = true
            // Add headers
            applyHeaders(connection)
            // Stored before parseResponse so the connection is disconnected even when the request
            // or the parsing throws.
            this.connection = connection
            return parseResponse(connection)
        } catch (throwable: Throwable) {
            // buildUrl runs before this try, so a MalformedURLException from it is not logged
            // here.
            logger.error(null, throwable)
            throw throwable
        } finally {
            connection?.disconnect()
        }
    }

    @Throws(MalformedURLException::class)
    abstract fun buildUrl(): URL

    @Throws(FailedHttpRequestException::class, IOException::class)
    abstract fun parseResponse(connection: HttpURLConnection): T

    /**
     * Read a full text stream line by line and return the lines joined, without line breaks, as a String.
     */
    @Throws(IOException::class)
    fun readStream(inputStream: InputStream): String {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(inputStream))
            val out = StringBuilder()
            var line: String?
            do {
                line = reader.readLine()
                // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                if (line != null) {
                    out.append(line)
                }
            } while (line != null)

            return out.toString()
        } finally {
            reader?.close()
        }
    }

    fun readBodyOrError(c: HttpURLConnection): String? {
        var result: String = try {
            // For error statuses getInputStream throws, and the catch turns that into an empty
            // string, so the result is then just the error stream text.
            c.inputStream?.let {
                readStream(it) + "\n"
            } ?: ""
        } catch (throwable: Throwable) {
            ""
        }

        try {
            c.errorStream?.let {
                result += readStream(it)
            }
        } catch (throwable: Throwable) {
            //maybe can't return body
        }
        return result
    }

    private fun applyHeaders(connection: HttpURLConnection) {
        // The token is always added, while the four headers below that come from nullable getters
        // are set only when a value is present.
        connection.setRequestProperty("Authorization", "Bearer " + xGarminData.getAccessToken())
        connection.setRequestProperty("Connection", "Keep-Alive")
        connection.setRequestProperty("Cache-Control", "no-cache")

        xGarminData.getLanguage()?.let {
            connection.setRequestProperty("Accept-Language", it)
        }
        connection.setRequestProperty("X-Garmin-Paired-App-Version", getUserAgent())
        xGarminData.getFirmwareVersion()?.let {
            connection.setRequestProperty("X-Garmin-Firmware-Version", it)
        }
        xGarminData.getSwPartNumber()?.let {
            connection.setRequestProperty("X-Garmin-SW-Part-Number", it)
        }
        xGarminData.getUnitId()?.let {
            connection.setRequestProperty("X-Garmin-Unit-ID", it)
        }
    }

    /**
     * The !! makes a null versionName throw a NullPointerException, which surfaces from execute
     * after being logged, since the headers are applied inside its try.
     */
    fun getVersionName(ctx: Context): String =
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName!!

    @TargetApi(33)
    fun getVersionNameWithFlags(ctx: Context): String =
            ctx.packageManager.getPackageInfo(ctx.packageName,
                    PackageManager.PackageInfoFlags.of(0)).versionName!!
}
